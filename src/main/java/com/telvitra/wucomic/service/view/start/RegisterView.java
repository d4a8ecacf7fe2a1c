/*
 * Callback pair that receives either the RegisterInfo reply or an error message string.
 */
package com.telvitra.wucomic.service.view.start;

import com.telvitra.wucomic.service.entity.RegisterInfo;
import com.telvitra.wucomic.service.view.base.BaseView;

public interface RegisterView extends BaseView{
    void onSuccess(RegisterInfo registerInfo);
    void onError(String errInfo);
}
