/*
 * Robolectric tests for MainActivity behaviour driven by launch extras and input: the update
 * dialog and its download-then-install path, opening the reader for hot content, opening a comic's
 * chapter list, the bottom navigation kept in step with the main pager, and back-key and touch
 * handling. main() and controller() both point the given intent at MainActivity and start it
 * through startController. controller() returns the ActivityController so a test can drive later
 * lifecycle steps. Dialogs are read through ShadowDialog and started activities through the
 * shadows of the activity or the application.
 */
package com.telvitra.wucomic;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;

import com.telvitra.wucomic.consts.Constans;
import com.telvitra.wucomic.event.main.KeybordEvent;
import com.telvitra.wucomic.service.entity.ComicDetail;
import com.telvitra.wucomic.ui.ZJApplication;
import com.telvitra.wucomic.ui.activity.main.ComicPictureActivity;
import com.telvitra.wucomic.ui.activity.main.MainActivity;
import com.telvitra.wucomic.ui.fragment.learn.ChapterListFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {
    /**
     * MIME type the test expects on both the download request and the install intent.
     */
    private final String apk = "application/vnd.android.package-archive";

    private MainActivity main(Intent extras) {
        return controller(extras).get();
    }

    private ActivityController<MainActivity> controller(Intent extras) {
        return startController(MainActivity.class, extras.setClass(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /**
     * force is passed as isForce: with 1 cancelling keeps the dialog open, with 0 it closes. Each
     * call starts a new activity and returns the dialog just shown, after checking that it carries
     * the update title.
     */
    private AlertDialog update(int force) {
        main(new Intent().putExtra("downloadUrl", Constans.BASE_URL + "wu.apk").putExtra("isForce", force));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(dialog.getContext().getString(R.string.str_update_tip_title)));
        return dialog;
    }

    @Test
    public void updateCancelsUnlessForcedAndOkDownloadsThenInstalls() {
        AlertDialog forced = update(1);
        forced.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("仅升级后才能观看更多", lastToast());
        assertTrue(forced.isShowing());
        AlertDialog optional = update(0);
        optional.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(optional.isShowing());

        // A third dialog's OK enqueues a download; getRequest(0) is the first request the shadow
        // DownloadManager recorded.
        update(0).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Application app = RuntimeEnvironment.getApplication();
        DownloadManager.Request request = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0);
        assertEquals(Constans.BASE_URL + "wu.apk", shadowOf(request).getUri().toString());
        assertEquals(apk, shadowOf(request).getMimeType());
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL); // so the file has a uri
        // another download's completion starts nothing; this one's starts the install
        for (long id = 1; id >= 0; id--) {
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            idle();
            // The loop sends id 1 first, which starts nothing, then id 0, which the test treats as
            // this request's id and whose completion starts the install.
            assertEquals(id == 1, shadowOf(app).peekNextStartedActivity() == null);
        }
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(apk, install.getType());
        assertNotNull(install.getData());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void hotContentOpensTheReaderAtItsFirstChapter() throws Exception {
        MainActivity main = main(new Intent().putExtra("downloadUrl", "").putExtra("osContentHot", 1));
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ComicPictureActivity.class.getName(), next.getComponent().getClassName());
        // The reader starts at position 0 with all three chapters, the first having id 101.
        assertEquals(0, next.getIntExtra("position", -1));
        List<ComicDetail> list = (List<ComicDetail>) next.getSerializableExtra("list");
        assertEquals(3, list.size());
        assertEquals(101, list.get(0).getId());
    }

    @Test
    public void bottomNavigationAndPagerFollowEachOtherAndSignInfoIsKept() throws Exception {
        loginAs("reader", "123456");
        ZJApplication app = app();
        ActivityController<MainActivity> controller = controller(new Intent());
        MainActivity main = controller.get();
        ViewPager pager = main.findViewById(R.id.main_viewpager);
        Menu menu = ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).getMenu();
        main.findViewById(R.id.navigation_read).performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(menu.findItem(R.id.navigation_read).isChecked());
        assertEquals(R.mipmap.read_c, shadowOf(menu.findItem(R.id.navigation_read).getIcon()).getCreatedFromResId());
        controller.pause().stop().restart().start().resume(); // back from another screen: the tab stays
        idle();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        idle();
        assertTrue(menu.findItem(R.id.navigation_learn).isChecked());
        assertEquals(R.mipmap.learn_c, shadowOf(menu.findItem(R.id.navigation_learn).getIcon()).getCreatedFromResId());
        assertEquals(R.mipmap.read_uc, shadowOf(menu.findItem(R.id.navigation_read).getIcon()).getCreatedFromResId());

        waitFor(() -> app.getSignInfo() != null);
        // Sign info has one entry per day of the week so far, e.g. 4 on a Wednesday, since
        // Calendar counts Sunday as 1.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_WEEK), app.getSignInfo().getData().size());
    }

    /**
     * Sends a full down and up pair, as a real key press does, then idles so posted work runs.
     */
    private static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /**
     * Adds the view's window position to the local x and y, since dispatchTouchEvent expects
     * window coordinates; only a DOWN is sent.
     */
    private static void touch(Activity activity, View view, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
    }

    @Test
    public void backWarnsOnceDrawerOpensAndTapOutsideTheFieldPostsKeybordEvent() {
        MainActivity main = main(new Intent());
        // A first back press only warns and keeps the activity.
        back(main);
        assertEquals("再按一次退出程序", lastToast());
        assertFalse(main.isFinishing());

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        main.findViewById(R.id.img_person).performClick();
        for (int i = 0; i < 50; i++) {
            drawer.computeScroll(); // the slide runs from draw(), which Robolectric never calls
            idleFor(20);
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        Events keys = new Events();
        EventBus.getDefault().register(keys);
        try {
            View field = main.findViewById(R.id.edt_user_name);
            assertTrue(field.requestFocus());
            shadowOf(main).setCurrentFocus(field); // Robolectric's getCurrentFocus() reads only this
            touch(main, field, field.getWidth() / 2f, field.getHeight() / 2f);
            // A touch in the middle of the focused field posts nothing; one three heights down,
            // below the field, posts KeybordEvent.
            assertEquals(0, keys.got.size());
            touch(main, field, field.getWidth() / 2f, field.getHeight() * 3f);
            assertTrue(keys.got.get(0) instanceof KeybordEvent);
        } finally {
            EventBus.getDefault().unregister(keys);
        }
    }

    @Test
    public void aComicInTheExtrasOpensItsChapterListAndBackPopsIt() {
        ActivityController<MainActivity> controller = controller(new Intent().putExtra("title", "漫画一").putExtra("id", "1"));
        MainActivity main = controller.get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main) instanceof ChapterListFragment);
        assertTrue(texts(main.findViewById(R.id.main)).contains("漫画一"));
        controller.pause().resume(); // opened once, not again on each resume
        back(main);
        // Back pops the chapter list off R.id.main instead of giving the exit warning, so no toast
        // appears.
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.main));
        assertNull(lastToast());
    }
}
