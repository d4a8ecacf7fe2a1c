/*
 * Sends a login request for a LoginView. login wraps DataManager's cold Observable in
 * BasePresenter.request, which subscribes on io, answers on the main thread and forwards the
 * result or a readable error. onCreate and attachView must both run first.
 */
package com.telvitra.wucomic.service.presenster.start;

import android.content.Context;

import com.telvitra.wucomic.service.entity.LoginInfo;
import com.telvitra.wucomic.service.manager.DataManager;
import com.telvitra.wucomic.service.presenster.BasePresenter;
import com.telvitra.wucomic.service.view.start.LoginView;

import java.util.Map;

public class LoginPresenter extends BasePresenter<LoginView, LoginInfo> {

    public LoginPresenter(Context context) {
        super(context);
    }

    public void login(Map<String, Object> map) {
        request(DataManager.getInstance().login(map));
    }

    @Override
    protected void onSuccess(LoginInfo info) {
        // A LoginInfo arrives even when the server rejects the login, so the view decides by its
        // code.
        mView.onSuccess(info);
    }

    @Override
    protected void onError(String msg) {
        mView.onError(msg);
    }
}
