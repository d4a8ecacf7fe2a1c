package com.telvitra.wucomic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.telvitra.wucomic.consts.Constans;
import com.telvitra.wucomic.service.entity.UserInfo;
import com.telvitra.wucomic.service.manager.DataManager;
import com.telvitra.wucomic.ui.ZJApplication;
import com.telvitra.wucomic.utils.SharedPreferedUtils;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.ComicServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the server replacement once on a free loopback port and points the app's setting at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private static ComicServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = ComicServer.start(0);
            Constans.BASE_URL = "http://127.0.0.1:" + server.port() + "/";
        }
    }

    /** Stops the server, so that requests fail until restartServer(). */
    protected static void stopServer() {
        server.stop();
    }

    /** A new server on the same address, seeded afresh from its data file. */
    protected static void restartServer() throws Exception {
        server = ComicServer.start(server.port());
    }

    /** Stands in for the server on the app's address (after stopServer()) with the given answers. */
    protected static HttpServer serveOnAppPort(HttpHandler handler) throws IOException {
        HttpServer stand = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(Constans.BASE_URL).getPort()), 0);
        stand.createContext("/", handler);
        stand.start();
        return stand;
    }

    /** Logs in as the app does (LoginFragment): saves the name, password and id, and keeps the user info. */
    protected static void loginAs(String userName, String password) {
        Map<String, Object> map = new HashMap<>();
        map.put("userName", userName);
        map.put("password", password);
        map.put("type", 1);
        int id = DataManager.getInstance().login(map).toBlocking().first().getData().getId();
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferedUtils.saveLoginUserId(context, userName);
        SharedPreferedUtils.saveLoginPasswd(context, password);
        SharedPreferedUtils.saveLoginId(context, id);
        map.clear();
        map.put("id", id);
        UserInfo userInfo = DataManager.getInstance().getUserInfo(map).toBlocking().first();
        Constans.ID = id;
        Constans.USERTYPE = userInfo.getData().getUserType();
        ((ZJApplication) RuntimeEnvironment.getApplication()).setUserInfo(userInfo);
    }

    /** Registers a new user (50 U-coins, password 123456) and logs in as that user; returns its name. */
    protected static String newUser() {
        String name = "t" + System.nanoTime();
        Map<String, Object> map = new HashMap<>();
        map.put("userName", name);
        map.put("password", "123456");
        map.put("phone", "1");
        map.put("source", "t");
        DataManager.getInstance().register(map).toBlocking().first();
        loginAs(name, "123456");
        return name;
    }

    /** The logged-in user as the server holds it now. */
    protected static UserInfo.DataBean serverUser() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", Constans.ID);
        return DataManager.getInstance().getUserInfo(map).toBlocking().first().getData();
    }

    protected static ZJApplication app() {
        return (ZJApplication) RuntimeEnvironment.getApplication();
    }

    /** Records what is posted on the default EventBus while it is registered. */
    public static class Events {
        public final List<Object> got = new ArrayList<>();

        @Subscribe
        public void on(Object event) {
            got.add(event);
        }
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @After
    public void closeActivities() {
        for (ActivityController<?> controller : controllers) {
            controller.close();
        }
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        return startController(type, intent).get();
    }

    /** Like start, for a test that steps the activity through its lifecycle itself. */
    protected <T extends Activity> ActivityController<T> startController(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller;
    }

    /** Builds the activity that the given one asked to start, as the system would. */
    @SuppressWarnings("unchecked")
    protected Activity startNext(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", next != null);
        return start((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper until the condition holds, while the server answers on its own threads. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The texts that are shown under the view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
