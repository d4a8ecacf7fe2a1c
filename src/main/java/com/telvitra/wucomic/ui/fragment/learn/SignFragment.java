/*
 * Shows the current week's clock-on record as a seven-cell grid and lets the user clock on for
 * today. Sign info comes from the application cache read in onAttach or, when that is empty, from
 * a network request in initData. init then lines the server list up with the dates from
 * getWeekData, finds today's cell, totals this week's coins and builds MyAdapter. A clock-on
 * changes the screen and the list first, then sends the request through ClickPresenter; mClickView
 * either adds the returned coins or calls clockOnFailed to undo the change. initView must run
 * before initData, since init and the callbacks use the views it looks up.
 */
package com.telvitra.wucomic.ui.fragment.learn;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.telvitra.wucomic.R;
import com.telvitra.wucomic.consts.Constans;
import com.telvitra.wucomic.event.main.UpDateUbEvent;
import com.telvitra.wucomic.service.entity.UserInfo;
import com.telvitra.wucomic.service.entity.learn.ClickInfo;
import com.telvitra.wucomic.service.entity.learn.SignInfo;
import com.telvitra.wucomic.service.manager.DataManager;
import com.telvitra.wucomic.service.presenster.learn.ClickPresenter;
import com.telvitra.wucomic.service.view.learn.ClickView;
import com.telvitra.wucomic.ui.ZJApplication;
import com.telvitra.wucomic.ui.activity.base.BaseActivity;
import com.telvitra.wucomic.ui.fragment.base.BaseToolBarFragment;
import com.telvitra.wucomic.ui.fragment.navigation.LearnBiFragment;
import com.telvitra.wucomic.utils.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SignFragment extends BaseToolBarFragment {
    /**
     * Cached or fetched sign info; it stays null until one of them supplies it, and that decides
     * whether initData fetches.
     */
    SignInfo mSignInfo;
    TextView date;
    RecyclerView signRecyclerView;
    Button btJinridaka;
    /**
     * The button's original background, kept so clockOnFailed can restore it after the gray
     * drawable has replaced it.
     */
    Drawable jinridakaBackground;
    Fragment mFragment;
    /**
     * Labels are indexed by grid position starting with Sunday, the same order in which
     * getWeekData returns dates.
     */
    String[] weekCN = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    String[] weekENG = new String[]{"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};
    /**
     * Day-of-month numbers for the seven cells, filled by init; MyAdapter reads them, so init must
     * run before the grid binds.
     */
    List<Integer> weeks;
    TextView tvDakaiUb, tvAddUb;
    private ZJApplication zjApplication;
    private UserInfo mUserInfo;
    private ClickPresenter mClickPresenter = new ClickPresenter(mContext);
    /**
     * Index of today in weeks and in dataList; it stays 0 if no date matches.
     */
    int todayPosition;
    List<SignInfo.DataBean> dataList = new ArrayList<>();
    /**
     * Coins earned this week: 20 for each entry already clocked on, plus what each successful
     * clock-on returns. It is only ever added to, so each call of init adds to the current value.
     */
    int benzhouUb;
    public static SignFragment newInstance() {
        SignFragment fragment = new SignFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so the anonymous mClickView can reach this fragment's activity.
        mFragment = this;
        // The cast needs the host's application to be a ZJApplication.
        ZJApplication application = (ZJApplication) getActivity().getApplication();
        mSignInfo = application.getSignInfo();
        mUserInfo = application.getUserInfo();
    }

    @Override
    public View initView(LayoutInflater inflater) {
        zjApplication = (ZJApplication) getActivity().getApplication();
        View view = inflater.inflate(R.layout.fragment_learn_sign, null);
        tvDakaiUb = view.findViewById(R.id.tv_dakaiUb);
        Button button = view.findViewById(R.id.bt_myUb);
        button.setOnClickListener(this);
        btJinridaka = view.findViewById(R.id.bt_jinridaka);
        btJinridaka.setOnClickListener(this);
        jinridakaBackground = btJinridaka.getBackground();
        date = view.findViewById(R.id.tv_month_date);
        tvAddUb = view.findViewById(R.id.tv_add_ub);
        signRecyclerView = view.findViewById(R.id.recycler_sign);
        // Seven columns, so each weekday gets one cell in a single row.
        signRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 7));
        // The presenter is set up and given mClickView here, before any click can call clockOn.
        mClickPresenter.onCreate();
        mClickPresenter.attachView(mClickView);
        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Nothing is cached yet, so fetch the list. onNext stores the result and onCompleted
        // caches and draws it, but only when the code is "I021000". Any other code or an error
        // leaves the grid empty; an error is also toasted.
        if (mSignInfo == null) {
            Map<String, Object> params = new HashMap<>();
            params.put("userId", Constans.ID);
            DataManager.getInstance().getUserClockOnList(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<SignInfo>() {
                        @Override
                        public void onCompleted() {
                            if (mSignInfo != null && TextUtils.equals(mSignInfo.getCode(), "I021000")) {
                                zjApplication.setSignInfo(mSignInfo);
                                init();
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            throwable.printStackTrace();
                            Toast.makeText(mContext, "获取签到信息失败", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onNext(SignInfo signInfo) {
                            mSignInfo = signInfo;
                        }
                    });

        } else {
            init();
        }


    }

    int today;

    /**
     * Draws the week. Example: on Wednesday the 15th, weeks is 12 to 18, so today matches index 3
     * and todayPosition is 3. With statuses 0, 0, 1, 1, ... benzhouUb grows by 40, and today's
     * entry (status 1) leaves the button active. mSignInfo must be non-null here.
     */
    private void init() {
        weeks = getWeekData();
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR);
        today = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar months start at 0, hence the +1 above; the label is year and month joined by a
        // dot with no zero padding, so May shows as 5.
        date.setText(year + "." + month);
        // Seven consecutive days never repeat a day-of-month number, so at most one index matches.
        for (int i = 0; i < weeks.size(); i++) {
            if (today == weeks.get(i)) {
                todayPosition = i;
            }
        }
        dataList = mSignInfo.getData();
        if (dataList.size() > 0) {
            for (SignInfo.DataBean dataBean : dataList) {
                // Status 0 is treated as clocked on throughout this class, and 1 as not yet.
                if (dataBean.getClockOnStatus() == 0) {
                    benzhouUb = benzhouUb + 20;
                }
            }
            tvDakaiUb.setText("+" + benzhouUb);
            // Today already clocked on: the button turns gray and the reward hint is hidden.
            if (dataList.get(todayPosition).getClockOnStatus() == 0) {
                btJinridaka.setText("今日已打卡");
                btJinridaka.setBackgroundResource(R.drawable.shape_button_gray);
                tvAddUb.setVisibility(View.GONE);
            }
            MyAdapter adapter = new MyAdapter(dataList);
            signRecyclerView.setAdapter(adapter);
        } else {
            Toast.makeText(mContext, "获取签到信息失败", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the day-of-month numbers from Sunday to Saturday of the current week. DAY_OF_WEEK
     * runs from 1 for Sunday to 7 for Saturday, so stepping back that many days lands on the
     * Saturday before, and the seven single steps forward then record Sunday through Saturday.
     * Example: on Wednesday (4) the 15th, it steps back to the 11th and records 12 to 18. Across a
     * month end the numbers wrap, as in 29, 30, 31, 1, 2, 3, 4.
     */
    public static List<Integer> getWeekData() {
        List<Integer> weeks = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        int w = calendar.get(Calendar.DAY_OF_WEEK);
        for (int i = 0; i < w; i++) {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }
        for (int i = 0; i < 7; i++) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            weeks.add(calendar.get(Calendar.DAY_OF_MONTH));
        }
        return weeks;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_myUb:
                // Opens the coin page, reusing a LearnBiFragment already registered under its
                // class name or else creating one.
                FragmentManager fragmentManager = getFragmentManager();
                LearnBiFragment fragment = (LearnBiFragment) fragmentManager.findFragmentByTag(LearnBiFragment.class.getName());
                if (fragment == null) {
                    fragment = LearnBiFragment.newInstance();
                }
                // Removes the back-stack entry named after this class and any above it, the same
                // name the transaction below pushes, so repeated visits don't pile up entries.
                fragmentManager.popBackStackImmediate(SignFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                FragmentTransaction ft = fragmentManager.beginTransaction();
                // A fresh fragment is added to the main container; one that is already added is
                // only shown again.
                if (!fragment.isAdded()) {
                    ft.hide(this).add(R.id.main, fragment, LearnBiFragment.class.getName()).addToBackStack(SignFragment.class.getName()).commit();
                } else {
                    ft.hide(this).show(fragment).addToBackStack(SignFragment.class.getName()).commit();
                }
                break;
            case R.id.bt_jinridaka:
                // Nothing happens when Util.checkLogin returns false.
                if (Util.checkLogin(mContext)) {
                    //判断今日是否已打卡
                    if (dataList.size() > 0 && dataList.get(todayPosition).getClockOnStatus() != 0) {
                        // The screen and today's entry change before the server answers;
                        // mClickView rolls them back through clockOnFailed if the request fails or
                        // returns another code. Tapping again while today's status is 0 does
                        // nothing.
                        btJinridaka.setText("今日已打卡");
                        btJinridaka.setBackgroundResource(R.drawable.shape_button_gray);
                        tvAddUb.setVisibility(View.GONE);
                        dataList.get(todayPosition).setClockOnStatus(0);
                        // A new adapter is set instead of notifying the old one; both read the
                        // same dataList.
                        MyAdapter adapter = new MyAdapter(dataList);
                        signRecyclerView.setAdapter(adapter);
                        Map<String, Object> params = new HashMap<>();
                        params.put("userId", Constans.ID);
                        mClickPresenter.clockOn(params);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Binds exactly seven cells, one per weekday, even when the list is shorter.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        private List<SignInfo.DataBean> list;

        public MyAdapter(List<SignInfo.DataBean> list) {
            this.list = list;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sign, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int pos) {
            holder.tvWeekCN.setText(weekCN[pos]);
            holder.tvWeekENG.setText(weekENG[pos]);
            holder.tvWeekDate.setText(String.valueOf(weeks.get(pos)));
            if (pos < list.size()) {
                holder.tvWeekDate.setTextColor(getResources().getColor(R.color.white));
                if (list.get(pos).getClockOnStatus() == 0) {
                    holder.tvWeekDate.setBackgroundResource(R.drawable.background_circle_green);
                } else {
                    if (pos == list.size() - 1) {
                        holder.tvWeekDate.setTextColor(getResources().getColor(R.color.text2));
                    } else {
                        holder.tvWeekDate.setBackgroundResource(R.drawable.background_circle_gray);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            return 7;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvWeekCN, tvWeekENG, tvWeekDate;

            ViewHolder(View itemView) {
                super(itemView);
                tvWeekCN = itemView.findViewById(R.id.tv_week_cn);
                tvWeekENG = itemView.findViewById(R.id.tv_week_eng);
                tvWeekDate = itemView.findViewById(R.id.tv_week_date);
            }
        }
    }


    /**
     * On success, adds the coins the server returned to the weekly total. It then reloads the user
     * info and posts UpDateUbEvent so other screens pick up the new balance. The host activity
     * must be a BaseActivity. Any other code, or an error, undoes today's clock-on.
     */
    private ClickView mClickView = new ClickView() {
        @Override
        public void onSuccess(ClickInfo model) {
            if (TextUtils.equals(model.getCode(), "I021000")) {
                // The server's umoney value is added to the weekly total shown on the label.
                benzhouUb = benzhouUb + model.getData().getUmoney();
                tvDakaiUb.setText("+" + benzhouUb);
                ((BaseActivity) mFragment.getActivity()).refreshUserInfo(new BaseActivity.OnRefreshUserInfoListener() {
                    @Override
                    public void onRefreshComplete(UserInfo userInfo) {
                        // The event is posted only after the refresh completes; on a failed
                        // refresh nothing is posted.
                        EventBus.getDefault().post(new UpDateUbEvent());
                    }

                    @Override
                    public void onRefreshFail() {
                    }
                });
            } else {
                clockOnFailed();
            }
        }

        @Override
        public void onError(String tip) {
            clockOnFailed();
            Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Undoes the clock-on shown before the request, on screen and in the cached sign info.
     */
    private void clockOnFailed() {
        // Status 1 marks today as not clocked on again, so a later tap passes the check in onClick
        // and retries.
        dataList.get(todayPosition).setClockOnStatus(1);
        btJinridaka.setText("今日打卡");
        btJinridaka.setBackground(jinridakaBackground);
        tvAddUb.setVisibility(View.VISIBLE);
        signRecyclerView.setAdapter(new MyAdapter(dataList));
    }

}
