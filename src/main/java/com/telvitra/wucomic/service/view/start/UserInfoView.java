/*
 * Callback pair that receives either the loaded UserInfo or an error message string; StartActivity
 * implements it.
 */
package com.telvitra.wucomic.service.view.start;

import com.telvitra.wucomic.service.entity.UserInfo;
import com.telvitra.wucomic.service.view.base.BaseView;

public interface UserInfoView extends BaseView{
    void onSuccess(UserInfo userInfo);
    void onError(String errInfo);
}
