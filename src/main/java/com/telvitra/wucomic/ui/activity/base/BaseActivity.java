/*
 * Base for the app's activities. It keeps each instance registered with the default EventBus while
 * it lives, reports resume and pause to MobclickAgent, and gates paid items. checkGoodPay decides
 * whether an item may be used, then either calls the listener, buys automatically, or shows
 * PayConfimDialog. doBuy sends the payment, then calls refreshUserInfo so the stored user info is
 * current before the outcome is shown.
 */
package com.telvitra.wucomic.ui.activity.base;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.telvitra.wucomic.R;
import com.telvitra.wucomic.event.main.BaseEvent;
import com.telvitra.wucomic.service.entity.UserInfo;
import com.telvitra.wucomic.service.manager.DataManager;
import com.telvitra.wucomic.service.vo.base.BaseVo;
import com.telvitra.wucomic.ui.ZJApplication;
import com.telvitra.wucomic.ui.dialog.PayConfimDialog;
import com.telvitra.wucomic.ui.fragment.navigation.RechargeFragment;
import com.telvitra.wucomic.utils.SharedPreferedUtils;
import com.telvitra.wucomic.utils.UPayManager;
import com.telvitra.wucomic.utils.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observer;

public abstract class BaseActivity extends AppCompatActivity {

  private static final String TAG = "BaseActivity";

