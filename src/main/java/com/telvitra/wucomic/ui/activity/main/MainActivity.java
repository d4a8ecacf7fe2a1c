/*
 * Hosts the main screen: a two-page ViewPager (learn and read) tied to a bottom navigation bar, a
 * left drawer holding NavigationLeftFragment, and an R.id.main container where full-screen
 * fragments are pushed onto the back stack. On creation it requests sign-in data through
 * SignPresenter. If the launch extras carry a download URL, it offers an app update, downloads it
 * with DownloadManager and starts the installer when done; otherwise a positive osContentHot loads
 * that comic's chapters and opens ComicPictureActivity. onResume turns string extras into a Comic
 * and opens its chapter list, and DrawerLayoutOpenEvent toggles the drawer and pushes pages. Back
 * closes the drawer, pops fragments, or exits on a second press within two seconds.
 */
package com.telvitra.wucomic.ui.activity.main;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.telvitra.wucomic.R;
import com.telvitra.wucomic.consts.Constans;
import com.telvitra.wucomic.event.main.DrawerLayoutOpenEvent;
import com.telvitra.wucomic.event.main.KeybordEvent;
import com.telvitra.wucomic.service.entity.Comic;
import com.telvitra.wucomic.service.entity.learn.SignInfo;
import com.telvitra.wucomic.service.manager.DataManager;
import com.telvitra.wucomic.service.presenster.learn.SignPresenter;
import com.telvitra.wucomic.service.view.learn.SignView;
import com.telvitra.wucomic.service.vo.learn.ComicDetailInfoVo;
import com.telvitra.wucomic.ui.ZJApplication;
import com.telvitra.wucomic.ui.activity.base.BaseActivity;
import com.telvitra.wucomic.ui.adapter.main.MainViewPagerAdapter;
import com.telvitra.wucomic.ui.fragment.learn.ChapterListFragment;
import com.telvitra.wucomic.ui.fragment.main.LearnFragment;
import com.telvitra.wucomic.ui.fragment.main.NavigationLeftFragment;
import com.telvitra.wucomic.ui.fragment.main.ReadFragment;
import com.telvitra.wucomic.ui.fragment.navigation.ChangePswFragment;
import com.telvitra.wucomic.ui.fragment.navigation.LearnBiFragment;
import com.telvitra.wucomic.ui.fragment.navigation.SettingFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observer;

public class MainActivity extends BaseActivity {

    private static final String TAG = "MainActivity";

    private ViewPager mMainViewPager;
    private DrawerLayout mDrawerLayout;
    private NavigationView mLeftNavigatinView;
    private BottomNavigationView mBottomNavigationView;
    /**
     * Built in onResume from string extras and handed to ChapterListFragment.
     */
    Comic comic;

    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    private long mExitTime;
    private ZJApplication zjApp;
    Context mContext;

    private SignPresenter mSignPresenter = new SignPresenter(mContext);

    /**
     * Launch extras read in onCreate; isForce equal to 1 makes the update dialog's cancel button
     * refuse to close it.
     */
    String downloadUrl, hotUrl;
    int osContentHot, isForce;

