/*
 * Drives the side navigation panel: it shows the logged-in user's nickname and round avatar, lets
 * the user replace the avatar from the camera or gallery, stores an auto-buy preference, and turns
 * menu taps into EventBus events. Changing the avatar runs in stages. A tap on the head opens
 * PhotoPopupWindow, and the chosen button asks for runtime permissions through PermissionGen. The
 * granted callback starts mLqrPhotoSelectUtils, whose onFinish listener uploads the file and then
 * sends the returned download URL to updateInfo. Nickname changes instead go through
 * UpdateInfoPresenter when a KeybordEvent arrives, with the result delivered to mUpdateView, and
 * both paths report success by posting UpDateUserInfoEvent. initView must run before initData and
 * any click, since it binds the views, the presenter and the photo helper they use.
 */
package com.telvitra.wucomic.ui.fragment.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telvitra.wucomic.R;
import com.telvitra.wucomic.consts.Constans;
import com.telvitra.wucomic.event.main.DrawerLayoutOpenEvent;
import com.telvitra.wucomic.event.main.KeybordEvent;
import com.telvitra.wucomic.event.main.UpDateUserInfoEvent;
import com.telvitra.wucomic.service.entity.UpdateInfo;
import com.telvitra.wucomic.service.entity.UserInfo;
import com.telvitra.wucomic.service.manager.DataManager;
import com.telvitra.wucomic.service.presenster.start.UpdateInfoPresenter;
import com.telvitra.wucomic.service.view.start.UpdateView;
import com.telvitra.wucomic.service.vo.homeschool.UploadFileVo;
import com.telvitra.wucomic.ui.ZJApplication;
import com.telvitra.wucomic.ui.fragment.base.BaseToolBarFragment;
import com.telvitra.wucomic.ui.popupwindow.PhotoPopupWindow;
import com.telvitra.wucomic.utils.LQRPhotoSelectUtils;
import com.telvitra.wucomic.utils.SharedPreferedUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NavigationLeftFragment extends BaseToolBarFragment implements View.OnClickListener {

    private static String TAG = "NavigationLeftFragment";

    EditText edtUserName;
    ImageView imgUserHead;
    InputMethodManager imm;
    /**
     * Taken from ZJApplication in initData; when it is null, the name and avatar keep their layout
     * defaults.
     */
    private UserInfo mUserInfo;



    @Override
    public View initView(LayoutInflater inflater) {

        // Kept as a field so the anonymous popup listeners in onClick can hand this fragment to
        // PermissionGen, since inside them this refers to the listener.
        mFragment = this;
        zjApplication = (ZJApplication)getActivity().getApplication();
        View view = inflater.inflate(R.layout.fragment_navigation, null);
        edtUserName = view.findViewById(R.id.edt_user_name);
        edtUserName.setOnClickListener(this);
        view.findViewById(R.id.rl_learn_money).setOnClickListener(this);
        view.findViewById(R.id.rl_setting).setOnClickListener(this);
        view.findViewById(R.id.rl_changepsw).setOnClickListener(this);
        imgUserHead = view.findViewById(R.id.img_user_head);
        imgUserHead.setOnClickListener(this);
        // The presenter is started and given mUpdateView here, so it is ready before any
        // KeybordEvent calls updateInfo on it.
        mUpdateInfoPresenter.onCreate();
        mUpdateInfoPresenter.attachView(mUpdateView);
        // Builds mLqrPhotoSelectUtils, which casts mContext to Activity, so this fragment must be
        // hosted with an Activity context or the cast throws.
        init();
        this.imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        CheckBox checkBox = view.findViewById(R.id.checkbox_autobuy);
        checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferedUtils.saveUseAutoBuy(getContext(), isChecked);
            }
        });
        // The listener is attached before the saved value is restored, so setChecked can fire it
        // once and write the same value straight back.
        checkBox.setChecked(SharedPreferedUtils.getUseAutoBuy(getContext()));
        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mUserInfo = zjApplication.getUserInfo();
        if (mUserInfo != null) {
            edtUserName.setText(mUserInfo.getData().getNick());
            // The placeholder shows while the avatar loads, and circleCrop makes the image round,
            // matching the crop used for the local preview in init.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.default_header)
                    .circleCrop();
            Glide.with(mContext).load(mUserInfo.getData().getAvatars()).apply(options).into(imgUserHead);
        }
    }

    private void init() {
        // The listener receives the captured or picked image twice over: as a File for the upload
        // and as a Uri for the on-screen preview.
        mLqrPhotoSelectUtils = new LQRPhotoSelectUtils((Activity) mContext, new LQRPhotoSelectUtils.PhotoSelectListener() {
            @Override
            public void onFinish(File outputFile, Uri outputUri) {
                // The file is uploaded first, and only the download URL the server returns, not
                // the local file, is written to the profile.
                DataManager.getInstance().uploadFile(outputFile, new Observer<UploadFileVo>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "onCompleted() called");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An upload failure is only logged, and the preview set below stays even
                        // though the stored avatar is unchanged.
                        Log.d(TAG, "onError() called with: e = [" + e + "]");
                    }

                    @Override
                    public void onNext(UploadFileVo uploadFileVo) {
                        Log.d(TAG, "onNext() called with: e = [" + uploadFileVo + "]");
                        String downloadurl = uploadFileVo.getData().getDownloadurl();
                        Map<String, Object> param = new HashMap<>();
                        // The profile to change is identified by Constans.ID and
                        // Constans.USERTYPE.
                        param.put("id", Constans.ID);
                        param.put("avatars", downloadurl);
                        param.put("type", Constans.USERTYPE);
                        // The request runs on the io scheduler and its observer runs on the main
                        // thread.
                        DataManager.getInstance().updateInfo(param)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<UpdateInfo>() {
                            @Override
                            public void onCompleted() {
                                Log.d(TAG, "onCompleted() called");
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.d(TAG, "onError() called with: e = [" + e + "]");
                            }

                            @Override
                            public void onNext(UpdateInfo updateInfo) {
                                Log.d(TAG, "onNext() called with: e = [" + updateInfo + "]");
                                // Any emitted UpdateInfo counts as success here; its code is not
                                // checked the way mUpdateView checks it.
                                EventBus.getDefault().post(new UpDateUserInfoEvent());
                            }
                        });
                    }
                });
                // The preview comes from the local Uri and shows at once, without waiting for the
                // upload running above.
                RequestOptions options = new RequestOptions()
                        .circleCrop();
                Glide.with(mContext).load(outputUri).apply(options)
                        .into(imgUserHead);
            }
        }, true);
    }




    private LQRPhotoSelectUtils mLqrPhotoSelectUtils;

    public static NavigationLeftFragment newInstance() {
        return new NavigationLeftFragment();
    }


    PhotoPopupWindow mPhotoPopupWindow;


    Fragment mFragment;

    /**
     * PermissionGen calls this once the camera and storage permissions requested with code 10001
     * are granted.
     */
    @PermissionSuccess(requestCode = 10001)
    private void takePhoto() {
        mLqrPhotoSelectUtils.takePhoto();
    }

    /**
     * Called once the storage permissions requested with code 10002 are granted.
     */
    @PermissionSuccess(requestCode = 10002)
    private void selectPhoto() {
        mLqrPhotoSelectUtils.selectPhoto();
    }

    /**
     * A denial of either request ends in the same settings dialog.
     */
    @PermissionFail(requestCode = 10001)
    private void showTakePhotoTip() {
        showDialog();
    }

    @PermissionFail(requestCode = 10002)
    private void showSelectPhotoTip() {
        showDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The annotated callbacks depend on this line: PermissionGen learns the outcome only
        // through this forwarding and then invokes the method whose annotation matches
        // requestCode.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, goes to the photo helper so it can finish the
        // camera or gallery flow.
        mLqrPhotoSelectUtils.attachToActivityForResult(requestCode, resultCode, data);
    }

    /**
     * Explains that photos need camera and storage access and offers a jump to this app's system
     * details screen, where those permissions can be switched on.
     */
    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle("权限申请");
        builder.setMessage("在设置-应用-虎嗅-权限 中开启相机、存储权限，才能正常使用拍照或图片选择功能");

        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // A package: URI built from this app's own package name selects its details page.
                intent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
                startActivity(intent);
            }
        });

        // Cancel does nothing beyond the dialog's default dismissal.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.create().show();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_user_head:
                // A new popup is built on each tap, and the field lets its button listeners
                // dismiss it before asking for permissions.
                mPhotoPopupWindow = new PhotoPopupWindow((Activity) mContext, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPhotoPopupWindow.dismiss();
                        // Storage only, code 10002, which leads to selectPhoto on success.
                        PermissionGen.needPermission(mFragment, 10002, new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        });
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPhotoPopupWindow.dismiss();
                        // Camera plus storage, code 10001, which leads to takePhoto on success.
                        PermissionGen.with(mFragment).addRequestCode(10001).permissions(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA)
                                .request();
                    }
                });
                // The popup is anchored to the window's decor view, so it sits at the bottom of
                // the whole screen rather than of this panel.
                View rootView = getActivity().getWindow().getDecorView();
                // 设置好参数之后再show
                mPhotoPopupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.rl_learn_money:
                // Menu rows do no work here; each posts DrawerLayoutOpenEvent with its own value
                // (1, 2 or 3) for a subscriber to act on. A click on edt_user_name, though
                // registered, falls through to default.
                EventBus.getDefault().post(new DrawerLayoutOpenEvent(1));
                break;
            case R.id.rl_setting:
                EventBus.getDefault().post(new DrawerLayoutOpenEvent(2));
                break;
            case R.id.rl_changepsw:
                EventBus.getDefault().post(new DrawerLayoutOpenEvent(3));
                break;

            default:
                break;


        }
    }

    private ZJApplication zjApplication;
    private UpdateInfoPresenter mUpdateInfoPresenter = new UpdateInfoPresenter(mContext);

    /**
     * Receives the nickname update result. Only a response whose code equals "I021000" posts
     * UpDateUserInfoEvent, and other codes and errors are ignored.
     */
    private UpdateView mUpdateView = new UpdateView() {
        @Override
        public void onSuccess(UpdateInfo updateInfo) {
            if(TextUtils.equals(updateInfo.getCode(), "I021000")){
                EventBus.getDefault().post(new UpDateUserInfoEvent());
            }
        }

        @Override
        public void onError(String msg) {

        }

    };


    /**
     * Runs on the main thread because it reads edtUserName. The current text, even if empty, is
     * sent as the new nick for the stored login id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKeybordEvent(KeybordEvent keybordEvent) {
        int loginId = SharedPreferedUtils.getLoginId(mContext);
        String nick = edtUserName.getText().toString();
        Map<String, Object> param = new HashMap<>();
        param.put("id", loginId);
        param.put("nick", nick);
        param.put("type", Constans.USERTYPE);
        mUpdateInfoPresenter.updateInfo(param);
    }
}
