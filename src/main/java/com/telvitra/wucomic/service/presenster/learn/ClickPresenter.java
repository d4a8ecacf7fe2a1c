/*
 * Runs the clockOn request for a ClickView. clockOn hands DataManager's unscheduled Observable to
 * BasePresenter.request, which schedules it and routes the answer to onSuccess or a readable
 * message to onError. Both are forwarded unchanged to the view. onCreate and attachView must run
 * before clockOn.
 */
package com.telvitra.wucomic.service.presenster.learn;

import android.content.Context;

import com.telvitra.wucomic.service.entity.learn.ClickInfo;
import com.telvitra.wucomic.service.manager.DataManager;
import com.telvitra.wucomic.service.presenster.BasePresenter;
import com.telvitra.wucomic.service.view.learn.ClickView;

import java.util.Map;

public class ClickPresenter extends BasePresenter<ClickView, ClickInfo> {

    public ClickPresenter(Context context) {
        super(context);
    }

    public void clockOn(Map<String, Object> map) {
        request(DataManager.getInstance().clockOn(map));
    }

    @Override
    protected void onSuccess(ClickInfo info) {
        // mView is not null-checked, so an answer that arrives with no view attached throws here.
        mView.onSuccess(info);
    }

    @Override
    protected void onError(String msg) {
        mView.onError(msg);
    }
}
