/*
 * Lists the comics of one category in a two-column grid and moves to a comic's chapter list when
 * one is selected. newInstance stores "title" for the toolbar base and "type" for this class, and
 * onAttach reads type back. initView sets up the grid and adapter. initData asks DataManager for
 * that category's content and fills the adapter, or shows the error or empty state. A
 * ComicSelectEvent on the main thread replaces this fragment's content with ChapterListFragment
 * for the chosen comic.
 */
package com.telvitra.wucomic.ui.fragment.learn;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.telvitra.wucomic.R;
import com.telvitra.wucomic.event.content.ComicSelectEvent;
import com.telvitra.wucomic.service.entity.Comic;
import com.telvitra.wucomic.service.manager.DataManager;
import com.telvitra.wucomic.service.vo.learn.ComicInfoVo;
import com.telvitra.wucomic.ui.adapter.learn.BooksAdapter;
import com.telvitra.wucomic.ui.fragment.base.BaseToolBarFragment;
import com.telvitra.wucomic.utils.FragmentUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observer;

public class ComicContentFragment extends BaseToolBarFragment {

    BooksAdapter booksAdapter;
    int type;

    private EasyRecyclerView englishRecyclerView;

    public static ComicContentFragment newInstance(String title, int type) {
        ComicContentFragment frag = new ComicContentFragment();

        Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("type", type);
        frag.setArguments(args);

        return frag;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        type = getArguments().getInt("type");
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_learn_english, null);
        englishRecyclerView = view.findViewById(R.id.recycler_english);
        // The layout manager is also passed to BooksAdapter.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        englishRecyclerView.setLayoutManager(gridLayoutManager);
        booksAdapter = new BooksAdapter(mContext, gridLayoutManager);
        englishRecyclerView.setAdapterWithProgress(booksAdapter);
        booksAdapter.setOnItemClickListener(booksAdapter);

        return view;
    }

    @Override
    public void initData(Bundle bundle) {
        //进行网络请求
        Map<String, Object> params = new HashMap<>();
        // The category comes from the "type" argument, with a start of 0 and a length of 100.
        params.put("category", type);
        params.put("start", 0);
        params.put("length", 100);
        DataManager.getInstance().getContentList(params, new Observer<ComicInfoVo>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                englishRecyclerView.showError();
            }

            @Override
            public void onNext(ComicInfoVo comicinfoVo) {
                // A null response or null data list shows the error view. An empty list shows the
                // empty view instead.
                if (comicinfoVo == null || comicinfoVo.getData() == null) {
                    englishRecyclerView.showError();
                } else {
                    if (comicinfoVo.getData().size() <= 0) {
                        englishRecyclerView.showEmpty();
                    } else {
                        // Existing items are removed before the new ones are added, so a repeat
                        // load replaces the grid and does not append to it.
                        booksAdapter.removeAll();
                        booksAdapter.addAll(comicinfoVo.getData());
                        // Stops the adapter's load-more footer.
                        booksAdapter.stopMore();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onComicSelectEvent(ComicSelectEvent event) {
        Comic comic = event.getComic();
        FragmentManager fragMgr = getFragmentManager();
        FragmentTransaction ft = fragMgr.beginTransaction();
        // FragmentUtil.switchContent gets this fragment as the source, the new ChapterListFragment
        // as the target, the open transaction, and R.id.main as the container.
        FragmentUtil.switchContent(this, ChapterListFragment.newInstance(comic), null, ft, R.id.main);
    }

}
