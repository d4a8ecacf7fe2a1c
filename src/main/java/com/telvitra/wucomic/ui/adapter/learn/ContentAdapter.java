/*
 * Adapter for the daily English content list, where each row shows a cover, title and abstract
 * with a read button. The type given at construction, TYPE_CONTENT or TYPE_READ, is attached to
 * every ContentSelectEvent posted on the default EventBus, so the subscriber can tell which list
 * the selection came from. Only the button posts an event, and row taps are not handled here.
 */
package com.telvitra.wucomic.ui.adapter.learn;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.telvitra.wucomic.R;
import com.telvitra.wucomic.event.content.ContentSelectEvent;
import com.telvitra.wucomic.service.entity.Comic;

import org.greenrobot.eventbus.EventBus;

/**
 * 每日学英语，内容列表
 */

public class ContentAdapter extends RecyclerArrayAdapter<Comic> {

    public static final int TYPE_CONTENT = 0;
    public static final int TYPE_READ = 1;

    Context mContext;
    /**
     * This value is copied into each ContentSelectEvent and is not used for layout.
     */
    int type;

    public ContentAdapter(Context context, int type) {
        super(context);
        this.mContext = context;
        this.type = type;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContentViewHolder(parent);
    }

    class ContentViewHolder extends BaseViewHolder<Comic> {

        ImageView imgIcon;
        TextView tvTitle;
        TextView tvDesc;
        Button btRead;

        ContentViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_read);
            imgIcon = $(R.id.img_read_icon);
            tvTitle = $(R.id.tv_read_title);
            tvDesc = $(R.id.tv_read_desc);
            btRead = $(R.id.bt_read);
        }


        @Override
        public void setData(final Comic mContentInfo) {
            tvTitle.setText(mContentInfo.getTitle());
            tvDesc.setText(String.valueOf(mContentInfo.getAbs()));

            Glide.with(mContext)
                    .load(mContentInfo.getCover())
                    .into(imgIcon);

            // The listener is replaced on every bind, so a recycled row always posts the comic it
            // currently shows. The parameter is final so the anonymous class can capture it.
            btRead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    EventBus.getDefault().post(new ContentSelectEvent(mContentInfo, type));
                }
            });
        }


    }

}