  /**
   * Subclasses overriding onCreate must call super, or the instance is never registered with
   * EventBus.
   */
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    //注册订阅者
    EventBus.getDefault().register(this);
  }

  /**
   * Overrides must call super to keep the MobclickAgent resume and pause reports paired.
   */
  public void onResume() {
    super.onResume();
            MobclickAgent.onResume(this);
  }

  public void onPause() {
    super.onPause();
            MobclickAgent.onPause(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    //取消订阅者
    EventBus.getDefault().unregister(this);
  }

  /**
   * Called only when the item may be used; a refusal or failed payment reaches no callback here.
   */
  public interface OnCheckGoodListener {

    void onCanUse();
  }

  /**
   * Checks run in order and the first that decides ends the call: zero price, a goods type needing
   * no payment, not logged in (silent return), already bought, then automatic purchase or the
   * dialog. Example: price 30 on a paid type, logged in, not yet bought, with auto-buy off, shows
   * the dialog priced 30.
   */
  public void checkGoodPay(String goodName, final int goodId, final int goodType, int uMoney,
      final int catId, final OnCheckGoodListener onCheckGoodListener) {
    // The shortcut needs a non-null listener; with a null listener a price of 0 falls through to
    // the checks below.
    if (uMoney == 0 && onCheckGoodListener != null) {// 价格为零则直接使用
      onCheckGoodListener.onCanUse();
      return;
    }
    boolean needPay = UPayManager.isGoodNeedPay(this, goodType);
    if (!needPay) {
      if (onCheckGoodListener != null) {
        onCheckGoodListener.onCanUse();
      }
      return;
    }
    if (!Util.checkLogin(this)) {
      return;
    }

    boolean buy = UPayManager.haveBuyTheGood(this, goodId, catId);
    if (buy) {
      if (onCheckGoodListener != null) {
        onCheckGoodListener.onCanUse();
      }
      return;
    }
    if (SharedPreferedUtils.getUseAutoBuy(this)) {
      doBuy(catId, goodId, goodName, uMoney, onCheckGoodListener);
    } else {
      final PayConfimDialog dialog = new PayConfimDialog(this);
      dialog.setTipGoodName(goodName);
      dialog.setTipGoodPrice(uMoney);
      // Copied into finals so the anonymous dialog listener can capture them.
      final String finalGoodName = goodName;
      final int finalUMoney = uMoney;
      dialog.setOnPayConfimListener(new PayConfimDialog.onPayConfimListener() {
        @Override
        public void onKaiTongVipClick() {
          Log.d(TAG, "onKaiTongVipClick() called");
          dialog.dismiss();
          toRechargeFragment();
        }

        @Override
        public void onBuyGoodClick() {
          dialog.dismiss();
          doBuy(catId, goodId, finalGoodName, finalUMoney, onCheckGoodListener);
        }
      });
      dialog.show();
    }
  }

  /**
   * Kept in a field so doBuy's asynchronous callbacks can dismiss it; each doBuy replaces it.
   */
  private KProgressHUD payHud;

  /**
   * Takes the user id from the UserInfo held by ZJApplication, so that info must already be
   * loaded. The spinner stays up until the payment request errors or the user info refresh after
   * it ends.
   */
  private void doBuy(int catId, int goodId, String finalGoodName, int finalUMoney, final OnCheckGoodListener onCheckGoodListener) {
    payHud = KProgressHUD.create(this)
        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
        .setLabel("支付中")
        .setMaxProgress(100)
        .show();
    int userId = ((ZJApplication) getApplication()).getUserInfo().getData().getId();
    final Map<String, Object> map = new HashMap<>();
    map.put("userId", userId);
    map.put("cat", catId);
    map.put("type", 1);
    map.put("contentId", goodId);
    map.put("extro", finalGoodName);
    map.put("uMoney", finalUMoney);
    DataManager.getInstance().payByUmoney(map, new Observer<BaseVo>() {

      @Override
      public void onCompleted() {
        Log.d(TAG, "onCompleted() called");
      }

      @Override
      public void onError(Throwable e) {
        Log.d(TAG, "onError() called with: e = [" + e + "]");
        payHud.dismiss();
        Toast.makeText(BaseActivity.this, "购买失败", Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onNext(final BaseVo baseVo) {
        Log.d(TAG, "onNext() called with: baseVo = [" + baseVo + "]");

        // User info is refreshed before the result is judged, and the code is checked only inside
        // this callback. If the refresh fails, only the spinner is dismissed; neither the listener
        // nor a toast reports the purchase.
        refreshUserInfo(new OnRefreshUserInfoListener() {
          @Override
          public void onRefreshComplete(UserInfo userInfo) {
            payHud.dismiss();
            if (TextUtils.equals(baseVo.getCode(), "I021000")) {
              if (onCheckGoodListener != null) {
                onCheckGoodListener.onCanUse();
              }
              Toast.makeText(BaseActivity.this, "购买成功", Toast.LENGTH_SHORT).show();
            } else {
              Toast.makeText(BaseActivity.this, baseVo.getMsg(), Toast.LENGTH_SHORT).show();
              toRechargeFragment();
            }
          }
          @Override
          public void onRefreshFail() {
            payHud.dismiss();
          }
        });
      }
    });
  }

  /**
   * Replaces the view with id main, so only activities whose layout has that container can call
   * it; back returns to the earlier content.
   */
  protected void toRechargeFragment() {
    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
    fragmentTransaction.replace(R.id.main, RechargeFragment.newInstance());
    fragmentTransaction.addToBackStack(null);
    fragmentTransaction.commit();
  }

  /**
   * Requests user info for the saved login id and stores any reply in ZJApplication without
   * checking its code. It then tells the listener, which may be null.
   */
  public void refreshUserInfo(final OnRefreshUserInfoListener onRefreshUserInfoListener) {
    final Map<String, Object> map = new HashMap<>();
    map.put("id", SharedPreferedUtils.getLoginId(this));
    DataManager.getInstance().getUserInfo(map, new Observer<UserInfo>() {
      @Override
      public void onCompleted() {
      }

      @Override
      public void onError(Throwable e) {
        e.printStackTrace();
        Toast.makeText(BaseActivity.this, "刷新用户信息失败", Toast.LENGTH_SHORT).show();
        if (onRefreshUserInfoListener != null) {
          onRefreshUserInfoListener.onRefreshFail();
        }
      }

      @Override
      public void onNext(UserInfo userInfo) {
        ZJApplication zjApplication = (ZJApplication) getApplication();
        zjApplication.setUserInfo(userInfo);
        if (onRefreshUserInfoListener != null) {
          onRefreshUserInfoListener.onRefreshComplete(userInfo);
        }
      }
    });
  }

  public interface OnRefreshUserInfoListener {

    void onRefreshComplete(UserInfo userInfo);

    void onRefreshFail();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void on(BaseEvent baseEvent) {

  }
}
