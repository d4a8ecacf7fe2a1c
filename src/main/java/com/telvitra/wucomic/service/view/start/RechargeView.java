/*
 * Callback pair that receives either the RechargeInfo reply or an error message string.
 */
package com.telvitra.wucomic.service.view.start;

import com.telvitra.wucomic.service.entity.RechargeInfo;
import com.telvitra.wucomic.service.view.base.BaseView;

public interface RechargeView extends BaseView{
    void onSuccess(RechargeInfo rechangeInfo);
    void onError(String msg);
}
