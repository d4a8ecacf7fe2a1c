/*
 * Shows one comic's header (cover, title, abstract, view count, labels) and its chapter list.
 * onAttach takes the Comic from the arguments and keeps its id. initView builds the views and
 * fills the header through setView. initData requests the chapters for that id, then stores them
 * in comicDetails and the adapter. A chapter click arrives as ChapterListItemEvent on the main
 * thread. The position is looked up in comicDetails, and the host BaseActivity's checkGoodPay is
 * called with the chapter's details. Its onCanUse callback records history and opens
 * ComicPictureActivity with the whole list and the chosen position.
 */
package com.telvitra.wucomic.ui.fragment.learn;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.donkingliang.labels.LabelsView;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.telvitra.wucomic.R;
import com.telvitra.wucomic.consts.Constans;
import com.telvitra.wucomic.event.learn.ChapterListItemEvent;
import com.telvitra.wucomic.service.entity.Comic;
import com.telvitra.wucomic.service.entity.ComicDetail;
import com.telvitra.wucomic.service.manager.DataManager;
import com.telvitra.wucomic.service.vo.base.BaseVo;
import com.telvitra.wucomic.service.vo.learn.ComicDetailInfoVo;
import com.telvitra.wucomic.ui.activity.base.BaseActivity;
import com.telvitra.wucomic.ui.activity.main.ComicPictureActivity;
import com.telvitra.wucomic.ui.adapter.learn.ComicListAdapter;
import com.telvitra.wucomic.ui.fragment.base.BaseToolBarFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observer;

public class ChapterListFragment extends BaseToolBarFragment implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnMoreListener {

    private static final String TAG = "ChapterListFragment";

    Comic comic;

    ComicListAdapter comicListAdapter;

    private int id;

    LabelsView labelsView;
    ImageView imgComic;
    TextView tvTitle;
    TextView tvAbs;
    TextView tvView;
    private EasyRecyclerView recyclerview;

    Fragment mFragment;

    /**
     * Starts empty and is replaced only by a successful response. Event positions index into it,
     * so it must hold the same list in the same order as the adapter.
     */
    List<ComicDetail> comicDetails = new ArrayList<>();

    public static ChapterListFragment newInstance(Comic comic) {
        ChapterListFragment frag = new ChapterListFragment();
        Bundle args = new Bundle();
        args.putSerializable("comic", comic);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.comic = (Comic) getArguments().getSerializable("comic");
        id = comic.getId();
        // Keeps a reference to this fragment as a Fragment.
        mFragment = this;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_chapterlist, null);
        labelsView = view.findViewById(R.id.labels);
        imgComic = view.findViewById(R.id.img_comic);
        tvTitle = view.findViewById(R.id.tv_title);
        tvAbs = view.findViewById(R.id.tv_abs);
        tvView = view.findViewById(R.id.tv_view);
        recyclerview = view.findViewById(R.id.recycler_chapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        recyclerview.setLayoutManager(layoutManager);
        comicListAdapter = new ComicListAdapter(mContext);
        recyclerview.setAdapterWithProgress(comicListAdapter);
        // The adapter is registered as its own item-click listener.
        comicListAdapter.setOnItemClickListener(comicListAdapter);
        setView();
        return view;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onMoreShow() {

    }

    @Override
    public void onMoreClick() {

    }

    @Override
    public void onRefresh() {

    }

    public void setView() {
        Glide.with(mContext).load(comic.getCover()).into(imgComic);
        tvTitle.setText(comic.getTitle());
        tvAbs.setText(String.valueOf(comic.getAbs()));
        tvView.setText("阅读：" + comic.getView() + "次");
        ArrayList<String> data = new ArrayList<>();
        String label = comic.getLabel();
        // A null or empty label gives an empty array. "a,b" gives two labels, and split drops
        // trailing empty parts, so "a,b," also gives two.
        String[] labels = TextUtils.isEmpty(label) ? new String[0] : label.split(",");
        // When there are no labels, the view is hidden instead of being left empty.
        if (!TextUtils.isEmpty(comic.getLabel()) && labels.length > 0) {
            for (int i = 0; i < labels.length; i++) {
                data.add(labels[i]);
            }
            labelsView.setLabels(data);
        } else {
            labelsView.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData(Bundle bundle) {
        Map<String, Object> params = new HashMap<>();
        // Asks for the chapters of this comic's id, starting at 0 with a length of 100.
        params.put("idxId", id);
        params.put("start", 0);
        params.put("length", 100);
        DataManager.getInstance().getDetail(params, new Observer<ComicDetailInfoVo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                recyclerview.showError();
            }

            @Override
            public void onNext(ComicDetailInfoVo comicinfoVo) {
                // The list is updated only when the response code matches. Any other code leaves
                // it in its current state; an error shows the error view.
                if (TextUtils.equals(comicinfoVo.getCode(), "I021000")) {
                    if (comicinfoVo == null || comicinfoVo.getData() == null) {
                        recyclerview.showError();
                    } else {
                        if (comicinfoVo.getData().size() <= 0) {
                            recyclerview.showEmpty();
                        } else {
                            // comicDetails is replaced before the adapter is refilled, so later
                            // click positions line up with the shown rows.
                            comicDetails = comicinfoVo.getData();
                            comicListAdapter.removeAll();
                            comicListAdapter.addAll(comicDetails);
                        }
                    }

                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChapterListItemEvent(ChapterListItemEvent event) {
        final int position = event.getPosition();
        // The position must be inside comicDetails. A click event before the data loads would have
        // no chapter to find.
        final ComicDetail comicDetail = comicDetails.get(position);
        String extra = comicDetail.getExtra();
        int isFree = comicDetail.getFree();
        int umoney = comicDetail.getUmoney();
        int books_id = comicDetail.getId();
        int category = comicDetail.getCategory();
        ((BaseActivity) getActivity()).checkGoodPay(extra, books_id, isFree, umoney, category, new BaseActivity.OnCheckGoodListener() {
            @Override
            public void onCanUse() {
                Map<String, Object> params = new HashMap<>();
                params.put("userId", Constans.ID);
                params.put("typeId", 3);
                params.put("measureId", comicDetail.getId());
                // The history call runs in the background and its result is only logged. The
                // reader activity opens without waiting for it.
                DataManager.getInstance().setUserHistory(params, new Observer<BaseVo>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "onCompleted: ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "onError: ");
                    }

                    @Override
                    public void onNext(BaseVo baseVo) {
                        Log.d(TAG, "onNext: ");
                    }
                });
                Intent intent = new Intent(mContext, ComicPictureActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("position", event.getPosition());
                // The cast needs the list instance returned by the response to be Serializable.
                // Otherwise building the Intent extras fails.
                bundle.putSerializable("list", (Serializable) comicDetails);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

}
