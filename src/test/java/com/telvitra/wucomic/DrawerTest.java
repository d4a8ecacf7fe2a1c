package com.telvitra.wucomic;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.telvitra.wucomic.event.main.DrawerLayoutOpenEvent;
import com.telvitra.wucomic.event.main.UpDateUserInfoEvent;
import com.telvitra.wucomic.ui.activity.main.MainActivity;
import com.telvitra.wucomic.ui.fragment.main.NavigationLeftFragment;
import com.telvitra.wucomic.utils.SharedPreferedUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class DrawerTest extends AppTestBase {
    private final Events events = new Events();

    private boolean got(Class<?> type) {
        return events.got.stream().anyMatch(type::isInstance);
    }

    private static void chooseGallery(MainActivity main) {
        main.findViewById(R.id.img_user_head).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.tv_gallery).performClick();
    }

    @Test
    public void drawerSavesNickAutoBuyAndPostsItsRows() throws Exception {
        newUser();
        MainActivity main = start(MainActivity.class, new Intent());
        EditText nick = main.findViewById(R.id.edt_user_name);
        assertEquals(serverUser().getNick(), nick.getText().toString());

        EventBus.getDefault().register(events);
        try {
            nick.requestFocus();
            shadowOf(main).setCurrentFocus(nick);
            nick.setText("新昵称");
            main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2000, 2000, 0));
            waitFor(() -> got(UpDateUserInfoEvent.class));
            assertEquals("新昵称", serverUser().getNick());

            CheckBox autoBuy = main.findViewById(R.id.checkbox_autobuy);
            assertTrue(autoBuy.isChecked());
            autoBuy.performClick();
            assertFalse(SharedPreferedUtils.getUseAutoBuy(main));

            main.findViewById(R.id.rl_learn_money).performClick();
            main.findViewById(R.id.rl_setting).performClick();
            main.findViewById(R.id.rl_changepsw).performClick();
            assertEquals(List.of(1, 2, 3), events.got.stream().filter(e -> e instanceof DrawerLayoutOpenEvent)
                    .map(e -> ((DrawerLayoutOpenEvent) e).getOpenType()).collect(Collectors.toList()));
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void avatarFromTheGalleryIsUploadedAndSaved() throws Exception {
        newUser();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = start(MainActivity.class, new Intent());
        chooseGallery(main);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        byte[] picked = {1, 2, 3, 4, 5};
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(main.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picked));
        EventBus.getDefault().register(events);
        try {
            shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
            waitFor(() -> got(UpDateUserInfoEvent.class));
        } finally {
            EventBus.getDefault().unregister(events);
        }
        try (InputStream in = new URL(serverUser().getAvatars()).openStream()) {
            assertArrayEquals(picked, in.readAllBytes());
        }
    }

    @Test
    public void deniedPermissionShowsTheSettingsDialog() {
        newUser();
        MainActivity main = start(MainActivity.class, new Intent());
        chooseGallery(main);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        Fragment left = main.getSupportFragmentManager().findFragmentByTag(NavigationLeftFragment.class.getName());
        left.onRequestPermissionsResult(10002, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("权限申请"));
    }
}
