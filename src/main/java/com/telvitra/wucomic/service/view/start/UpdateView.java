/*
 * Callback pair that receives either the UpdateInfo reply or an error message string.
 */
package com.telvitra.wucomic.service.view.start;

import com.telvitra.wucomic.service.entity.UpdateInfo;
import com.telvitra.wucomic.service.view.base.BaseView;

public interface UpdateView extends BaseView{
    void onSuccess(UpdateInfo updateInfo);
    void onError(String msg);
}
