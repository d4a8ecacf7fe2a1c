/*
 * Robolectric tests for the left drawer in MainActivity: saving the nickname when focus leaves its
 * field, the auto-buy checkbox, the events its rows post, the avatar flow from gallery pick
 * through crop to upload, and the dialog shown when storage permission is refused. Events records
 * what is posted on the default EventBus between register and unregister. Each test unregisters in
 * finally so that a failure does not leave it subscribed. The avatar test drives the lifecycle
 * through an ActivityController and delivers the picker and cropper results between stop and
 * restart, as when another app has been in front.
 */
package com.telvitra.wucomic;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.telvitra.wucomic.event.main.DrawerLayoutOpenEvent;
import com.telvitra.wucomic.event.main.UpDateUserInfoEvent;
import com.telvitra.wucomic.ui.activity.main.MainActivity;
import com.telvitra.wucomic.ui.fragment.main.NavigationLeftFragment;
import com.telvitra.wucomic.utils.SharedPreferedUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class DrawerTest extends AppTestBase {
    /**
     * JUnit builds a new test instance per test method, so this recorder starts empty in each
     * test.
     */
    private final Events events = new Events();

    /**
     * True once any recorded event is an instance of type, subclasses included.
     */
    private boolean got(Class<?> type) {
        return events.got.stream().anyMatch(type::isInstance);
    }

    /**
     * Opens the avatar popup and taps its gallery item; the popup is reached through the
     * application shadow's latest PopupWindow, since it sits in its own window and not in the
     * activity's view tree.
     */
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
            // A touch at (2000, 2000), far outside the field, while the field holds focus is what
            // triggers the save; setCurrentFocus above makes that focus visible to getCurrentFocus
            // under Robolectric.
            main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2000, 2000, 0));
            // Saving is asynchronous; UpDateUserInfoEvent marks its end, after which the server
            // should hold the new nick.
            waitFor(() -> got(UpDateUserInfoEvent.class));
            assertEquals("新昵称", serverUser().getNick());

            CheckBox autoBuy = main.findViewById(R.id.checkbox_autobuy);
            // The checkbox starts checked, so one click turns auto-buy off in SharedPreferences.
            assertTrue(autoBuy.isChecked());
            autoBuy.performClick();
            assertFalse(SharedPreferedUtils.getUseAutoBuy(main));

            main.findViewById(R.id.rl_learn_money).performClick();
            main.findViewById(R.id.rl_setting).performClick();
            main.findViewById(R.id.rl_changepsw).performClick();
            // The three rows post DrawerLayoutOpenEvent with types 1, 2 and 3 in click order; the
            // filter drops the UpDateUserInfoEvent and any other event recorded earlier.
            assertEquals(List.of(1, 2, 3), events.got.stream().filter(e -> e instanceof DrawerLayoutOpenEvent)
                    .map(e -> ((DrawerLayoutOpenEvent) e).getOpenType()).collect(Collectors.toList()));
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void avatarFromTheGalleryIsCroppedUploadedAndSavedAcrossResumes() throws Exception {
        newUser();
        // Granting storage permissions up front makes the gallery tap start ACTION_PICK instead of
        // the permission request seen in the last test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ComponentName cropApp = new ComponentName("crop.app", "crop.app.Crop");
        IntentFilter cropFilter = new IntentFilter("com.android.camera.action.CROP");
        cropFilter.addDataType("image/*");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(cropApp);
        packages.addIntentFilterForActivity(cropApp, cropFilter);
        ActivityController<MainActivity> controller = startController(MainActivity.class, new Intent());
        MainActivity main = controller.get();
        chooseGallery(main);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        Uri uri = Uri.parse("content://media/external/images/media/7");
        // Registering a stream for the picked uri lets the app open that content; these three
        // bytes are not the image that is later uploaded.
        shadowOf(main.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        // Pausing and stopping before receiveResult and restarting after it matches a return from
        // another app; the next intent started for a result is then the crop.
        controller.pause().stop();
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        controller.restart().resume();
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());

        // The crop intent names its output uri in EXTRA_OUTPUT; the test writes a real PNG there
        // before returning RESULT_OK and later compares the uploaded file with it byte for byte.
        // The path is relative to the working directory.
        byte[] cropped = Files.readAllBytes(Paths.get("stubs/server/img/cover1.png"));
        try (OutputStream out = main.getContentResolver().openOutputStream(
                (Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(cropped);
        }
        EventBus.getDefault().register(events);
        try {
            controller.pause().stop();
            shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
            controller.restart().resume();
            waitFor(() -> got(UpDateUserInfoEvent.class));
        } finally {
            EventBus.getDefault().unregister(events);
        }
        // Fetches the avatar URL the server now reports and expects exactly the PNG bytes written
        // for the crop.
        try (InputStream in = new URL(serverUser().getAvatars()).openStream()) {
            assertArrayEquals(cropped, in.readAllBytes());
        }
        // The drawer made at the next resume shows the saved avatar from the refreshed user info.
        waitFor(() -> serverUser().getAvatars().equals(app().getUserInfo().getData().getAvatars()));
        // A full stop and restart cycle rebuilds the drawer from app().getUserInfo(), which the
        // wait above ensured already holds the new avatar.
        controller.pause().stop().restart().resume();
        // Only the centre pixel is compared, since the image view may hold a scaled copy of the
        // bitmap; the method's NATIVE graphics mode is what gives real pixel values.
        Bitmap image = BitmapFactory.decodeByteArray(cropped, 0, cropped.length);
        ImageView head = main.findViewById(R.id.img_user_head);
        waitFor(() -> {
            Bitmap shown = ((BitmapDrawable) head.getDrawable()).getBitmap();
            return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)
                    == image.getPixel(image.getWidth() / 2, image.getHeight() / 2);
        });
    }

    @Test
    public void deniedPermissionShowsTheSettingsDialog() {
        newUser();
        MainActivity main = start(MainActivity.class, new Intent());
        chooseGallery(main);
        // Without granted permissions the tap starts the system permission request, which
        // Robolectric records as an activity started for a result with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        // The drawer fragment is found by its class name used as tag, and its callback is called
        // directly with a denied result, because Robolectric delivers no permission answer by
        // itself.
        Fragment left = main.getSupportFragmentManager().findFragmentByTag(NavigationLeftFragment.class.getName());
        left.onRequestPermissionsResult(10002, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("权限申请"));
    }
}
