/*
 * Answers payment questions from the profile stored on the application: whether the user is a VIP,
 * whether an item must be paid for, and whether it was already bought.
 */
package com.telvitra.wucomic.utils;

import android.text.TextUtils;
import android.util.Log;

import com.telvitra.wucomic.service.entity.UserInfo;
import com.telvitra.wucomic.ui.ZJApplication;
import com.telvitra.wucomic.ui.activity.base.BaseActivity;

import java.util.List;

public class UPayManager {

    private static final String TAG = "UPayManager";

    /**
     * 判断是否为VIP用户
     */
    public static boolean checkIsVip(BaseActivity activity) {
        String vip = null;
        try {
            // Any exception in this chain, such as a missing profile, leaves vip null and so gives
            // false.
            vip = ((ZJApplication)activity.getApplication()).getUserInfo().getData().getVip();
        }catch (Exception e) {
            Log.e(TAG, "checkIsVip: ", e);
        }
        if (TextUtils.isEmpty(vip)) {
            return false;
        }
        // Only the exact string "1" means VIP.
        return TextUtils.equals(vip, "1");
    }

    /**
     * 判断是否需要付费购买
     */
    public static boolean isGoodNeedPay(BaseActivity activity, int goodType) {
        // VIP users never pay. For others, only goodType 0 needs payment, and every other type is
        // free.
        if (checkIsVip(activity)) {
            return false;
        } else {
            if (goodType == 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 判断是否已购买该商品
     */
    public static boolean haveBuyTheGood(BaseActivity activity, int contentId, int type) {
        // Only the profile itself is checked for null here.
        if (((ZJApplication)activity.getApplication()).getUserInfo() == null) {
            return false;
        }
        List<UserInfo.DataBean.PropertyBean> propertyBeans = ((ZJApplication)activity.getApplication()).getUserInfo().getData().getProperty();
        for (UserInfo.DataBean.PropertyBean property: propertyBeans) {
            // contentId is compared as text, so contentId 42 matches a property whose contentId is
            // "42" only if its type also matches.
            if (TextUtils.equals(property.getContentId(), String.valueOf(contentId)) && property.getType() == type) {
                return true;
            }
        }
        return false;
    }
}