    /**
     * Stores the sign info in the application object only when the response code equals the
     * literal "I021000"; other codes are dropped without notice, while onError shows its message
     * as a toast.
     */
    private SignView mSignView = new SignView() {
        @Override
        public void onSuccess(SignInfo signInfo) {
            if (TextUtils.equals(signInfo.getCode(), "I021000")) {
                zjApp.setSignInfo(signInfo);
            }
        }

        @Override
        public void onError(String msg) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        zjApp = (ZJApplication) this.getApplication();
        setContentView(R.layout.activity_main);

        // Views are looked up before the pager and navigation are configured, and the pager gets
        // its adapter before initBottomNavigation, because selecting the default tab there calls
        // setCurrentItem.
        initview();
        initViewPager();
        initBottomNavigation();
        // The presenter is started and given its view before the request, so the result can reach
        // mSignView.
        mSignPresenter.onCreate();
        mSignPresenter.attachView(mSignView);

        Map<String, Object> param = new HashMap<>();
        param.put("userId", Constans.ID);
        mSignPresenter.getUserClockOnList(param);

        downloadUrl = getIntent().getStringExtra("downloadUrl");
        hotUrl = getIntent().getStringExtra("hotUrl");
        isForce = getIntent().getIntExtra("isForce", 0);
        osContentHot = getIntent().getIntExtra("osContentHot", 0);
        // A non-empty downloadUrl takes priority: when an update is offered, the hot-content
        // launch is skipped even if osContentHot is positive.
        if (!TextUtils.isEmpty(downloadUrl)) {
            showUpdateDialog(downloadUrl, "");
        } else if (osContentHot > 0) {
            // Requests up to 100 chapters starting at 0 for the comic identified by osContentHot,
            // then opens the reader at the first chapter of the returned list.
            Map<String, Object> comicparam = new HashMap<>();
            comicparam.put("idxId", osContentHot);
            comicparam.put("start", 0);
            comicparam.put("length", 100);
            DataManager.getInstance().getDetail(comicparam, new Observer<ComicDetailInfoVo>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    Log.e(TAG, "onError: ", e);
                }

                @Override
                public void onNext(ComicDetailInfoVo comicInfoVo) {
                    Intent intent = new Intent(mContext, ComicPictureActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", 0);
                    // ComicPictureActivity reads the list back under the same "list" key, together
                    // with "position".
                    bundle.putSerializable("list", (Serializable) comicInfoVo.getData());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onResume runs after onNewIntent and reads getIntent(), so storing the new intent makes
        // it see the extras of the latest launch instead of the first one.
        setIntent(intent);
    }

    private void showUpdateDialog(final String url, String path) {
        String msg = getResources().getString(R.string.str_update_tip_message);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.str_update_tip_title)).setMessage(msg).setCancelable(false);
        // A null listener still makes the dialog create a negative button, which getButton can
        // then return after show().
        builder.setNegativeButton(R.string.str_cancel, null);
        builder.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    downLoadAndInstall(url);
                } catch (Exception e) {
                    Log.e(TAG, "onClick: ", e);
                }
                dialog.dismiss();
            }
        });
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // Setting the button's listener after show() replaces the automatic dismiss. With isForce
        // equal to 1 the dialog stays open and, being non-cancelable, can only be left through the
        // update button; any other isForce value dismisses it.
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isForce == 1) {
                    Toast.makeText(mContext, "仅升级后才能观看更多", Toast.LENGTH_SHORT).show();
                } else {
                    alertDialog.dismiss();
                }
            }
        });


    }

    /**
     * Queues the file at url for download into the public Downloads folder as wu_comic.apk and
     * registers a receiver that opens the package installer when that download finishes.
     */
    private void downLoadAndInstall(final String url) {
        Log.d(TAG, "downLoadAndInstall: " + url);
        final DownloadManager downloadManager = (DownloadManager) getSystemService
                (Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);

        request.setDestinationInExternalPublicDir
                (Environment.DIRECTORY_DOWNLOADS, "wu_comic.apk");
        request.setDescription("污漫新版本下载");

        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setMimeType("application/vnd.android.package-archive");
        request.allowScanningByMediaScanner();
        request.setVisibleInDownloadsUi(true);
        // The returned id is the only link between this request and the completion broadcasts that
        // follow.
        final long refernece = downloadManager.enqueue(request);//就是这个id
        //设置广播接收者，准备安装
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // ACTION_DOWNLOAD_COMPLETE is sent for every finished download, so the
                    // receiver acts only when the broadcast id equals the queued one; -1 is the
                    // fallback when the extra is absent.
                    long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                    if (refernece == id) {
                        //开始安装
                        Intent install = new Intent(Intent.ACTION_VIEW);
                        Uri downloadFileUri = downloadManager.getUriForDownloadedFile(refernece);
                        install.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
                        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(install);
                        // The receiver unregisters itself only after the matching download, so
                        // completions of other downloads leave it registered.
                        unregisterReceiver(this);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "onReceive: ", e);
                }


            }
        };
        registerReceiver(receiver, filter);
    }


    private void initview() {

        mDrawerLayout = findViewById(R.id.drawer_layout);
        // A transparent scrim leaves the content behind an open drawer undimmed.
        mDrawerLayout.setScrimColor(Color.TRANSPARENT);
        mLeftNavigatinView = findViewById(R.id.left_navigation);
        mBottomNavigationView = findViewById(R.id.bottom_navigation);
        mMainViewPager = findViewById(R.id.main_viewpager);
    }

    private void initBottomNavigation() {

        // Passing null removes the tint, so each icon keeps its own colors; the selected state is
        // shown by swapping icon resources in initViewPager.
        mBottomNavigationView.setItemIconTintList(null);
        mBottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.navigation_learn:
                        mMainViewPager.setCurrentItem(0);
                        return true;
                    case R.id.navigation_read:
                        mMainViewPager.setCurrentItem(1);
                        return true;
                }
                return false;
            }
        });

        // Selecting the learn tab runs the listener above, which moves the pager to page 0.
        mBottomNavigationView.setSelectedItemId(R.id.navigation_learn);
    }


    private void initLeftNavigation() {
        ViewGroup.LayoutParams params=mLeftNavigatinView.getLayoutParams();
        // The drawer is 87% of the screen width, truncated to whole pixels: a 1080-pixel-wide
        // display gives 939.
        params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.87);
        mLeftNavigatinView.setLayoutParams(params);

        NavigationLeftFragment leftFragment = NavigationLeftFragment.newInstance();
        // The fragment is registered with its class name as tag, which onActivityResult uses to
        // find it and forward results.
        getSupportFragmentManager().beginTransaction().add(leftFragment,
                NavigationLeftFragment.class.getName()).replace(R.id.left_navigation,leftFragment).commit();
    }

    private void initViewPager() {
        mMainViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                resetBottomNavgationToDefaultIcon();
                // Relies on the menu items being in page order, learn at 0 and read at 1; all
                // icons were reset just before, so only the selected item shows its checked icon.
                MenuItem item = mBottomNavigationView.getMenu().getItem(position);
                item.setChecked(true);
                switch (position) {
                    case 0:
                        item.setIcon(R.mipmap.learn_c);
                        break;
                    case 1:
                        item.setIcon(R.mipmap.read_c);
                        break;
                }
            }
        });
        MainViewPagerAdapter viewPagerAdapter = new MainViewPagerAdapter(getSupportFragmentManager());
        mMainViewPager.setAdapter(viewPagerAdapter);

        // The list order fixes the page indices, which must match the setCurrentItem values in
        // initBottomNavigation and the switch in onPageSelected.
        List<Fragment> viewPagerLists = new ArrayList<Fragment>();
        viewPagerLists.add(LearnFragment.newInstance());
        viewPagerLists.add(ReadFragment.newInstance());
        viewPagerAdapter.setList(viewPagerLists);
  }

    private void resetBottomNavgationToDefaultIcon() {
        mBottomNavigationView.getMenu().findItem(R.id.navigation_learn).setIcon(R.mipmap.learn_uc);
        mBottomNavigationView.getMenu().findItem(R.id.navigation_read).setIcon(R.mipmap.read_uc);
    }

    public void handleDrawerLayout() {
        if (mDrawerLayout.isDrawerOpen(mLeftNavigatinView)) {
            mDrawerLayout.closeDrawer(mLeftNavigatinView);
        } else {
            mDrawerLayout.openDrawer(mLeftNavigatinView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Bundle bundle = getIntent().getExtras();
        // A non-null "title" extra marks an intent that should open a comic's chapter list;
        // removing it afterwards keeps later resumes from opening it again.
        if (bundle != null && bundle.getString("title") != null) {
            comic = new Comic();
            comic.setAbs(bundle.getString("abs", ""));
            // Each numeric field arrives as a string and is parsed with Integer.valueOf or
            // Long.valueOf, defaulting to "0" when absent; a present but non-numeric value throws
            // NumberFormatException.
            comic.setCategory(Integer.valueOf(bundle.getString("category", "0")));
            comic.setCover(bundle.getString("cover", ""));
            comic.setCreateTime(Long.valueOf(bundle.getString("createTime", "0")));
            comic.setUpdateTime(Long.valueOf(bundle.getString("updateTime", "0")));
            comic.setFree(Integer.valueOf(bundle.getString("free", "0")));
            comic.setId(Integer.valueOf(bundle.getString("id", "0")));
            comic.setTitle(bundle.getString("title", ""));
            comic.setLink(bundle.getString("link", ""));
            comic.setSort(bundle.getString("sort", ""));
            comic.setView(Integer.valueOf(bundle.getString("view", "0")));
            comic.setUmoney(Integer.valueOf(bundle.getString("umoney", "0")));
            comic.setLabel(bundle.getString("label", ""));
            comic.setIsHot(Integer.valueOf(bundle.getString("isHot", "0")));
            comic.setIsRecommand(Integer.valueOf(bundle.getString("isRecommand", "0")));
            comic.setIsTop(Integer.valueOf(bundle.getString("isTop", "0")));
            comic.setStatus(Integer.valueOf(bundle.getString("status", "0")));
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.main, ChapterListFragment.newInstance(comic));
            // On the back stack, so back returns from the chapter list to the main pages.
            transaction.addToBackStack(null);
            transaction.commit();
            getIntent().removeExtra("title");
        }
        // Runs on every resume, after any chapter list has been pushed.
        initLeftNavigation();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a finger press outside the focused EditText, the keyboard is hidden and KeybordEvent
        // is posted before normal dispatch, so the touch still reaches its target.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context
                        .INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    EventBus.getDefault().post(new KeybordEvent());
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other actions skip super and go straight to the window, falling back to the activity's
        // own onTouchEvent when no view consumes them.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when v is an EditText and the touch lies outside its bounds in the window;
     * edges count as outside because the comparisons are strict. For an EditText at left 100 and
     * width 200, a touch at x 350 fails x < 300 and returns true.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v
                    .getWidth();
            return !(event.getX() > left) || !(event.getX() < right) || !(event.getY() > top) ||
                    !(event.getY() < bottom);
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag
                (NavigationLeftFragment.class.getName());
        // Results are passed on to the drawer fragment, found through the tag set in
        // initLeftNavigation.
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(DrawerLayoutOpenEvent event) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Type 0 only toggles the drawer. Types 1 to 3 push a page into R.id.main on the back
        // stack and then toggle the drawer, which closes it when open. Any other type leaves the
        // begun transaction uncommitted, so nothing changes.
        switch (event.getOpenType()) {
            case 0:
                handleDrawerLayout();
                break;
            case 1:
                fragmentTransaction.replace(R.id.main, LearnBiFragment.newInstance());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                handleDrawerLayout();
                break;
            case 2:
                fragmentTransaction.replace(R.id.main, SettingFragment.newInstance());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                handleDrawerLayout();
                break;
            case 3:
                fragmentTransaction.replace(R.id.main, ChangePswFragment.newInstance());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                handleDrawerLayout();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (mDrawerLayout.isDrawerOpen(mLeftNavigatinView)) {
                mDrawerLayout.closeDrawer(mLeftNavigatinView);
            } else {
                // When fragments have been pushed, the default back handling pops them, and the
                // press does not count toward exiting.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    return super.onKeyDown(keyCode, event);
                }

                // Two presses within 2000 ms exit: a press at 10000 ms with mExitTime 0 shows the
                // toast and stores 10000, and a second press at 11500 ms finishes the activity and
                // ends the process.
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    mExitTime = System.currentTimeMillis();
                } else {
                    finish();
                    System.exit(0);
                }
            }
            // Back is consumed here in every branch except the back-stack one, so the system never
            // finishes the activity by itself.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
