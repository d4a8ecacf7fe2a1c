/*
 * Sends a registration request for a RegisterView. register passes DataManager's cold Observable
 * to BasePresenter.request, which subscribes on io and answers on the main thread. onCreate must
 * run first, because request uses the subscription set it creates.
 */
package com.telvitra.wucomic.service.presenster.start;

import android.content.Context;

import com.telvitra.wucomic.service.entity.RegisterInfo;
import com.telvitra.wucomic.service.manager.DataManager;
import com.telvitra.wucomic.service.presenster.BasePresenter;
import com.telvitra.wucomic.service.view.start.RegisterView;

import java.util.Map;

public class RegisterPresenter extends BasePresenter<RegisterView, RegisterInfo> {

    public RegisterPresenter(Context context) {
        super(context);
    }

    public void register(Map<String, Object> map) {
        request(DataManager.getInstance().register(map));
    }

    @Override
    protected void onSuccess(RegisterInfo info) {
        // A RegisterInfo carries only code and msg, so success is judged by its code in the view.
        mView.onSuccess(info);
    }

    @Override
    protected void onError(String msg) {
        mView.onError(msg);
    }
}
