/*
 * Covers StartActivity, the splash screen. With no saved login id it registers a generated account
 * and logs in; with a saved id it loads that user's info. It then opens MainActivity, or
 * LoginActivity when the intent sets loginShow. An unknown id or a stopped server leaves the user
 * info null, but MainActivity still opens.
 */
package com.telvitra.wucomic;

import android.content.Intent;

import com.telvitra.wucomic.consts.Constans;
import com.telvitra.wucomic.ui.ZJApplication;
import com.telvitra.wucomic.ui.activity.LoginActivity;
import com.telvitra.wucomic.ui.activity.StartActivity;
import com.telvitra.wucomic.ui.activity.main.MainActivity;
import com.telvitra.wucomic.utils.SharedPreferedUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    @Test
    public void firstRunRegistersLogsInAndOpensMainAfterTheSplash() throws Exception {
        final ZJApplication app = (ZJApplication) RuntimeEnvironment.getApplication();
        final StartActivity start = start(StartActivity.class, new Intent());
        waitFor(() -> app.getUserInfo() != null);
        int id = SharedPreferedUtils.getLoginId(app);
        assertNotEquals(-1, id);
        // The generated account name starts with "u" and gets a non-empty saved password; the new
        // id is saved, copied into Constans.ID and matches the loaded user.
        assertTrue(SharedPreferedUtils.getLoginUserId(app).startsWith("u"));
        assertFalse(SharedPreferedUtils.getLoginPasswd(app).isEmpty());
        assertEquals(id, Constans.ID);
        assertEquals(id, app.getUserInfo().getData().getId());

        // The next screen waits for the splash delay, so nothing starts until the clock moves 2
        // seconds ahead.
        assertNull(shadowOf(start).getNextStartedActivity());
        idleFor(2000);
        assertTrue(start.isFinishing());
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // On this path the MainActivity intent carries an empty downloadUrl and an isForce of 0.
        assertEquals("", next.getStringExtra("downloadUrl"));
        assertEquals(0, next.getIntExtra("isForce", -1));
    }

    private String splash(Intent intent) throws Exception {
        StartActivity start = start(StartActivity.class, intent);
        waitFor(() -> {
            // Advancing the clock 100 ms on each poll lets the splash delay run out while waitFor
            // keeps checking.
            idleFor(100);
            return shadowOf(start).peekNextStartedActivity() != null;
        });
        // Only the class name is returned, and the intent is consumed by the read.
        return shadowOf(start).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aSavedIdGoesStraightToUserInfoThenToMainOrToLoginWhenAsked() throws Exception {
        ZJApplication app = (ZJApplication) RuntimeEnvironment.getApplication();
        // A saved id of 2 skips registration: the splash loads that user, whose vip field is "1",
        // and keeps the saved account name.
        SharedPreferedUtils.saveLoginUserId(app, "vip");
        SharedPreferedUtils.saveLoginId(app, 2);
        assertEquals(MainActivity.class.getName(), splash(new Intent()));
        assertEquals("vip", SharedPreferedUtils.getLoginUserId(app));
        assertEquals("1", app.getUserInfo().getData().getVip());
        assertEquals(2, Constans.ID);
        // With loginShow set to true, the same splash goes to LoginActivity instead of
        // MainActivity.
        assertEquals(LoginActivity.class.getName(), splash(new Intent().putExtra("loginShow", true)));
    }

    @Test
    public void anUnknownIdOrNoServerStillOpensMain() throws Exception {
        ZJApplication app = (ZJApplication) RuntimeEnvironment.getApplication();
        // Id 999999 matches no server user, and id -1 with the server stopped gets no answer;
        // either way the user info stays null and MainActivity still opens.
        SharedPreferedUtils.saveLoginId(app, 999999);
        assertEquals(MainActivity.class.getName(), splash(new Intent()));
        assertNull(app.getUserInfo());
        SharedPreferedUtils.saveLoginId(app, -1);
        stopServer();
        try {
            assertEquals(MainActivity.class.getName(), splash(new Intent()));
        } finally {
            restartServer();
        }
        assertNull(app.getUserInfo());
    }
}
