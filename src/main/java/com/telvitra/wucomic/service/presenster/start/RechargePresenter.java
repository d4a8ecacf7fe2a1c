/*
 * Loads the recharge choices for a RechargeView. getRechargeList hands DataManager's Observable to
 * BasePresenter.request, which schedules it and calls onSuccess or onError on the main thread.
 * Both forward straight to the view, so onCreate and attachView must run beforehand.
 */
package com.telvitra.wucomic.service.presenster.start;

import android.content.Context;

import com.telvitra.wucomic.service.entity.RechargeInfo;
import com.telvitra.wucomic.service.manager.DataManager;
import com.telvitra.wucomic.service.presenster.BasePresenter;
import com.telvitra.wucomic.service.view.start.RechargeView;

import java.util.Map;

public class RechargePresenter extends BasePresenter<RechargeView, RechargeInfo> {

    public RechargePresenter(Context context) {
        super(context);
    }

    public void getRechargeList(Map<String, Object> map) {
        request(DataManager.getInstance().getRechargeList(map));
    }

    @Override
    protected void onSuccess(RechargeInfo info) {
        // data may be null or empty; the view must handle both before listing choices.
        mView.onSuccess(info);
    }

    @Override
    protected void onError(String msg) {
        mView.onError(msg);
    }
}
