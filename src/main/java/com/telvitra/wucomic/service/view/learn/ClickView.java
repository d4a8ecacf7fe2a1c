/*
 * Callback pair that receives either the loaded ClickInfo or an error message string.
 */
package com.telvitra.wucomic.service.view.learn;

import com.telvitra.wucomic.service.entity.learn.ClickInfo;
import com.telvitra.wucomic.service.view.base.BaseView;

public interface ClickView extends BaseView{
    void onSuccess(ClickInfo clickinfo);
    void onError(String errInfo);
}
