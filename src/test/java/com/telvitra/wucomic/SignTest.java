/*
 * Tests the weekly sign-in screen opened from the punch icon. Its 7-cell week grid and month
 * header follow the device calendar. Clocking in adds 20 coins once per day on client and server
 * and posts UpDateUbEvent on EventBus. When the request fails, the button and the day's state are
 * rolled back.
 */
package com.telvitra.wucomic;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.telvitra.wucomic.consts.Constans;
import com.telvitra.wucomic.event.main.UpDateUbEvent;
import com.telvitra.wucomic.service.entity.learn.ClickInfo;
import com.telvitra.wucomic.service.manager.DataManager;
import com.telvitra.wucomic.ui.ZJApplication;
import com.telvitra.wucomic.ui.activity.main.MainActivity;
import com.telvitra.wucomic.ui.fragment.navigation.LearnBiFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;

public class SignTest extends AppTestBase {

    /** A new user's main screen with the punch icon's sign screen open and its week drawn. */
    private MainActivity signScreen() throws Exception {
        newUser();
        MainActivity main = start(MainActivity.class, new Intent());
        idle();
        main.findViewById(R.id.img_punch).performClick();
        idle();
        RecyclerView grid = main.findViewById(R.id.recycler_sign);
        // One cell per weekday, so 7 children means the week is drawn.
        waitFor(() -> grid.getChildCount() == 7);
        return main;
    }

    @Test
    public void clockOnAddsCoinsOnceADayAndMyUbOpensTheBalance() throws Exception {
        MainActivity main = signScreen();
        ZJApplication app = app();
        RecyclerView grid = main.findViewById(R.id.recycler_sign);
        Calendar now = Calendar.getInstance();
        // Calendar months count from 0, hence the +1 in the expected year.month header.
        assertEquals(now.get(Calendar.YEAR) + "." + (now.get(Calendar.MONTH) + 1), texts(main.findViewById(R.id.tv_month_date)).get(0));
        assertEquals(List.of("周日", "SUN"), texts(grid.getChildAt(0)).subList(0, 2));
        // DAY_OF_WEEK is 1 for Sunday, so subtracting 1 gives the cell in the Sunday-first grid;
        // Wednesday, 4, is cell 3.
        TextView today = grid.getChildAt(now.get(Calendar.DAY_OF_WEEK) - 1).findViewById(R.id.tv_week_date);
        assertEquals(String.valueOf(now.get(Calendar.DAY_OF_MONTH)), today.getText().toString());
        assertEquals(main.getResources().getColor(R.color.text2), today.getCurrentTextColor());
        TextView weekUb = main.findViewById(R.id.tv_dakaiUb);
        assertEquals("+0", weekUb.getText().toString());

        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            // The button text changes at once, before the server answers; the test then waits for
            // UpDateUbEvent as the sign that the coins were updated.
            main.findViewById(R.id.bt_jinridaka).performClick();
            assertEquals("今日已打卡", texts(main.findViewById(R.id.bt_jinridaka)).get(0));
            waitFor(() -> events.got.stream().anyMatch(e -> e instanceof UpDateUbEvent));
        } finally {
            // Unregistering in finally keeps this subscriber off the shared default bus for later
            // tests.
            EventBus.getDefault().unregister(events);
        }
        assertEquals("+20", weekUb.getText().toString());
        // The starting 50 plus the 20 clock-on reward gives 70.
        assertEquals(70, app.getUserInfo().getData().getUmoney());
        assertEquals(70, serverUser().getUmoney());
        Map<String, Object> map = new HashMap<>();
        map.put("userId", Constans.ID);
        // A second clock-on the same day, sent straight through DataManager, must be refused with
        // the already-clocked message instead of code I021000.
        ClickInfo again = DataManager.getInstance().clockOn(map).toBlocking().first();
        assertNotEquals("I021000", again.getCode());
        assertEquals("今日已打卡", again.getMsg());

        main.findViewById(R.id.bt_myUb).performClick();
        idle();
        // LearnBiFragment is found by its class-name tag and should show the 70 balance.
        LearnBiFragment bi = (LearnBiFragment) main.getSupportFragmentManager().findFragmentByTag(LearnBiFragment.class.getName());
        assertTrue(bi.isVisible());
        assertTrue(texts(bi.getView()).contains("70"));
    }

    @Test
    public void aFailedClockOnIsUndone() throws Exception {
        MainActivity main = signScreen();
        stopServer();
        try {
            main.findViewById(R.id.bt_jinridaka).performClick();
            // With the server stopped the request fails and the network-error toast appears;
            // restartServer in finally brings the server back for other tests.
            waitFor(() -> "网络连接失败，请稍后重试".equals(lastToast()));
        } finally {
            restartServer();
        }
        // The button returns to its not-yet-clocked text, and today's sign entry keeps a status
        // other than 0.
        assertEquals("今日打卡", texts(main.findViewById(R.id.bt_jinridaka)).get(0));
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        assertNotEquals(0, app().getSignInfo().getData().get(today).getClockOnStatus());
    }
}
