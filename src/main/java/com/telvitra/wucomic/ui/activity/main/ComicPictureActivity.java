/*
 * Shows one comic chapter full-screen and lets the reader step to the previous or next chapter.
 * The chapter list and a starting index arrive in the launch extras, and position is the cursor
 * into that list: the title text and the ComicFragment in comic_content are both rebuilt from
 * comicDetails.get(position). A step first asks checkGoodPay about the target chapter. Only inside
 * its onCanUse callback does the step move the cursor, record reading history and swap the
 * fragment. The bottom bar starts hidden and is then shown or hidden by BottomBarVisibleEvent.
 */
package com.telvitra.wucomic.ui.activity.main;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvitra.wucomic.R;
import com.telvitra.wucomic.consts.Constans;
import com.telvitra.wucomic.event.BottomBarVisibleEvent;
import com.telvitra.wucomic.service.entity.ComicDetail;
import com.telvitra.wucomic.service.manager.DataManager;
import com.telvitra.wucomic.service.vo.base.BaseVo;
import com.telvitra.wucomic.ui.activity.base.BaseActivity;
import com.telvitra.wucomic.ui.fragment.main.ComicFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observer;

public class ComicPictureActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ComicPictureActivity";
    /**
     * Chapter list passed in as the serializable "list" extra; its order defines what previous and
     * next mean.
     */
    List<ComicDetail> comicDetails;
    /**
     * Index of the chapter on screen, kept within 0 to comicDetails.size() - 1 by the bounds
     * checks in onClick.
     */
    int position;

    TextView title;
    /**
     * llBottom and mBottomBar are both looked up from R.id.ll_bottom, so they refer to the same
     * view.
     */
    LinearLayout llBottom;
    TextView tvLast;
    TextView tvNext;

    LinearLayout mBottomBar;

    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // requestWindowFeature must be called before setContentView or Android throws; with the
        // fullscreen flag this removes both the title bar and the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager
                .LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_comic_picture);

        // The shared title include is hidden, and the bottom bar stays hidden until a
        // BottomBarVisibleEvent asks for it.
        findViewById(R.id.include_title).setVisibility(View.GONE);
        mBottomBar = findViewById(R.id.ll_bottom);
        mBottomBar.setVisibility(View.GONE);

        // The caller must supply both extras: getExtras() returns null for an intent without
        // extras, and initView reads the list immediately to build the first fragment.
        position = getIntent().getExtras().getInt("position");
        comicDetails = (List<ComicDetail>) getIntent().getExtras().getSerializable("list");
        // initView must run before initData because initData writes to title, which initView looks
        // up.
        initView();
        initData();
    }

    /**
     * EventBus delivers this on the main thread, so the view can be changed directly whichever
     * thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(BottomBarVisibleEvent event) {
        if (event.visible) {
            mBottomBar.setVisibility(View.VISIBLE);
        } else {
            mBottomBar.setVisibility(View.GONE);
        }
    }

    private void initData() {
        // The chapter's extra field is what the header shows as its title.
        title.setText(comicDetails.get(position).getExtra());
    }

    private void initView() {
        llBottom = findViewById(R.id.ll_bottom);
        tvLast = findViewById(R.id.tv_last);
        title = findViewById(R.id.title);
        findViewById(R.id.ll_back).setOnClickListener(this);
        tvLast.setOnClickListener(this);
        tvNext = findViewById(R.id.tv_next);
        tvNext.setOnClickListener(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace drops any fragment already in comic_content, so only the current chapter's
        // content is hosted.
        transaction.replace(R.id.comic_content, ComicFragment.newInstance(comicDetails
                .get(position).getId()));
        transaction.commit();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public List<File> imageCacheFile = new ArrayList<>();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_last:
                // At index 0 there is no earlier chapter, so only a toast is shown; with position
                // 3 the target is comicDetails.get(2).
                if (position > 0) {
                    final ComicDetail comicDetail = comicDetails
                            .get(position - 1);
                    String title = comicDetail.getExtra();
                    int free = comicDetail.getFree();
                    int umoney = comicDetail.getUmoney();
                    // position is decremented only inside onCanUse, so until the check reports the
                    // chapter usable, the cursor, title and fragment stay as they are.
                    checkGoodPay(title, comicDetail.getId(), free, umoney, comicDetail.getCategory(), new OnCheckGoodListener() {
                        @Override
                        public void onCanUse() {
                            position--;
                            Map<String, Object> maps = new HashMap<>();
                            // Reports the opened chapter to the history service with typeId 3; the
                            // observer only logs, so a failed request does not affect navigation.
                            maps.put("userId", Constans.ID);
                            maps.put("typeId", 3);
                            maps.put("measureId", comicDetail.getId());
                            DataManager.getInstance().setUserHistory(maps, new Observer<BaseVo>() {
                                @Override
                                public void onCompleted() {
                                    Log.d(TAG, "onCompleted: ");
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Log.d(TAG, "onError: ");
                                }

                                @Override
                                public void onNext(BaseVo baseVo) {
                                    Log.d(TAG, "onNext: ");
                                }
                            });
                            // Reads position after the decrement, so the title and the new
                            // fragment come from the same chapter that was checked.
                            ComicPictureActivity.this.title.setText(comicDetails
                                    .get(position).getExtra());
                            FragmentTransaction transaction = getSupportFragmentManager()
                                    .beginTransaction();
                            transaction.replace(R.id.comic_content, ComicFragment
                                    .newInstance(comicDetails.get(position)
                                            .getId()));
                            transaction.commit();
                        }
                    });
                } else {
                    Toast.makeText(mContext, "没有上一话了", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.tv_next:
                // With 5 chapters the last valid index is 4, so next at position 4 only shows the
                // toast, while at 3 it targets index 4.
                if (position < comicDetails.size() - 1) {

                    final ComicDetail comicDetail = comicDetails
                            .get(position + 1);

                    String title = comicDetail.getExtra();
                    int free = comicDetail.getFree();
                    int umoney = comicDetail.getUmoney();

                    checkGoodPay(title, comicDetail.getId(), free, umoney, comicDetail.getCategory(), new OnCheckGoodListener() {
                        @Override
                        public void onCanUse() {
                            // Mirrors the previous-chapter branch: the increment comes before the
                            // history call, the title update and the fragment swap, which all read
                            // the new position.
                            position++;
                            Map<String, Object> maps = new HashMap<>();
                            maps.put("userId", Constans.ID);
                            maps.put("typeId", 3);
                            maps.put("measureId", comicDetail.getId());
                            DataManager.getInstance().setUserHistory(maps, new Observer<BaseVo>() {
                                @Override
                                public void onCompleted() {
                                    Log.d(TAG, "onCompleted: ");
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Log.d(TAG, "onError: ");
                                }

                                @Override
                                public void onNext(BaseVo baseVo) {
                                    Log.d(TAG, "onNext: ");
                                }
                            });
                            ComicPictureActivity.this.title.setText(comicDetails
                                    .get(position).getExtra());
                            FragmentTransaction transaction = getSupportFragmentManager()
                                    .beginTransaction();
                            transaction.replace(R.id.comic_content, ComicFragment
                                    .newInstance(comicDetails.get(position)
                                            .getId()));
                            transaction.commit();
                        }
                    });

                } else {
                    Toast.makeText(mContext, "没有下一话了", Toast.LENGTH_LONG).show();
                }


                break;
        }

    }

}
