/*
 * Top-up screen. On start it asks the server for the recharge options and adds one button per
 * option. Tapping a button runs the GdPay payment, and only a successful payment is reported to
 * the server, by option id. When the server confirms, the host activity reloads the user info and
 * an UpDateUbEvent tells the balance screen to redraw. The option list goes through
 * RechargePresenter and mRechargeView, while the credit goes straight through DataManager with its
 * own Observer.
 */
package com.telvitra.wucomic.ui.fragment.navigation;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.clock.intel.GdPay;
import com.clock.intel.GdPayListener;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.telvitra.wucomic.R;
import com.telvitra.wucomic.consts.Constans;
import com.telvitra.wucomic.event.main.UpDateUbEvent;
import com.telvitra.wucomic.service.entity.RechargeInfo;
import com.telvitra.wucomic.service.entity.UserInfo;
import com.telvitra.wucomic.service.manager.DataManager;
import com.telvitra.wucomic.service.presenster.start.RechargePresenter;
import com.telvitra.wucomic.service.view.start.RechargeView;
import com.telvitra.wucomic.service.vo.base.BaseVo;
import com.telvitra.wucomic.ui.activity.base.BaseActivity;
import com.telvitra.wucomic.ui.fragment.base.BaseToolBarFragment;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

/**
 * 充值: one button per recharge choice; a paid choice is credited by the server.
 */
public class RechargeFragment extends BaseToolBarFragment {
    LinearLayout llRecharge;
    KProgressHUD payHud;
    private RechargePresenter mRechargePresenter = new RechargePresenter(mContext);

    public static RechargeFragment newInstance() {
        RechargeFragment fragment = new RechargeFragment();
        Bundle args = new Bundle();
        args.putString("title", "充值");
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_recharge, null);
        llRecharge = view.findViewById(R.id.ll_recharge);
        // The presenter is started and bound on each view creation, before initData sends the list
        // request.
        mRechargePresenter.onCreate();
        mRechargePresenter.attachView(mRechargeView);
        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", Constans.ID);
        mRechargePresenter.getRechargeList(params);
    }

    /**
     * Only the choice buttons use this listener; each carries its DataBean as tag.
     */
    @Override
    public void onClick(View v) {
        // The tag set in onSuccess is the option itself, so its name, price and id all come from
        // the same server entry.
        final RechargeInfo.DataBean bean = (RechargeInfo.DataBean) v.getTag();
        // The progress dialog stays up until GdPay reports back, whatever the result.
        payHud = KProgressHUD.create(mContext).setLabel("支付中").show();
        GdPay.pay(getActivity(), bean.getName(), bean.getMoney(), new GdPayListener() {
            @Override
            public void onPayFinish(int retcode, String msg) {
                payHud.dismiss();
                // Any code other than PAY_SUCCESS ends here with a toast, and nothing is sent to
                // the server.
                if (retcode != GdPay.PAY_SUCCESS) {
                    Toast.makeText(mContext, "支付未完成", Toast.LENGTH_SHORT).show();
                    return;
                }
                // bean must be final for the listener to use it; its id tells the server which
                // option was paid for.
                recharge(bean.getId());
            }
        });
    }

    private void recharge(int rechargeId) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", Constans.ID);
        params.put("rechargeId", rechargeId);
        // The credit skips the presenter, so its replies arrive in this Observer and not in
        // mRechargeView.
        DataManager.getInstance().recharge(params, new Observer<BaseVo>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A transport failure gives a fixed message; a refusal from the server shows the
                // server's own text in onNext instead.
                Toast.makeText(mContext, "充值失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(BaseVo baseVo) {
                // As in the list reply, only I021000 is success; for any other code the balance is
                // left alone.
                if (!TextUtils.equals(baseVo.getCode(), "I021000")) {
                    Toast.makeText(mContext, baseVo.getMsg(), Toast.LENGTH_SHORT).show();
                    return;
                }
                ((BaseActivity) getActivity()).refreshUserInfo(new BaseActivity.OnRefreshUserInfoListener() {
                    @Override
                    public void onRefreshComplete(UserInfo userInfo) {
                        EventBus.getDefault().post(new UpDateUbEvent());
                        Toast.makeText(mContext, "充值成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onRefreshFail() {
                    }
                });
            }
        });
    }

    private RechargeView mRechargeView = new RechargeView() {
        @Override
        public void onSuccess(RechargeInfo rechargeInfo) {
            if (!TextUtils.equals(rechargeInfo.getCode(), "I021000")) {
                Toast.makeText(mContext, rechargeInfo.getMsg(), Toast.LENGTH_SHORT).show();
                return;
            }
            // One button per option, added after any existing children; an option named A costing
            // 6 reads "A  ￥6".
            for (RechargeInfo.DataBean bean : rechargeInfo.getData()) {
                Button button = new Button(mContext);
                button.setText(bean.getName() + "  ￥" + bean.getMoney());
                button.setTag(bean);
                button.setOnClickListener(RechargeFragment.this);
                llRecharge.addView(button);
            }
        }

        @Override
        public void onError(String msg) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }
    };
}
