/*
 * Callback pair that receives either the LoginInfo reply or an error message string.
 */
package com.telvitra.wucomic.service.view.start;

import com.telvitra.wucomic.service.entity.LoginInfo;
import com.telvitra.wucomic.service.view.base.BaseView;

public interface LoginView extends BaseView{
    void onSuccess(LoginInfo loginInfo);
    void onError(String errInfo);
}
