/*
 * Binds each ComicImgs entry to a row holding a SubsamplingScaleImageView. Glide downloads the
 * page image to a disk file, and that file is handed to the view. Each holder keeps its current
 * download target, so rebinding a recycled row clears the old request before starting the next
 * one. Every downloaded file is also added to the hosting ComicPictureActivity's imageCacheFile,
 * so the adapter must be built with that activity as its context. Tapping an image posts a
 * BottomBarVisibleEvent on the default EventBus.
 */
package com.telvitra.wucomic.ui.adapter.main;

import android.content.Context;
import android.graphics.PointF;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.telvitra.wucomic.R;
import com.telvitra.wucomic.event.BottomBarVisibleEvent;
import com.telvitra.wucomic.service.entity.ComicImgs;
import com.telvitra.wucomic.ui.activity.main.ComicPictureActivity;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class ComicPictureRvAdapter extends RecyclerArrayAdapter<ComicImgs> {

    /**
     * Passed to Glide and later cast to ComicPictureActivity in the download callback, so any
     * other context type would throw ClassCastException there.
     */
    Context mContext;

    public ComicPictureRvAdapter(Context context) {
        super(context);

        mContext = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContentViewHolder(parent);
    }

    class ContentViewHolder extends BaseViewHolder<ComicImgs> {

        SubsamplingScaleImageView longImageView;
        // The page download for this row, cancelled when the row is bound to another page.
        SimpleTarget<File> target;

        ContentViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_comic_picture);
            longImageView = $(R.id.sdv_pic);
        }

        /**
         * Runs on every bind of a recycled row, so it resets the view settings and replaces any
         * pending download each time.
         */
        @Override
        public void setData(ComicImgs data) {
            longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
            longImageView.setZoomEnabled(false);

            // The memory cache is skipped and only the source data is cached on disk, so
            // downloadOnly hands back the original image file for the scale view to decode itself.
            RequestOptions options = new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy
                    .DATA);


            // Without this, a download started for an earlier page could finish into this row
            // after it has been rebound to a different page.
            Glide.with(mContext).clear(target);
            target = Glide.with(mContext).load(data.getImgUrl()).apply(options).downloadOnly(new SimpleTarget<File>() {
                @Override
                public void onResourceReady(@NonNull File resource,
                                            @Nullable Transition<? super File> transition) {
                    // The initial state is scale 1, centre point (0,0) and orientation 0, so each
                    // page opens at native size from its top-left area.
                    longImageView.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(1, new PointF(0,
                            0), 0));
                    ((ComicPictureActivity) mContext).imageCacheFile.add(resource);
                }
            });

            // The listener is set again on every bind, replacing the one from the row's previous
            // page.
            longImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new BottomBarVisibleEvent(true));
                }
            });
        }


    }
}
