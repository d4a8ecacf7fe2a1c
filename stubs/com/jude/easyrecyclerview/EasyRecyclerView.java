// Small replacement for the EasyRecyclerView library, written for this app.
package com.jude.easyrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class EasyRecyclerView extends FrameLayout {

    private final RecyclerView mRecyclerView;
    private final View mProgressView;
    private final View mEmptyView;
    private final View mErrorView;

    public EasyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        mProgressView = new ProgressBar(context);
        // The empty and error views are fixed text labels in this stub, unlike the library, which
        // inflates the empty, progress and error layouts named in its XML attributes.
        mEmptyView = textView("暂无数据");
        mErrorView = textView("加载失败");
        addView(mRecyclerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        for (View view : new View[]{mProgressView, mEmptyView, mErrorView}) {
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        showOnly(mRecyclerView);
    }

    private TextView textView(String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        return textView;
    }

    private void showOnly(View shown) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(getChildAt(i) == shown ? VISIBLE : GONE);
        }
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapterWithProgress(final RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                showOnly(adapter.getItemCount() > 0 ? mRecyclerView : mEmptyView);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                onChanged();
            }
        });
        showOnly(adapter.getItemCount() > 0 ? mRecyclerView : mProgressView);
    }

    public void showError() {
        showOnly(mErrorView);
    }

    public void showEmpty() {
        showOnly(mEmptyView);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        mRecyclerView.addItemDecoration(decoration);
    }

    public void setItemAnimator(RecyclerView.ItemAnimator animator) {
        mRecyclerView.setItemAnimator(animator);
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        mRecyclerView.addOnScrollListener(listener);
    }
}
