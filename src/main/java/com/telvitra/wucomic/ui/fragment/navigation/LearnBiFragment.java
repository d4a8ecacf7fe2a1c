/*
 * Shows the user's U-coin balance from the user info that the application object holds, and opens
 * the recharge screen from its button. The balance is drawn when the view is made and again on
 * each UpDateUbEvent, which RechargeFragment posts after a confirmed top-up and a finished
 * user-info reload.
 */
package com.telvitra.wucomic.ui.fragment.navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telvitra.wucomic.R;
import com.telvitra.wucomic.event.main.UpDateUbEvent;
import com.telvitra.wucomic.service.entity.UserInfo;
import com.telvitra.wucomic.ui.ZJApplication;
import com.telvitra.wucomic.ui.fragment.base.BaseToolBarFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的U币: the balance and the way to recharge.
 */
public class LearnBiFragment extends BaseToolBarFragment {
    TextView tvUb;

    public static LearnBiFragment newInstance() {
        LearnBiFragment fragment = new LearnBiFragment();
        Bundle args = new Bundle();
        args.putString("title", "我的U币");
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_learn_bi, null);
        tvUb = view.findViewById(R.id.tv_ub);
        view.findViewById(R.id.bt_recharge).setOnClickListener(this);
        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        showUb();
    }

    private void showUb() {
        UserInfo userInfo = ((ZJApplication) getActivity().getApplication()).getUserInfo();
        // Missing user info or missing data shows 0 instead of throwing.
        int ub = userInfo == null || userInfo.getData() == null ? 0 : userInfo.getData().getUmoney();
        tvUb.setText(String.valueOf(ub));
    }

    @Override
    public void onClick(View v) {
        // Because the recharge screen is added to the back stack, back returns here; the view is
        // then rebuilt and initData reads the balance again.
        getFragmentManager().beginTransaction().replace(R.id.main, RechargeFragment.newInstance())
                .addToBackStack(null).commit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpDateUbEvent(UpDateUbEvent event) {
        showUb();
    }
}
