/*
 * Robolectric tests for the screens that the drawer rows open into MainActivity's R.id.main
 * container: the coin screen and its recharge button, the settings screen with its account switch
 * and built-in notice page, and the password change form. Each test starts MainActivity through
 * open(), clicks one row, and reads the fragment the container then holds through shown(). shown()
 * idles the main looper first so that queued fragment transactions have committed. Some checks go
 * past the UI to the server through DataManager calls made blocking, so the test thread waits for
 * each reply.
 */
package com.telvitra.wucomic;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.telvitra.wucomic.consts.Constans;
import com.telvitra.wucomic.event.main.DrawerLayoutOpenEvent;
import com.telvitra.wucomic.event.main.UpDateUbEvent;
import com.telvitra.wucomic.service.manager.DataManager;
import com.telvitra.wucomic.ui.activity.StartActivity;
import com.telvitra.wucomic.ui.activity.main.MainActivity;
import com.telvitra.wucomic.ui.fragment.WebViewFragemt;
import com.telvitra.wucomic.ui.fragment.navigation.ChangePswFragment;
import com.telvitra.wucomic.ui.fragment.navigation.LearnBiFragment;
import com.telvitra.wucomic.ui.fragment.navigation.RechargeFragment;
import com.telvitra.wucomic.ui.fragment.navigation.SettingFragment;
import com.telvitra.wucomic.utils.SharedPreferedUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The screens the drawer's rows open in MainActivity's R.id.main. */
public class DrawerScreensTest extends AppTestBase {
    /**
     * Set by open() and read by shown(); calling shown() before any open() would dereference null.
     */
    private MainActivity main;

    /**
     * Builds a request map from alternating key and value arguments, e.g. map("userId", 5) gives
     * {userId=5}; an odd count makes pairs[i + 1] throw ArrayIndexOutOfBoundsException, and a
     * non-String key throws ClassCastException.
     */
    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /**
     * Logs in directly against the server with type 1, blocks for the first reply and returns its
     * code, so a test can check what the server stored regardless of what the app cached.
     */
    private static String login(String name, String password) {
        return DataManager.getInstance().login(map("userName", name, "password", password, "type", 1)).toBlocking().first().getCode();
    }

    private Fragment shown() {
        idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.main);
    }

    /**
     * Each call starts a fresh MainActivity and replaces the field, so a test calls it only once.
     */
    private Fragment open(int row) {
        main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(row).performClick();
        return shown();
    }

    @Test
    public void uCoinsShowTheBalanceFollowUpDateUbEventAndOpenRecharge() {
        String name = newUser();
        Fragment screen = open(R.id.rl_learn_money);
        assertTrue(screen instanceof LearnBiFragment);
        TextView ub = screen.getView().findViewById(R.id.tv_ub);
        // The test expects a new user to start at 50 coins and to be at 70 after the clockOn call
        // below, once UpDateUbEvent has refreshed the label.
        assertEquals("50", ub.getText().toString());
        DataManager.getInstance().clockOn(map("userId", Constans.ID)).toBlocking().first();
        loginAs(name, "123456");
        EventBus.getDefault().post(new UpDateUbEvent());
        assertEquals("70", ub.getText().toString());
        screen.getView().findViewById(R.id.bt_recharge).performClick();
        assertTrue(shown() instanceof RechargeFragment);
    }

    @Test
    public void settingsSwitchAccountOpensTheLoginAndNoticeTheBuiltInPage() {
        Fragment screen = open(R.id.rl_setting);
        assertTrue(screen instanceof SettingFragment);
        screen.getView().findViewById(R.id.tv_switch_account).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // activity is read only once.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("loginShow", false));
        screen.getView().findViewById(R.id.tv_notice).performClick();
        Fragment notice = shown();
        assertTrue(notice instanceof WebViewFragemt);
        WebView web = notice.getView().findViewById(R.id.web_content);
        // getLastLoadData reads content passed through loadData rather than a URL, which is how
        // the notice page is checked as built in.
        assertTrue(shadowOf(web).getLastLoadData().data.contains("本APP不负任何相关责任"));

        // a second notice opened over this one and closed again leaves this page working
        EventBus.getDefault().post(new DrawerLayoutOpenEvent(2));
        shown().getView().findViewById(R.id.tv_notice).performClick();
        shown();
        main.getSupportFragmentManager().popBackStackImmediate();
        main.getSupportFragmentManager().popBackStackImmediate();
        assertSame(notice, shown());
        // Three history entries give the WebView pages to go back to, so the back key is taken by
        // goBack instead of closing the fragment.
        shadowOf(web).pushEntryToHistory("a");
        shadowOf(web).pushEntryToHistory("b");
        shadowOf(web).pushEntryToHistory("c");
        // Robolectric's WebView hands keys to no listener, so call the one that View would
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            // Both the down and the up event must be consumed, yet goBack is counted only once, so
            // only one of the two actions navigates.
            assertTrue(keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(action, KeyEvent.KEYCODE_BACK)));
        }
        idle();
        assertEquals(1, shadowOf(web).getGoBackInvocations()); // one back press, one page back
    }

    @Test
    public void changePasswordNeedsOneThenTheServerTakesIt() throws Exception {
        String name = newUser();
        Fragment screen = open(R.id.rl_changepsw);
        assertTrue(screen instanceof ChangePswFragment);
        View ok = screen.getView().findViewById(R.id.bt_change_psw);
        ok.performClick();
        assertEquals("密码不能为空", lastToast());
        ((EditText) screen.getView().findViewById(R.id.edt_new_psw)).setText("p2");
        ok.performClick();
        // The change goes to the server asynchronously, so the test polls for the success toast
        // instead of asserting right after the click.
        waitFor(() -> "修改成功".equals(lastToast()));
        assertEquals("p2", SharedPreferedUtils.getLoginPasswd(main));
        // The new password logs in and the old one no longer gets the same code, which shows the
        // server changed, not only SharedPreferences.
        assertEquals("I021000", login(name, "p2"));
        assertNotEquals("I021000", login(name, "123456"));
    }
}
