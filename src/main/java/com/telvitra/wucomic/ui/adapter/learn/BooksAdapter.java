/*
 * Grid adapter for the daily English comic list, where each cell shows a cover sized to half the
 * grid width and a title whose background takes a colour from that cover. Binding first resizes
 * the cover and then hands over to the base adapter to fill in the data. Tapping an item posts a
 * ComicSelectEvent on the default EventBus for whichever screen subscribes.
 */
package com.telvitra.wucomic.ui.adapter.learn;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.florent37.glidepalette.GlidePalette;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.telvitra.wucomic.R;
import com.telvitra.wucomic.event.content.ComicSelectEvent;
import com.telvitra.wucomic.service.entity.Comic;

import org.greenrobot.eventbus.EventBus;

/**
 * 每日学英语，漫画列表
 */

public class BooksAdapter extends RecyclerArrayAdapter<Comic> implements RecyclerArrayAdapter.OnItemClickListener {

    Context mContext;
    GridLayoutManager gridLayoutManager;

    public BooksAdapter(Context context, GridLayoutManager gridLayoutManager) {
        super(context);
        this.mContext = context;
        this.gridLayoutManager = gridLayoutManager;
    }

    @Override
    public void OnBindViewHolder(BaseViewHolder holder, int position) {
        // The cover height is set before super binds, so the image loads into a view that already
        // has its size.
        ImageView imgCover = ((ContentViewHolder) holder).imgCover;
        // Example: for a grid 1080 px wide with left padding 16, (540 - 16) * 4 / 3 = 2096 / 3 =
        // 698 px. Multiplying before dividing leaves the integer rounding to the last step.
        ViewGroup.LayoutParams params = imgCover.getLayoutParams();
        // 两列网格，封面高宽比 4:3
        params.height = (gridLayoutManager.getWidth() / 2 - imgCover.getPaddingLeft()) * 4 / 3;
        super.OnBindViewHolder(holder, position);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContentViewHolder(parent);
    }

    class ContentViewHolder extends BaseViewHolder<Comic> {

        ImageView imgCover;
        TextView tvBookName;

        ContentViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_learn_english);
            imgCover = $(R.id.img_cover);
            tvBookName = $(R.id.tv_bookName);
        }


        @Override
        public void setData(Comic comic) {
            // GlidePalette reads the vibrant light swatch from the loaded bitmap and paints it
            // behind the title.
            Glide.with(mContext)
                    .load(comic.getCover())
                    .listener(
                            GlidePalette.with(comic.getCover())
                                    .use(GlidePalette.VIBRANT_LIGHT)
                                    .intoBackground(tvBookName)//标题背景
                    ).into(imgCover);
            tvBookName.setText(comic.getTitle());

        }
    }

    @Override
    public void onItemClick(int position) {
        // This only fires once the adapter is registered as the item-click listener, and the event
        // carries the Comic itself.
        Comic item = getItem(position);
        EventBus.getDefault().post(new ComicSelectEvent(item));
    }
}
