/*
 * Home screen: loads the index data for the logged-in user, fills a three-column grid of section
 * titles and comics plus an ad banner, and sends taps on to other screens. init shows the progress
 * view and asks IndexPresenter for data, and mIndexView then switches to the content or the error
 * view. showProgress, showContainer and showError each leave exactly one of the three views
 * visible. Tapping the error view refreshes user info through the host BaseActivity and, when that
 * completes, reloads and posts RefreshEvent.
 */
package com.telvitra.wucomic.ui.fragment.main;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.telvitra.wucomic.R;
import com.telvitra.wucomic.event.main.DrawerLayoutOpenEvent;
import com.telvitra.wucomic.event.main.RefreshEvent;
import com.telvitra.wucomic.event.main.UpDateUserInfoEvent;
import com.telvitra.wucomic.service.entity.Comic;
import com.telvitra.wucomic.service.entity.ComicIndexInfo;
import com.telvitra.wucomic.service.entity.HomeTitle;
import com.telvitra.wucomic.service.entity.UserInfo;
import com.telvitra.wucomic.service.presenster.learn.IndexPresenter;
import com.telvitra.wucomic.service.view.learn.IndexView;
import com.telvitra.wucomic.ui.activity.base.BaseActivity;
import com.telvitra.wucomic.ui.adapter.main.MainAdapter;
import com.telvitra.wucomic.ui.custom.NoScrollGridLayoutManager;
import com.telvitra.wucomic.ui.fragment.base.BaseToolBarFragment;
import com.telvitra.wucomic.ui.fragment.learn.ChapterListFragment;
import com.telvitra.wucomic.ui.fragment.learn.ComicContentFragment;
import com.telvitra.wucomic.ui.fragment.learn.SignFragment;
import com.telvitra.wucomic.utils.FragmentUtil;
import com.telvitra.wucomic.utils.GlideImageLoader;
import com.telvitra.wucomic.utils.SharedPreferedUtils;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LearnFragment extends BaseToolBarFragment implements MainAdapter.OnItemClickListener {
    RecyclerView moudleRecyclerView;
    Banner banner;
    /**
     * Holds this fragment so anonymous listeners can pass it to FragmentUtil.switchContent, where
     * this would mean the listener itself.
     */
    Fragment fragment;
    LinearLayout layoutError;
    ConstraintLayout layoutContainer;
    ProgressBar progressBar;
    private MainAdapter mAdapter;

    public static LearnFragment newInstance() {
        LearnFragment fragment = new LearnFragment();
        return fragment;
    }


    @Override
    public View initView(LayoutInflater inflater) {
        fragment = this;
        View view = inflater.inflate(R.layout.fragment_learn, null);
        layoutError = view.findViewById(R.id.include_error);
        layoutError.setOnClickListener(this);
        layoutContainer = view.findViewById(R.id.layout_container);
        progressBar = view.findViewById(R.id.include_progress);
        banner = view.findViewById(R.id.banner);
        banner.setFocusableInTouchMode(true);
        banner.requestFocus();
        ImageView personImageView = view.findViewById(R.id.img_person);
        personImageView.setOnClickListener(this);
        ImageView punchImageView = view.findViewById(R.id.img_punch);
        punchImageView.setOnClickListener(this);
        moudleRecyclerView = view.findViewById(R.id.recycler_learn_moudle);
        NoScrollGridLayoutManager layoutManager = new NoScrollGridLayoutManager(getActivity(), 3);
        // The grid does not take part in nested scrolling, so scroll gestures are not passed on
        // through it.
        moudleRecyclerView.setNestedScrollingEnabled(false);
        moudleRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new MainAdapter(mContext, R.layout.item_hometitle, R.layout.item_homepage, layoutManager);
        mAdapter.setOnItemClickListener(this);
        moudleRecyclerView.setAdapter(mAdapter);
        // The presenter is set up and mIndexView attached before initData calls init.
        mIndexPresenter.onCreate();
        mIndexPresenter.attachView(mIndexView);
        return view;
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        layoutContainer.setVisibility(View.GONE);
        layoutError.setVisibility(View.GONE);
    }

    private void showContainer() {
        progressBar.setVisibility(View.GONE);
        layoutContainer.setVisibility(View.VISIBLE);
        layoutError.setVisibility(View.GONE);
    }

    private void showError() {
        progressBar.setVisibility(View.GONE);
        layoutContainer.setVisibility(View.GONE);
        layoutError.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        init();
    }

    private List<Comic> ads;
    private List<ComicIndexInfo.DataBean.ContentBean> contentBeans;
    private IndexPresenter mIndexPresenter = new IndexPresenter(mContext);
    /**
     * Banner image links, rebuilt from the ads on each successful load.
     */
    List<String> images = new ArrayList<>();

    private void init() {
        // The stored login id is sent as the "id" parameter.
        int id = SharedPreferedUtils.getLoginId(mContext);
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        showProgress();
        mIndexPresenter.getIndexInfo(params);
    }

    private IndexView mIndexView = new IndexView() {
        @Override
        public void onSuccess(final ComicIndexInfo mIndexInfo) {
            // Only code "I021000" counts as success. For any other code the message is toasted and
            // the error view is shown.
            if (TextUtils.equals(mIndexInfo.getCode(), "I021000")) {
                showContainer();
                ads = mIndexInfo.getData().getAds();
                // Flattens the sections into one list in which each section adds a HomeTitle
                // followed by its comics. Example: section A with 2 comics and section B with 3
                // give A, c, c, B, c, c, c, which is 7 entries. The HomeTitle entries are what
                // onTitleClick later casts back.
                List<Comic> homeTitleList = new ArrayList<>();
                contentBeans = mIndexInfo.getData().getContent();
                for (ComicIndexInfo.DataBean.ContentBean contentBean : contentBeans) {
                    HomeTitle title = new HomeTitle();
                    title.setItemTitle(contentBean.getName());
                    title.setTitleType(contentBean.getId());
                    homeTitleList.add(title);
                    List<Comic> comics = contentBean.getContentIndexList();
                    for (Comic comic : comics) {
                        homeTitleList.add(comic);
                    }
                }
                mAdapter.updateWithClear(homeTitleList);
                mAdapter.notifyDataSetChanged();
                images = new ArrayList<>();
                for (Comic comic : ads) {
                    // Only each ad's link goes to the banner, in ad order, so a banner position
                    // indexes the same ad.
                    images.add(comic.getLink());
                }
                banner.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        // Position indexes into the ads of this response, in the order the images
                        // were built.
                        Fragment mFragment = ChapterListFragment.newInstance(mIndexInfo.getData().getAds().get(position));
                        FragmentUtil.switchContent(fragment, mFragment, null, transaction, R.id.main);
                    }
                });
                //设置banner样式
                banner.setBannerStyle(1);
                //设置图片加载器
                banner.setImageLoader(new GlideImageLoader());
                //设置图片集合
                banner.setImages(images);
                //设置自动轮播
                banner.isAutoPlay(true);
                //设置轮播时间
                banner.setDelayTime(1500);
                //设置指示器位置
                banner.setIndicatorGravity(6);
                //banner设置方法全部调用完毕时最后调用
                banner.start();
            } else {
                showError();
                Toast.makeText(mContext, mIndexInfo.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(String tip) {
            showError();
            Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_person:
                // Opening the drawer is left to whoever handles DrawerLayoutOpenEvent.
                EventBus.getDefault().post(new DrawerLayoutOpenEvent(0));
                break;
            case R.id.img_punch:
                FragmentManager fragmentManager = getFragmentManager();
                String tag = SignFragment.class.getName();
                // A SignFragment already registered under its class name is reused with its state;
                // otherwise a new one is created.
                SignFragment signFragment = (SignFragment) fragmentManager.findFragmentByTag(tag);
                if (signFragment == null) {
                    signFragment = SignFragment.newInstance();
                }
                FragmentTransaction ft = fragmentManager.beginTransaction();
                FragmentUtil.switchContent(this, signFragment, tag, ft, R.id.main);
                break;
            case R.id.include_error:
                ((BaseActivity) getActivity()).refreshUserInfo(new BaseActivity.OnRefreshUserInfoListener() {
                    @Override
                    public void onRefreshComplete(UserInfo userInfo) {
                        init();
                        EventBus.getDefault().post(new RefreshEvent());
                    }

                    @Override
                    public void onRefreshFail() {

                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Refreshes user info through the host BaseActivity on the main thread; the result is not used
     * here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpDateUserInfoEvent(UpDateUserInfoEvent event) {
        ((BaseActivity) getActivity()).refreshUserInfo(new BaseActivity.OnRefreshUserInfoListener() {
            @Override
            public void onRefreshComplete(UserInfo userInfo) {

            }

            @Override
            public void onRefreshFail() {

            }
        });
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, Comic data) {
        // Each comic tap creates a new ChapterListFragment, switched in with no tag.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        ChapterListFragment fragment = ChapterListFragment.newInstance(data);
        FragmentUtil.switchContent(this, fragment, null, transaction, R.id.main);
    }

    @Override
    public void onTitleClick(RecyclerView parent, View view, Comic data) {
        // A ComicContentFragment found by tag is reused as is and keeps the title and type it was
        // created with. Only a new one takes data's title and type, and that needs data to be a
        // HomeTitle.
        FragmentManager fragmentManager = getFragmentManager();
        ComicContentFragment contentFragment = (ComicContentFragment) fragmentManager.findFragmentByTag(ComicContentFragment.class.getName());
        if (contentFragment == null) {
            HomeTitle title = (HomeTitle) data;
            contentFragment = ComicContentFragment.newInstance(title.getItemTitle(), title.getTitleType());
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        FragmentUtil.switchContent(fragment, contentFragment, ComicContentFragment.class.getName(), ft, R.id.main);
    }
}
