/*
 * Builds the reading page: it fetches a categorised list for Constans.ID and turns each returned
 * category into one tab plus one pager page. initData does this at start-up and again on every
 * RefreshEvent, and a reply changes the screen only when it passes the checks in onNext.
 * setTabLine then reshapes the tab views through reflection. When a ContentSelectEvent arrives for
 * a TYPE_READ item, the chapter list for that comic is swapped in.
 */
package com.telvitra.wucomic.ui.fragment.main;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telvitra.wucomic.R;
import com.telvitra.wucomic.consts.Constans;
import com.telvitra.wucomic.event.content.ContentSelectEvent;
import com.telvitra.wucomic.event.main.RefreshEvent;
import com.telvitra.wucomic.service.entity.Comic;
import com.telvitra.wucomic.service.entity.ComicIndexRightInfo;
import com.telvitra.wucomic.service.manager.DataManager;
import com.telvitra.wucomic.ui.adapter.learn.ContentAdapter;
import com.telvitra.wucomic.ui.adapter.read.ReadTypeViewPagerAdapter;
import com.telvitra.wucomic.ui.fragment.base.BaseToolBarFragment;
import com.telvitra.wucomic.ui.fragment.learn.ChapterListFragment;
import com.telvitra.wucomic.utils.DisplayUtil;
import com.telvitra.wucomic.utils.FragmentUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observer;

public class ReadFragment extends BaseToolBarFragment {

    private static final String TAG = "ReadFragment";
    Fragment mFragment;
    TabLayout tabLayout;
    ViewPager viewPager;


    @Override
    public View initView(LayoutInflater inflater) {
        mFragment = this;
        View view = inflater.inflate(R.layout.fragment_read, null);
        tabLayout = view.findViewById(R.id.read_tabs);
        viewPager = view.findViewById(R.id.read_viewpager);
        return view;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Delegates to the no-argument form so the refresh handler can reload without a Bundle.
        initData();
    }


    public void initData() {
        // 请求右侧内容
        Map<String, Object> param = new HashMap<>();
        param.put("id", Constans.ID);
        DataManager.getInstance().getComicIndexRightInfo(param, new Observer<ComicIndexRightInfo>() {
            @Override
            public void onCompleted() {
                Log.d(TAG, "onCompleted: ");
            }

            @Override
            public void onError(Throwable e) {
                Log.d(TAG, "onError: ");
            }

            @Override
            public void onNext(ComicIndexRightInfo comicIndexRightInfo) {
                // Tabs are rebuilt only when the code is "I021000" and data is non-empty. Otherwise,
                // and on error, the current tabs stay as they are.
                if (TextUtils.equals(comicIndexRightInfo.getCode(), "I021000")) {
                    if (comicIndexRightInfo.getData() != null && comicIndexRightInfo.getData().size() > 0) {
                        // Pages are collected in the same order the tabs are added, so page i
                        // belongs to tab i.
                        List<ReadTypeViewPagerAdapter.ReadTypeViewHolder> readTypeViewHolderList = new ArrayList<>();
                        // Old tabs are cleared first so a refresh replaces them instead of
                        // appending.
                        tabLayout.removeAllTabs();
                        for (ComicIndexRightInfo.DataBean data : comicIndexRightInfo.getData()) {
                            tabLayout.addTab(tabLayout.newTab().setText(data.getName()));
                            // Each category gets its own freshly inflated layout_read_type view
                            // holding that category's list.
                            ReadTypeViewPagerAdapter.ReadTypeViewHolder readTypeViewHolder = new ReadTypeViewPagerAdapter.ReadTypeViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_read_type, null), data.getDataList());
                            readTypeViewHolderList.add(readTypeViewHolder);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                // This runs once per added tab, each time over every tab present
                                // so far, so the final pass covers them all; below API 17 the tabs
                                // keep their default look.
                                setTabLine(tabLayout, 30, 30);
                            }
                        }
                        ReadTypeViewPagerAdapter readTypeViewPagerAdapter = new ReadTypeViewPagerAdapter(mContext, readTypeViewHolderList);
                        // A new adapter replaces any earlier one along with its pages.
                        viewPager.setAdapter(readTypeViewPagerAdapter);
                        // These two listeners keep the pager and the tabs in sync, each following
                        // the other. Those of an earlier load are dropped first.
                        viewPager.clearOnPageChangeListeners();
                        tabLayout.clearOnTabSelectedListeners();
                        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
                        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
                    }
                }
            }
        });
    }


    // Reaches into TabLayout's private tab strip to give every tab equal width and the given margins
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void setTabLine(TabLayout tabLayout, int startMargin, int endMargin) {
        LinearLayout mTabStrip = null;
        Field field;
        try {
            // The private field is looked up by name on the runtime class. If it is missing,
            // NoSuchFieldException is caught and logged, and the tabs keep their default layout.
            field = tabLayout.getClass().getDeclaredField("mTabStrip");
            field.setAccessible(true);
            // The value is read from the tabLayout field, not the parameter; the only caller
            // passes that same object.
            mTabStrip = (LinearLayout) field.get(this.tabLayout);
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                View tabView = mTabStrip.getChildAt(i);
                // Padding is cleared so the margins alone space the tabs.
                tabView.setPadding(0, 0, 0, 0);

                // A width of 0 with weight 1 splits the strip evenly: four tabs each get a quarter
                // of the width left after margins.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                // Margins arrive in dp and are converted with DisplayUtil.dip2px; the caller's 30
                // and 30 put 30 dp at the start and end of every tab.
                params.setMarginStart(DisplayUtil.dip2px(mContext, startMargin));
                params.setMarginEnd(DisplayUtil.dip2px(mContext, endMargin));
                tabView.setLayoutParams(params);
                tabView.invalidate();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }
    }

    public static ReadFragment newInstance() {
        ReadFragment fragment = new ReadFragment();
        // The arguments are attached right after construction, before the fragment is added, which
        // setArguments requires.
        Bundle args = new Bundle();
        args.putBoolean("showBack", false);
        fragment.setArguments(args);
        return fragment;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshEvent refreshEvent) {
        // Reruns the whole load, rebuilding the tabs and pager if the new reply passes the checks.
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContentSelectEvent(ContentSelectEvent contentSelectEvent) {
        // Only TYPE_READ selections are handled. The chapter list for that comic replaces the content
        // of R.id.main.
        if(contentSelectEvent.getType()==ContentAdapter.TYPE_READ) {
            Comic comic = contentSelectEvent.getContentInfo();
            // getFragmentManager gives the manager that holds this fragment, so the chapter list
            // is swapped in through that same manager.
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            FragmentUtil.switchContent(this,ChapterListFragment.newInstance(comic), null, ft, R.id.main);
        }

    }
}
