/*
 * Sends an updateInfo request for an UpdateView. BasePresenter.request subscribes on io and
 * answers on the main thread, and both outcomes are forwarded unchanged. onCreate and attachView
 * must run before updateInfo is called, or request or the forwarding throws.
 */
package com.telvitra.wucomic.service.presenster.start;

import android.content.Context;

import com.telvitra.wucomic.service.entity.UpdateInfo;
import com.telvitra.wucomic.service.manager.DataManager;
import com.telvitra.wucomic.service.presenster.BasePresenter;
import com.telvitra.wucomic.service.view.start.UpdateView;

import java.util.Map;

public class UpdateInfoPresenter extends BasePresenter<UpdateView, UpdateInfo> {

    public UpdateInfoPresenter(Context context) {
        super(context);
    }

    public void updateInfo(Map<String, Object> map) {
        request(DataManager.getInstance().updateInfo(map));
    }

    @Override
    protected void onSuccess(UpdateInfo info) {
        // Only code and msg arrive here, so the view checks the code to tell success apart.
        mView.onSuccess(info);
    }

    @Override
    protected void onError(String msg) {
        mView.onError(msg);
    }
}
