/*
 * Pages a ViewPager through a caller-built list of ReadTypeViewHolder objects. Each holder wraps a
 * page view and sets up an EasyRecyclerView whose TYPE_READ ContentAdapter is filled from that
 * holder's Comic list. The pager adapter never creates views: instantiateItem attaches the
 * holder's existing rootView and destroyItem detaches it. The list's order sets the page order and
 * its size sets the page count.
 */
package com.telvitra.wucomic.ui.adapter.read;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.telvitra.wucomic.R;
import com.telvitra.wucomic.service.entity.Comic;
import com.telvitra.wucomic.ui.adapter.learn.ContentAdapter;

import java.util.List;

public class ReadTypeViewPagerAdapter extends PagerAdapter {

    private static final String TAG = "ReadTypeView";

    /**
     * Indexed by page position in both instantiateItem and destroyItem, so its order must not
     * change while the pager is showing.
     */
    private List<ReadTypeViewHolder> viewGroupList;
    private Context mContext;


    public ReadTypeViewPagerAdapter(Context context, List<ReadTypeViewHolder> lists) {
        mContext = context;
        viewGroupList = lists;
    }

    /**
     * instantiateItem returns the page view itself as the key, so comparing by identity is enough.
     */
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = viewGroupList.get(position).rootView;
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The view is only detached and the holder keeps it, so a later instantiateItem for the
        // same position re-adds that same view with its list contents.
        container.removeView(viewGroupList.get(position).rootView);
    }

    @Override
    public int getCount() {
        return viewGroupList.size();
    }

    public static class ReadTypeViewHolder {
        View rootView;
        List<Comic> dataList;
        EasyRecyclerView mReadListRecyclerView;
        ContentAdapter mContentAdapter;

        public ReadTypeViewHolder(View view, List<Comic> dataList) {
            this.rootView = view;
            this.dataList = dataList;

            // Setup runs inside the constructor, so the Comic list must be ready before the holder
            // is created.
            initView(view);
        }

        private void initView(View view) {
            mReadListRecyclerView = view.findViewById(R.id.recycler_read);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext());
            mReadListRecyclerView.setLayoutManager(linearLayoutManager);
            //添加分割线
            DividerItemDecoration decoration = new DividerItemDecoration(view.getContext(), DividerItemDecoration
                    .VERTICAL);
            // Replaces the default divider look with the custom_divider drawable for the vertical
            // list.
            decoration.setDrawable(ContextCompat.getDrawable(view.getContext(), R.drawable.custom_divider));
            mReadListRecyclerView.addItemDecoration(decoration);
            mContentAdapter = new ContentAdapter(mReadListRecyclerView.getContext(), ContentAdapter.TYPE_READ);
            mReadListRecyclerView.setAdapterWithProgress(mContentAdapter);
            // Loads the whole Comic list into the adapter in one call, right after the adapter is
            // attached with its progress view.
            mContentAdapter.addAll(dataList);
        }
    }
}
