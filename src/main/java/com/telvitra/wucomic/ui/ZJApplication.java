package com.telvitra.wucomic.ui;

import android.app.Application;

import com.telvitra.wucomic.service.entity.UserInfo;
import com.telvitra.wucomic.service.entity.learn.SignInfo;

/**
 * Keeps the logged-in user's info and this week's clock-on list for all screens.
 */
public class ZJApplication extends Application {
    private UserInfo userInfo;
    private SignInfo signInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public SignInfo getSignInfo() {
        return signInfo;
    }

    public void setSignInfo(SignInfo signInfo) {
        this.signInfo = signInfo;
    }
}
