/*
 * The login screen. It pre-fills the account and password from shared preferences, checks both
 * fields, and sends a login map through LoginPresenter. When the login response carries the code
 * I021000, it stores the credentials and id, then asks UserInfoPresenter for the profile. The
 * profile callback records the id and user type in Constans and on the application, and then
 * finishes the host activity whether or not the fetch succeeded. The register link lays
 * RegisterFragment over this screen on the back stack, and a RegisterEvent later refills the
 * fields.
 */
package com.telvitra.wucomic.ui.fragment.start;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvitra.wucomic.R;
import com.telvitra.wucomic.consts.Constans;
import com.telvitra.wucomic.event.login.RegisterEvent;
import com.telvitra.wucomic.service.entity.LoginInfo;
import com.telvitra.wucomic.service.entity.UserInfo;
import com.telvitra.wucomic.service.presenster.start.LoginPresenter;
import com.telvitra.wucomic.service.presenster.start.UserInfoPresenter;
import com.telvitra.wucomic.service.view.start.LoginView;
import com.telvitra.wucomic.service.view.start.UserInfoView;
import com.telvitra.wucomic.ui.ZJApplication;
import com.telvitra.wucomic.ui.fragment.base.BaseToolBarFragment;
import com.telvitra.wucomic.utils.SharedPreferedUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户登录
 *
 */

public class LoginFragment extends BaseToolBarFragment implements View.OnClickListener {

    private LoginPresenter mLoginPresenter = new LoginPresenter(mContext);
    private UserInfoPresenter mUserInfoPresenter = new UserInfoPresenter(mContext);
    EditText edtLoginUser,edtLoginPsw;
    /**
     * These hold the values captured when login is pressed or when a RegisterEvent arrives; the
     * login callback saves these strings, not whatever the fields show at that moment.
     */
    String loginUser,loginPsw;
    private ZJApplication zjApplication;
    @Override
    public View initView(LayoutInflater inflater) {
        // Keep the application object so the fetched profile can be attached to it in the user
        // info callback.
        zjApplication = (ZJApplication) getActivity().getApplication();
        View view = inflater.inflate(R.layout.fragment_start_login,null);
        edtLoginUser = view.findViewById(R.id.edt_user);
        edtLoginPsw = view.findViewById(R.id.edt_password);
        LinearLayout llLoginBack = view.findViewById(R.id.ll_login_back);
        llLoginBack.setOnClickListener(this);
        Button btLogin = view.findViewById(R.id.bt_login);
        btLogin.setOnClickListener(this);
        // Each presenter is started and then given its callback view; results come back through
        // mLoginView and mUserInfoView below.
        mLoginPresenter.onCreate();
        mLoginPresenter.attachView(mLoginView);
        mUserInfoPresenter.onCreate();
        mUserInfoPresenter.attachView(mUserInfoView);
        TextView tvRegister = view.findViewById(R.id.tv_register);
        tvRegister.setOnClickListener(this);
        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Both getters return an empty string when nothing was saved, so the fields start blank on
        // first use.
        loginUser = SharedPreferedUtils.getLoginUserId(mContext);
        edtLoginUser.setText(loginUser);
        loginPsw = SharedPreferedUtils.getLoginPasswd(mContext);
        edtLoginPsw.setText(loginPsw);
    }

    public static LoginFragment newInstance(){
        LoginFragment loginFragment = new LoginFragment();
        Bundle args = new Bundle();
        // Put the title under the key title in the arguments bundle.
        args.putString("title","用户登录");
        loginFragment.setArguments(args);
        return loginFragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_login_back:
                // The back row closes the whole activity instead of popping this fragment.
                getActivity().finish();
                break;
            case R.id.bt_login:
                loginUser = edtLoginUser.getText().toString();
                loginPsw = edtLoginPsw.getText().toString();
                // A request goes out only if both strings are non-empty; a single space still
                // passes because isEmpty only checks length.
                if (TextUtils.isEmpty(loginUser) || TextUtils.isEmpty(loginPsw)) {
                    Toast.makeText(mContext, "账号或密码为空", Toast.LENGTH_LONG).show();
                    return;
                }
                Map<String, Object> params = new HashMap<>();
                params.put("userName", loginUser);
                params.put("password", loginPsw);
                // Every login sends the constant type 1 alongside the name and password.
                params.put("type", 1);
                mLoginPresenter.login(params);
                break;
            case R.id.tv_register:
                switchContent(this,RegisterFragment.newInstance());
                break;
        }
    }

    /**
     * The from fragment is hidden rather than removed, and the transaction is added to the back
     * stack, so popping it shows login again. A freshly created RegisterFragment is never added
     * yet, so the add branch is the one taken here.
     */
    public void switchContent(Fragment from, Fragment to) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (!to.isAdded()) {
            transaction.hide(from).add(R.id.fragment_container, to).addToBackStack(null).commit();
        } else {
            transaction.hide(from).show(to).addToBackStack(null).commit();
        }
    }

    private LoginView mLoginView = new LoginView() {
        @Override
        public void onSuccess(LoginInfo entity) {
            // Only the exact code I021000 counts as success; any other code just toasts the
            // server's message and keeps the screen open.
            if (TextUtils.equals(entity.getCode(), "I021000")) {
                Toast.makeText(mContext, "登陆成功", Toast.LENGTH_SHORT).show();
                SharedPreferedUtils.saveLoginUserId(mContext, loginUser);
                SharedPreferedUtils.saveLoginPasswd(mContext, loginPsw);
                // The returned id is both saved and reused as the single id parameter of the
                // profile request.
                int id = entity.getData().getId();
                SharedPreferedUtils.saveLoginId(mContext, id);
                Map<String, Object> map = new HashMap<>();
                map.put("id", id);
                mUserInfoPresenter.getUserInfo(map);
            } else {
                Toast.makeText(mContext, entity.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(String error) {
            Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
        }
    };

    private UserInfoView mUserInfoView = new UserInfoView() {
        @Override
        public void onSuccess(UserInfo entity) {
            if (TextUtils.equals(entity.getCode(), "I021000")) {
                // Constans and the application are updated only on a matching code.
                Constans.ID = entity.getData().getId();
                Constans.USERTYPE = entity.getData().getUserType();
                zjApplication.setUserInfo(entity);
            }
            ((Activity) mContext).finish();
        }

        @Override
        public void onError(String error) {
            ((Activity) mContext).finish();
        }
    };

    /**
     * When delivered on the main thread, it updates the captured strings as well as the fields, so
     * pressing login right away uses the newly registered account.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(RegisterEvent event) {
        loginUser = event.getUserId();
        loginPsw = event.getPassword();
        edtLoginUser.setText(loginUser);
        edtLoginPsw.setText(loginPsw);
    }




}
