/*
 * Splash screen that makes sure the device has an account and loads its user info before moving
 * on. onCreate fetches version info and starts the presenter. onResume runs the login chain once.
 * With no stored id it registers an account, logs in with the returned credentials and saves them;
 * with a stored id it goes straight to the user info request. Each failure branch ends in
 * checkEnty, which opens the next screen.
 */
package com.telvitra.wucomic.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.clock.intel.GdInitListener;
import com.clock.intel.GdPay;
import com.telvitra.wucomic.R;
import com.telvitra.wucomic.consts.Constans;
import com.telvitra.wucomic.service.entity.LoginInfo;
import com.telvitra.wucomic.service.entity.RegisterOne;
import com.telvitra.wucomic.service.entity.UserInfo;
import com.telvitra.wucomic.service.entity.VersionInfo;
import com.telvitra.wucomic.service.manager.DataManager;
import com.telvitra.wucomic.service.presenster.start.UserInfoPresenter;
import com.telvitra.wucomic.service.view.start.UserInfoView;
import com.telvitra.wucomic.service.vo.learn.RegisterOneVo;
import com.telvitra.wucomic.ui.ZJApplication;
import com.telvitra.wucomic.ui.activity.base.BaseActivity;
import com.telvitra.wucomic.ui.activity.main.MainActivity;
import com.telvitra.wucomic.utils.SharedPreferedUtils;
import com.telvitra.wucomic.utils.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import qiu.niorgai.StatusBarCompat;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StartActivity extends BaseActivity {

	Context mContext;

	private ZJApplication zjApplication;

	/**
	 * These are filled asynchronously by the version request in onCreate and read only when
	 * checkEnty's runnable runs; if the reply is late or failed, MainActivity gets nulls and
	 * zeros.
	 */
	String downloadUrl;
	String hotUrl;//apk 热更新地址
	int isForce;//是否需要强制更新
	int osContentHot;//内容是否需要更新

	private UserInfoPresenter mUserInfoPresenter = new UserInfoPresenter(this);
	private UserInfoView mUserInfoView = new UserInfoView() {
		@Override
		public void onSuccess(UserInfo userInfo) {
			// Only a reply whose code matches I021000 updates Constans and the application's user
			// info; either way checkEnty follows, so a failed lookup never holds the screen.
			if (TextUtils.equals(userInfo.getCode(), "I021000")) {
				Constans.ID = userInfo.getData().getId();
				Constans.USERTYPE = userInfo.getData().getUserType();
				zjApplication.setUserInfo(userInfo);
				checkEnty();
			}else{
				checkEnty();
			}
		}

		@Override
		public void onError(String errInfo) {
			checkEnty();
		}
	};
	String imei;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MobclickAgent.openActivityDurationTrack(false);
		StatusBarCompat.translucentStatusBar(this);

		mContext = this;

		initSdk();

		loginShow = getIntent().getBooleanExtra("loginShow", false);

		zjApplication = (ZJApplication) getApplication();

		View layout = View.inflate(this, R.layout.activity_start, null);
		setContentView(layout);

		mUserInfoPresenter.onCreate();
		mUserInfoPresenter.attachView(mUserInfoView);

		Map<String,Object> map = new HashMap<>();
		map.put("osVersionId",2);
		// The reply is only stored; onError does nothing, so the version fields keep their
		// defaults.
		DataManager.getInstance().appVersion(map, new Observer<VersionInfo>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
			}

			@Override
			public void onNext(VersionInfo versionInfo) {
				if (TextUtils.equals(versionInfo.getCode(), "I021000")) {
					downloadUrl = versionInfo.getData().getOsDownloadurl();
					hotUrl = versionInfo.getData().getOsHotUrl();
					isForce = versionInfo.getData().getOsIsforce();
					osContentHot = versionInfo.getData().getOsContentHot();
				}
			}
		});
	}

	/**
	 * Initialises GdPay with a listener that returns false from both update callbacks and ignores
	 * the init result.
	 */
	private void initSdk(){
		GdInitListener listener = new GdInitListener() {
			@Override
			public boolean onUpdateStart() {
				return false;
			}

			@Override
			public boolean onUpdateEnd() {
				return false;
			}

			@Override
			public void onInitFinish(int retcode, String msg) {

			}
		};
		GdPay.init(this, listener, "", "");
	}

	@Override
	public void onResume() {
		MobclickAgent.onPageStart(getClass().getSimpleName());
		super.onResume();
		// The login chain runs once; a later resume must not start the next screen again.
		if (entered) {
			return;
		}
		entered = true;
		// A stored id of -1 is taken as no account yet; the registration path saves the id that
		// later launches read here.
		int loginId = SharedPreferedUtils.getLoginId(mContext);
		if (-1 == loginId) {
			Map<String,Object> map = new HashMap<>();
			map.put("source",Util.getAndroidId(mContext));
			DataManager.getInstance().registOne(map,new Observer<RegisterOneVo>(){
				@Override
				public void onCompleted() {
				}

				@Override
				public void onError(Throwable e) {
					checkEnty();
				}

				@Override
				public void onNext(RegisterOneVo registerOne) {
					// Only a reply with code I021000 carries usable credentials; any other goes
					// straight to checkEnty without logging in.
					if (TextUtils.equals(registerOne.getCode(),"I021000")) {
						final RegisterOne data = registerOne.getData();
						Map<String,Object> map = new HashMap<>();
						map.put("userName",data.getUserName());
						map.put("password", data.getPassword());
						map.put("type",1);
						// Observed on the main thread, so the saves, the presenter call and
						// checkEnty below all run there.
						DataManager.getInstance().login(map).subscribeOn(Schedulers.io())
								.observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<LoginInfo>() {
									@Override
									public void onCompleted() {
									}
									@Override
									public void onError(Throwable e) {
										checkEnty();
									}
									@Override
									public void onNext(LoginInfo loginInfo) {
										if (TextUtils.equals(loginInfo.getCode(),"I021000")) {
											// Credentials and id are saved only after login
											// succeeds; a failed login stores nothing, so the next
											// launch registers again.
											SharedPreferedUtils.saveLoginUserId(mContext,data.getUserName());
											SharedPreferedUtils.saveLoginPasswd(mContext,data.getPassword());
											int id = loginInfo.getData().getId();
											SharedPreferedUtils.saveLoginId(mContext,id);

											Map<String,Object> map = new HashMap<>();
											map.put("id",id);
											// mUserInfoView, attached in onCreate, is the view for
											// this request; both its callbacks continue to
											// checkEnty.
											mUserInfoPresenter.getUserInfo(map);
										}else{
											checkEnty();
										}
									}
								});
					}else{
						checkEnty();
					}
				}
			});
		}else{
			Map<String,Object> map = new HashMap<>();
			map.put("id",loginId);
			mUserInfoPresenter.getUserInfo(map);
		}
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		super.onPause();
	}

	/**
	 * loginShow comes from the launching intent and is cleared before LoginActivity starts;
	 * entered stops onResume from rerunning the login chain.
	 */
	boolean loginShow;
	boolean entered;

	/**
	 * Waits 2000 ms, then opens LoginActivity when loginShow is set, otherwise MainActivity with
	 * the version extras. It finishes this activity in both cases so that back does not return to
	 * it. new Handler() binds to the calling thread's looper, so callers need a thread that has
	 * one, such as the main thread.
	 */
	private void checkEnty() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (loginShow) {
					loginShow = false;
					Intent intent = new Intent(mContext, LoginActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent(mContext, MainActivity.class);
					intent.putExtra("downloadUrl", downloadUrl);
					intent.putExtra("hotUrl", hotUrl);
					intent.putExtra("isForce", isForce);
					intent.putExtra("osContentHot", osContentHot);
					startActivity(intent);
				}
				((Activity)mContext).finish();
			}
		}, 2000L);
	}
}
