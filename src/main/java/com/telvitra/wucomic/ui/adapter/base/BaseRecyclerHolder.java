/*
 * Generic RecyclerView holder that wraps one item view and lets callers fill its children by
 * resource id. Each setter finds its child through getView, which caches lookups in a sparse array
 * so that binding a recycled row again skips findViewById. Every setter returns the holder so
 * calls can be chained. Images are loaded through Glide with the context captured when the holder
 * was made.
 */
package com.telvitra.wucomic.ui.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.telvitra.wucomic.R;
import com.telvitra.wucomic.utils.GlideImageLoader;

/**
 * 为了方便通用的holder
 */
public class BaseRecyclerHolder extends RecyclerView.ViewHolder {

    private Context context;

    /**
     * Cache from view id to child view, filled lazily by getView, with an initial capacity of 8.
     */
    private SparseArray<View> views;

    private BaseRecyclerHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        views = new SparseArray<View>(8);
    }

    public static BaseRecyclerHolder getRecyclerHolder(Context context, View itemView) {
        return new BaseRecyclerHolder(context, itemView);
    }

    public SparseArray<View> getViews() {
        return views;
    }

    /**
     * The cast is unchecked, so the caller's target type must match the real view or the
     * assignment throws ClassCastException.
     */
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = this.itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public BaseRecyclerHolder setText(int viewId, String value) {
        TextView textView = getView(viewId);
        // A null value hides the text view instead of showing empty text, and a later non-null
        // value makes it visible again.
        if (value == null) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(value);
        }
        return this;
    }

    public BaseRecyclerHolder setImageByUrl(int viewId, String value) {
        ImageView imageView = getView(viewId);
        GlideImageLoader.loadImage(context, value, imageView);
        return this;
    }

    public BaseRecyclerHolder setImageByUrlNone(int viewId, String value) {
        ImageView imageView = getView(viewId);
        // Shows the default picture while loading and lets Glide choose the disk caching for each
        // resource.
        RequestOptions mRequestOptions = new RequestOptions()
                .placeholder(R.mipmap.pic_default)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

        Glide.with(context)
                .load(value)
                .apply(mRequestOptions)
                .into(imageView);

        return this;
    }

    /**
     * 设置view可见度
     */
    public BaseRecyclerHolder setVisibility(int viewId, int isVisible) {
        View itemView = getView(viewId);
        itemView.setVisibility(isVisible);
        return this;
    }
}
