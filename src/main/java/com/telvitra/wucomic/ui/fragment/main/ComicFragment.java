/*
 * Shows the page images of one comic item in a vertical list and tells other screens when to show
 * the bottom bar. newInstance stores the id in the arguments, onAttach reads it back, and initData
 * requests up to 100 images from start 0 for that id. The response either replaces the adapter's
 * contents or shows the list's error view. While scrolling, the bar is hidden as long as the list
 * can still move down and shown once the end is reached.
 */
package com.telvitra.wucomic.ui.fragment.main;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.telvitra.wucomic.R;
import com.telvitra.wucomic.event.BottomBarVisibleEvent;
import com.telvitra.wucomic.service.manager.DataManager;
import com.telvitra.wucomic.service.vo.learn.ComicImgsInfoVo;
import com.telvitra.wucomic.ui.adapter.main.ComicPictureRvAdapter;
import com.telvitra.wucomic.ui.fragment.base.BaseToolBarFragment;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

public class ComicFragment extends BaseToolBarFragment {
    EasyRecyclerView mRvPicture;
    private ComicPictureRvAdapter mAdapter;
    int id;

    public static ComicFragment newInstance(int id) {
        ComicFragment fragment = new ComicFragment();
        Bundle args = new Bundle();
        args.putInt("id", id);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Without arguments id stays 0, and that value is sent as detailId.
        if (getArguments() != null) {
            id = getArguments().getInt("id");
        }
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_comic, null);
        mRvPicture = view.findViewById(R.id.rv_picture);
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRvPicture.setLayoutManager(layoutManager);
        mRvPicture.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new ComicPictureRvAdapter(mContext);
        mRvPicture.setAdapterWithProgress(mAdapter);
        mRvPicture.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Direction 1 checks downward scrolling; an event is posted on every scroll step,
                // not only when the answer changes.
                if (recyclerView.canScrollVertically(1)) {
                    EventBus.getDefault().post(new BottomBarVisibleEvent(false));
                } else {
                    EventBus.getDefault().post(new BottomBarVisibleEvent(true));
                }
            }
        });
        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Map<String, Object> params = new HashMap<>();
        params.put("detailId", id);
        params.put("start", 0);
        // Only the first 100 images are requested; no further pages are loaded here.
        params.put("length", 100);
        DataManager.getInstance().getImgs(params, new Observer<ComicImgsInfoVo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                mRvPicture.showError();
            }

            @Override
            public void onNext(ComicImgsInfoVo comicImgsInfoVo) {
                // A null response, null data and an empty list all show the error view. Otherwise
                // the old items are removed before the new ones are added, so a repeated response
                // replaces the list rather than appending to it.
                if (comicImgsInfoVo != null && comicImgsInfoVo.getData() != null) {
                    if (comicImgsInfoVo.getData().size() <= 0) {
                        mRvPicture.showError();
                        return;
                    }
                    mAdapter.removeAll();
                    mAdapter.addAll(comicImgsInfoVo.getData());
                } else {
                    mRvPicture.showError();
                }

            }

        });
    }

    /**
     * Nothing here registers this fragment as a click listener, so the switch has no cases to
     * handle.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

}
