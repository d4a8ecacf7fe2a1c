/*
 * Loads banner images and one-off images through Glide. The banner path passes any object straight
 * to Glide, while loadImage takes a string path and adds a default placeholder.
 */
package com.telvitra.wucomic.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.telvitra.wucomic.R;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }

    /**
     * 加载图片若不需要添加回调只需要这个能够方方便
     *
     * @param context   上下文
     * @param imagePath 图片地址
     * @param imageView 目标View
     */
    public static void loadImage(Context context, String imagePath, ImageView imageView) {
        // The placeholder shows until loading finishes; centerCrop fills the view, and the
        // automatic disk cache lets Glide choose what to cache.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.pic_default)//图片加载出来前，显示的图片
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        Glide.with(context).load(imagePath).apply(options).into(imageView);
    }
}
