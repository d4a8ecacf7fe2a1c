/*
 * Lets the user set a new password. The button reads the field and sends the id, password and user
 * type from Constans through UpdateInfoPresenter, and the attached UpdateView handles the reply.
 * The presenter is started and bound in initView, so the button can only send once a view exists.
 * On the success code the new password replaces the stored one and the screen leaves the back
 * stack.
 */
package com.telvitra.wucomic.ui.fragment.navigation;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.telvitra.wucomic.R;
import com.telvitra.wucomic.consts.Constans;
import com.telvitra.wucomic.service.entity.UpdateInfo;
import com.telvitra.wucomic.service.presenster.start.UpdateInfoPresenter;
import com.telvitra.wucomic.service.view.start.UpdateView;
import com.telvitra.wucomic.ui.fragment.base.BaseToolBarFragment;
import com.telvitra.wucomic.utils.SharedPreferedUtils;

import java.util.HashMap;
import java.util.Map;

public class ChangePswFragment extends BaseToolBarFragment {
    EditText edtNewPsw;
    String psw;
    private UpdateInfoPresenter mUpdateInfoPresenter = new UpdateInfoPresenter(mContext);

    public static ChangePswFragment newInstance() {
        ChangePswFragment fragment = new ChangePswFragment();
        Bundle args = new Bundle();
        args.putString("title", "修改密码");
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_change_psw, null);
        edtNewPsw = view.findViewById(R.id.edt_new_psw);
        view.findViewById(R.id.bt_change_psw).setOnClickListener(this);
        mUpdateInfoPresenter.onCreate();
        mUpdateInfoPresenter.attachView(mUpdateView);
        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        // psw is kept in a field because the reply handler saves it after the server accepts it.
        psw = edtNewPsw.getText().toString();
        // Empty input is rejected before any request is sent, but whitespace-only input still
        // passes.
        if (TextUtils.isEmpty(psw)) {
            Toast.makeText(mContext, "密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("id", Constans.ID);
        params.put("password", psw);
        params.put("type", Constans.USERTYPE);
        mUpdateInfoPresenter.updateInfo(params);
    }

    private UpdateView mUpdateView = new UpdateView() {
        @Override
        public void onSuccess(UpdateInfo updateInfo) {
            // Only the code I021000 counts as success; any other code shows the server's own
            // message and keeps the screen open.
            if (TextUtils.equals(updateInfo.getCode(), "I021000")) {
                SharedPreferedUtils.saveLoginPasswd(mContext, psw);
                Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT).show();
                // Popping returns to whichever screen added this one to the back stack.
                getFragmentManager().popBackStack();
            } else {
                Toast.makeText(mContext, updateInfo.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(String msg) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }
    };
}
