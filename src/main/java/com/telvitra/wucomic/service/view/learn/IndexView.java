/*
 * Callback pair that receives either the loaded ComicIndexInfo or an error message string.
 */
package com.telvitra.wucomic.service.view.learn;

import com.telvitra.wucomic.service.entity.ComicIndexInfo;
import com.telvitra.wucomic.service.view.base.BaseView;

public interface IndexView extends BaseView{
    void onSuccess(ComicIndexInfo indexinfo);
    void onError(String errInfo);
}
