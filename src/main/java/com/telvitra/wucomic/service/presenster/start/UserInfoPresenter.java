/*
 * Fetches account details for a UserInfoView. getUserInfo uses DataManager's Observable overload,
 * so BasePresenter.request supplies the io and main-thread scheduling and routes the result or
 * message to the view. onCreate and attachView must run first.
 */
package com.telvitra.wucomic.service.presenster.start;

import android.content.Context;

import com.telvitra.wucomic.service.entity.UserInfo;
import com.telvitra.wucomic.service.manager.DataManager;
import com.telvitra.wucomic.service.presenster.BasePresenter;
import com.telvitra.wucomic.service.view.start.UserInfoView;

import java.util.Map;

public class UserInfoPresenter extends BasePresenter<UserInfoView, UserInfo> {

    public UserInfoPresenter(Context context) {
        super(context);
    }

    public void getUserInfo(Map<String, Object> map) {
        request(DataManager.getInstance().getUserInfo(map));
    }

    @Override
    protected void onSuccess(UserInfo info) {
        // Forwarded whatever its code; the view decides whether data can be used.
        mView.onSuccess(info);
    }

    @Override
    protected void onError(String msg) {
        mView.onError(msg);
    }
}
