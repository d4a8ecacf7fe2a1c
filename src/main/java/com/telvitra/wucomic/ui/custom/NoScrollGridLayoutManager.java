/*
 * Grid layout that refuses vertical scrolling, so a RecyclerView using it does not scroll
 * vertically on its own.
 */
package com.telvitra.wucomic.ui.custom;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

public class NoScrollGridLayoutManager extends GridLayoutManager {

    public NoScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
