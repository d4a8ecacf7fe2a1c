/*
 * Settings screen with two entries, told apart by view id. One opens the disclaimer page as a
 * WebViewFragemt in the activity's main container. The other starts StartActivity with loginShow
 * set, for switching accounts.
 */
package com.telvitra.wucomic.ui.fragment.navigation;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.telvitra.wucomic.R;
import com.telvitra.wucomic.ui.activity.StartActivity;
import com.telvitra.wucomic.ui.fragment.WebViewFragemt;
import com.telvitra.wucomic.ui.fragment.base.BaseToolBarFragment;

public class SettingFragment extends BaseToolBarFragment {

    public static SettingFragment newInstance() {
        SettingFragment fragment = new SettingFragment();
        Bundle args = new Bundle();
        args.putString("title", "设置");
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_setting, null);
        view.findViewById(R.id.tv_notice).setOnClickListener(this);
        view.findViewById(R.id.tv_switch_account).setOnClickListener(this);
        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_notice:
                // The page is replaced into R.id.main and added to the back stack, so back returns
                // to settings.
                getFragmentManager().beginTransaction().replace(R.id.main, WebViewFragemt.newInstance("免责声明", ""))
                        .addToBackStack(null).commit();
                break;
            case R.id.tv_switch_account:
                // This activity is not finished here, so it stays on the stack beneath
                // StartActivity.
                startActivity(new Intent(mContext, StartActivity.class).putExtra("loginShow", true));
                break;
            default:
                break;
        }
    }
}
