/*
 * The registration screen. It checks that the account, password and phone are filled in, then
 * sends them with a source value through RegisterPresenter. On the code I021000 it posts a
 * RegisterEvent with the new account and password and pops the back stack, which reveals the login
 * fragment hidden under it. Any other code, and any error, only shows a toast and leaves the form
 * open.
 */
package com.telvitra.wucomic.ui.fragment.start;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.telvitra.wucomic.R;
import com.telvitra.wucomic.event.login.RegisterEvent;
import com.telvitra.wucomic.service.entity.RegisterInfo;
import com.telvitra.wucomic.service.presenster.start.RegisterPresenter;
import com.telvitra.wucomic.service.view.start.RegisterView;
import com.telvitra.wucomic.ui.fragment.base.BaseToolBarFragment;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 注册
 *
 */

public class RegisterFragment extends BaseToolBarFragment {

    EditText edtRegisterUser,edtRegisterPassword,edtRegisterPhone;
    Button btRegister;
    /**
     * These are captured on each click; the success callback reads registerUser and
     * registerPassword from here to build the event.
     */
    String registerUser,registerPassword,phone;
    private RegisterPresenter mRegisterPresenter = new RegisterPresenter(mContext);

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_start_register,null);
        edtRegisterUser = view.findViewById(R.id.edt_register_user);
        edtRegisterPassword = view.findViewById(R.id.edt_register_password);
        edtRegisterPhone = view.findViewById(R.id.edt_register_phone);
        btRegister = view.findViewById(R.id.bt_register);
        // Clicks go to the onClick override below, which only reacts to this button.
        btRegister.setOnClickListener(this);
        mRegisterPresenter.onCreate();
        mRegisterPresenter.attachView(mRegisterView);
        return view;
    }

    public static RegisterFragment newInstance(){
        RegisterFragment registerFragment = new RegisterFragment();
        Bundle args = new Bundle();
        args.putString("title","用户注册");
        registerFragment.setArguments(args);
        return registerFragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.bt_register:
                registerUser = edtRegisterUser.getText().toString();
                registerPassword = edtRegisterPassword.getText().toString();
                phone = edtRegisterPhone.getText().toString();
                // All three values must be non-empty; the phone number gets no format or length
                // check.
                if (TextUtils.isEmpty(registerUser) || TextUtils.isEmpty(registerPassword) || TextUtils.isEmpty(phone)) {
                    Toast.makeText(mContext, "账号，密码或手机号为空", Toast.LENGTH_LONG).show();
                    return;
                }
                Map<String, Object> map = new HashMap<>();
                map.put("userName", registerUser);
                map.put("password", registerPassword);
                map.put("phone", phone);
                // The source is sent as the string "1", whereas the login request sends its type
                // as an integer.
                map.put("source", "1");
                mRegisterPresenter.register(map);
                break;
        }
    }


    private RegisterView mRegisterView = new RegisterView() {
        @Override
        public void onSuccess(RegisterInfo entity) {
            if (TextUtils.equals(entity.getCode(), "I021000")) {
                Toast.makeText(mContext, entity.getMsg(), Toast.LENGTH_SHORT).show();
                RegisterEvent event = new RegisterEvent();
                event.setUserId(registerUser);
                event.setPassword(registerPassword);
                // The event is posted before popping, while this fragment is still on screen; the
                // pop then reverses the transaction that hid the login fragment.
                EventBus.getDefault().post(event);
                getFragmentManager().popBackStack();
            } else {
                // On failure the form stays open with the entered values, so the user can correct
                // them and resubmit.
                Toast.makeText(mContext, entity.getMsg(), Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onError(String error) {
            Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
        }
    };

}
