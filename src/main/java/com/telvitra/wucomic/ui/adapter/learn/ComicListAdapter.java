/*
 * Adapter for a comic's chapter list in the daily English section, where each row shows text from
 * the chapter entry and a price label. A tap posts a ChapterListItemEvent on the default EventBus.
 */
package com.telvitra.wucomic.ui.adapter.learn;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.telvitra.wucomic.R;
import com.telvitra.wucomic.event.learn.ChapterListItemEvent;
import com.telvitra.wucomic.service.entity.ComicDetail;

import org.greenrobot.eventbus.EventBus;

/**
 * 每日学英语  漫画章节列表
 */

public class ComicListAdapter extends RecyclerArrayAdapter<ComicDetail> implements RecyclerArrayAdapter.OnItemClickListener {

    Context mContext;

    public ComicListAdapter(Context context) {
        super(context);
        this.mContext = context;
    }


    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContentViewHolder(parent);
    }

    class ContentViewHolder extends BaseViewHolder<ComicDetail> {

        ImageView imgCover;
        TextView tvtitle;
        TextView tvDesc;
        TextView tvPrice;

        ContentViewHolder(ViewGroup parent) {
            super(parent, R.layout.layout_chapterlist_item);
            imgCover = $(R.id.img_cover);
            tvtitle = $(R.id.tv_title);
            tvDesc = $(R.id.tv_desc);
            tvPrice = $(R.id.tv_price);
        }

        @Override
        public void setData(ComicDetail comic) {
            tvtitle.setText(comic.getExtra());
            tvDesc.setText(comic.getExtra());
            // A chapter counts as free when its free flag is 1 or its price is 0. Otherwise the
            // label is the price plus "U币", so umoney 30 gives "30U币".
            if (comic.getFree() == 1 || comic.getUmoney() == 0) {
                tvPrice.setText("免费");
            } else {
                tvPrice.setText(comic.getUmoney() + "U币");
            }
        }
    }

    @Override
    public void onItemClick(int position) {
        // Only the position is posted, so the subscriber must look the chapter up in its own copy
        // of the list. This fires only after the adapter is set as the item-click listener.
        EventBus.getDefault().post(new ChapterListItemEvent(position));
    }
}
