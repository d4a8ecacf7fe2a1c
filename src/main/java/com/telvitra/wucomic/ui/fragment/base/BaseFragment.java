/*
 * Base for the app's fragments: it keeps the attached context, stays registered on the default
 * EventBus from onCreate to onDestroy, and splits view setup into two steps. Subclasses build the
 * view in initView, which runs from onCreateView, and fill it in initData, which runs once the
 * view exists. They must also handle clicks.
 */
package com.telvitra.wucomic.ui.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvitra.wucomic.event.main.BaseEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected Context mContext;
    protected View view;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts the fragment's whole life, so events can arrive while no view exists,
        // for example while the fragment sits on the back stack.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = initView(inflater);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public abstract View initView(LayoutInflater inflater);

    public abstract void initData(Bundle savedInstanceState);

    @Override
    public abstract void onClick(View v);

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(BaseEvent event) {

    }
}
