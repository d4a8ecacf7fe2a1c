/*
 * Hides one fragment and adds or shows another within a transaction the caller supplies, tagging
 * new fragments with backName and putting the swap on the back stack.
 */
package com.telvitra.wucomic.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

public class FragmentUtil {

    /**
     * 切换Fragment
     * @param from
     * @param to
     */
    public static void switchContent(Fragment from, Fragment to, String backName, FragmentTransaction transaction, int id) {
        if (!to.isAdded()) {
            transaction.hide(from).add(id, to, backName).addToBackStack(null).commit();
        } else {
            transaction.hide(from).show(to).addToBackStack(null).commit();
        }

    }

}
