/*
 * Callback pair that receives either the loaded SignInfo or an error message string.
 */
package com.telvitra.wucomic.service.view.learn;

import com.telvitra.wucomic.service.entity.learn.SignInfo;
import com.telvitra.wucomic.service.view.base.BaseView;

public interface SignView extends BaseView{
    void onSuccess(SignInfo signInfo);
    void onError(String errInfo);
}
