/*
 * Fills one RecyclerView laid out by a GridLayoutManager from a flat List of Comic, where
 * HomeTitle instances act as section headers. The constructor installs a span lookup on the given
 * manager, so this adapter and that manager must be used together. Each bind sets the text and
 * cover through BaseRecyclerHolder and attaches a click handler that calls onTitleClick or
 * onItemClick by row type. Data changes only through updateWithClear, which redraws every row.
 */
package com.telvitra.wucomic.ui.adapter.main;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvitra.wucomic.R;
import com.telvitra.wucomic.service.entity.Comic;
import com.telvitra.wucomic.service.entity.HomeTitle;
import com.telvitra.wucomic.ui.adapter.base.BaseRecyclerHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Home grid: HomeTitle rows span the whole width, comic rows take one cell each.
 */
public class MainAdapter extends RecyclerView.Adapter<BaseRecyclerHolder> {
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_ITEM = 1;

    private Context mContext;
    private int titleLayout, itemLayout;
    /**
     * Starts empty, so getItemCount is 0 before the first updateWithClear.
     */
    private List<Comic> mList = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private OnItemClickListener mListener;

    public MainAdapter(Context context, int titleLayout, int itemLayout, final GridLayoutManager manager) {
        mContext = context;
        this.titleLayout = titleLayout;
        this.itemLayout = itemLayout;
        // In a 3-column grid a HomeTitle row gets 3 spans and a comic row gets 1. The lookup reads
        // mList through getItemViewType, so it may only be asked for positions below getItemCount.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return getItemViewType(position) == TYPE_TITLE ? manager.getSpanCount() : 1;
            }
        });
    }

    public void updateWithClear(List<Comic> list) {
        // Copies the caller's list, so later changes to it are not seen without another call. A
        // null list throws here.
        mList = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so the click callbacks can report the RecyclerView as the parent.
        mRecyclerView = recyclerView;
    }

    @Override
    public int getItemViewType(int position) {
        return mList.get(position) instanceof HomeTitle ? TYPE_TITLE : TYPE_ITEM;
    }

    @NonNull
    @Override
    public BaseRecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, so title rows inflate titleLayout and all others
        // inflate itemLayout. attachToRoot is false because the RecyclerView adds the view itself.
        View itemView = LayoutInflater.from(mContext).inflate(viewType == TYPE_TITLE ? titleLayout : itemLayout, parent, false);
        return BaseRecyclerHolder.getRecyclerHolder(mContext, itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerHolder holder, int position) {
        // final so that the click handler below captures this row's Comic. The handler is replaced
        // on each bind, so a recycled view never reports its old item.
        final Comic comic = mList.get(position);
        if (comic instanceof HomeTitle) {
            holder.setText(R.id.tv_title, ((HomeTitle) comic).getItemTitle());
        } else {
            holder.setImageByUrl(R.id.img_cover, comic.getCover());
            holder.setText(R.id.tv_title, comic.getTitle());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so setting it after binding still works;
                // with none set, a tap does nothing.
                if (mListener == null) {
                    return;
                }
                if (comic instanceof HomeTitle) {
                    mListener.onTitleClick(mRecyclerView, v, comic);
                } else {
                    mListener.onItemClick(mRecyclerView, v, comic);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Title rows and comic rows go to separate callbacks. Both receive the Comic, which the title
     * callback can cast to HomeTitle.
     */
    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view, Comic data);

        void onTitleClick(RecyclerView parent, View view, Comic data);
    }
}
