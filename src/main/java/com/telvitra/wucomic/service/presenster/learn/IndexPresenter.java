/*
 * Loads the home page data for an IndexView. getIndexInfo passes DataManager's cold Observable to
 * BasePresenter.request, which subscribes on io and delivers on the main thread. onCreate must run
 * first, or the subscription set is still null and request throws.
 */
package com.telvitra.wucomic.service.presenster.learn;

import android.content.Context;

import com.telvitra.wucomic.service.entity.ComicIndexInfo;
import com.telvitra.wucomic.service.manager.DataManager;
import com.telvitra.wucomic.service.presenster.BasePresenter;
import com.telvitra.wucomic.service.view.learn.IndexView;

import java.util.Map;

public class IndexPresenter extends BasePresenter<IndexView, ComicIndexInfo> {

    public IndexPresenter(Context context) {
        super(context);
    }

    public void getIndexInfo(Map<String, Object> map) {
        request(DataManager.getInstance().getIndexInfo(map));
    }

    @Override
    protected void onSuccess(ComicIndexInfo info) {
        // Receives the answer whatever its code, so the view must check getCode itself.
        mView.onSuccess(info);
    }

    @Override
    protected void onError(String msg) {
        mView.onError(msg);
    }
}
