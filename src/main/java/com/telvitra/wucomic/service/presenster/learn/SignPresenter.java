/*
 * Fetches this week's clock-on list for a SignView through BasePresenter.request. The answer or
 * the error message goes to the view on the main thread. onCreate and attachView must both run
 * before getUserClockOnList.
 */
package com.telvitra.wucomic.service.presenster.learn;

import android.content.Context;

import com.telvitra.wucomic.service.entity.learn.SignInfo;
import com.telvitra.wucomic.service.manager.DataManager;
import com.telvitra.wucomic.service.presenster.BasePresenter;
import com.telvitra.wucomic.service.view.learn.SignView;

import java.util.Map;

public class SignPresenter extends BasePresenter<SignView, SignInfo> {

    public SignPresenter(Context context) {
        super(context);
    }

    public void getUserClockOnList(Map<String, Object> map) {
        request(DataManager.getInstance().getUserClockOnList(map));
    }

    @Override
    protected void onSuccess(SignInfo info) {
        // The answer is passed on as it is; checking code and reading each day's status is left to
        // the view.
        mView.onSuccess(info);
    }

    @Override
    protected void onError(String msg) {
        mView.onError(msg);
    }
}
