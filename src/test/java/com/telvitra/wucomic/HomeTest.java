/*
 * Robolectric tests for the home page shown by MainActivity: LearnFragment's module grid with its
 * title rows and comic cells, the banner, the sign-in and person icons, the category list a title
 * row opens, and the error views shown when the server is down or refuses. loadedHome() logs in as
 * reader, starts the activity and waits until the grid has items, so lookups by adapter position
 * find bound view holders. Screens opened from home land in R.id.main, are read through inMain(),
 * and are popped before the next tap. Tests that stop the server restart it, mid-test or in
 * finally, so later tests find it running.
 */
package com.telvitra.wucomic;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.telvitra.wucomic.ui.ZJApplication;
import com.telvitra.wucomic.ui.activity.main.MainActivity;
import com.telvitra.wucomic.ui.fragment.learn.SignFragment;
import com.telvitra.wucomic.ui.fragment.main.LearnFragment;
import com.telvitra.wucomic.ui.fragment.main.ReadFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Home page (J5) and the category list its title rows open (J6). Native graphics, so Palette sees real pixels. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest extends AppTestBase {

    /**
     * Returns the first attached fragment of the given type, or null; grid() would then throw
     * NullPointerException, so callers assume the fragment exists.
     */
    private static <T extends Fragment> T frag(MainActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /**
     * Idles 100 ms of looper time so the fragment transaction and first layout run, then returns
     * the view of whichever fragment R.id.main holds.
     */
    private static View inMain(MainActivity a) {
        idleFor(100);
        return a.getSupportFragmentManager().findFragmentById(R.id.main).getView();
    }

    private static RecyclerView grid(MainActivity a) {
        return frag(a, LearnFragment.class).getView().findViewById(R.id.recycler_learn_moudle);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, so the
     * position must already be bound, which the idling in loadedHome provides.
     */
    private static void tap(RecyclerView rv, int position) {
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private MainActivity loadedHome() throws Exception {
        loginAs("reader", "123456");
        MainActivity a = start(MainActivity.class, new Intent());
        waitFor(() -> grid(a).getAdapter().getItemCount() > 0);
        idleFor(100);
        return a;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void gridBannerAndIconsOpenTheirScreens() throws Exception {
        MainActivity a = loadedHome();
        RecyclerView grid = grid(a);
        GridLayoutManager layout = (GridLayoutManager) grid.getLayoutManager();
        assertEquals(3, layout.getSpanCount());
        // Each group lists a title, its "more" label and then two comics, giving 12 texts for
        // three groups.
        assertEquals(Arrays.asList("热门推荐", "更多", "星光少年", "深海之城", "恋爱日常", "更多", "樱花便利店", "同桌的你",
                "冒险奇幻", "更多", "龙骑士传说", "迷雾森林"), texts(grid));
        for (int i = 0; i < 9; i++) {
            // Title rows at positions 0, 3 and 6 span all three columns and comic cells take one,
            // e.g. position 4 gets span 1 and position 3 gets span 3.
            assertEquals(i % 3 == 0 ? 3 : 1, layout.getSpanSizeLookup().getSpanSize(i));
        }

        // The banner view holds its ViewPager as child 0.
        ViewPager banner = (ViewPager) ((ViewGroup) a.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(2, banner.getAdapter().getCount());
        banner.getChildAt(1).performClick();
        assertEquals("深海之城", text(inMain(a), R.id.tv_title));
        a.getSupportFragmentManager().popBackStackImmediate();

        // Position 4 is the first comic under the second title row, matching its place in the
        // texts list above.
        tap(grid, 4);
        assertEquals("樱花便利店", text(inMain(a), R.id.tv_title));
        a.getSupportFragmentManager().popBackStackImmediate();

        a.findViewById(R.id.img_punch).performClick();
        inMain(a);
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.main) instanceof SignFragment);
        a.getSupportFragmentManager().popBackStackImmediate();

        a.findViewById(R.id.img_person).performClick();
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        // Robolectric draws no frames, so run the drawer's settle steps as drawing would.
        for (int i = 0; i < 60; i++) {
            drawer.computeScroll();
            idleFor(16);
        }
        assertTrue(drawer.isDrawerOpen(a.findViewById(R.id.left_navigation)));
    }

    @Test
    public void titleRowOpensItsCategoryWithCoverColouredTitles() throws Exception {
        MainActivity a = loadedHome();
        // Position 3 is the second title row, which opens its category list.
        tap(grid(a), 3);
        View content = inMain(a);
        assertEquals("恋爱日常", text(content, R.id.title));
        // recycler_english wraps its RecyclerView as child 0.
        RecyclerView list = (RecyclerView) ((ViewGroup) content.findViewById(R.id.recycler_english)).getChildAt(0);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        idleFor(100);
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(Arrays.asList("樱花便利店", "同桌的你"), texts(list));
        View name = list.getChildAt(1).findViewById(R.id.tv_bookName);
        // The name's background becomes a ColorDrawable only once a colour has been set from the
        // cover, which happens after the list is bound, so the test polls for it.
        waitFor(() -> name.getBackground() instanceof ColorDrawable);

        tap(list, 1);
        assertEquals("同桌的你", text(inMain(a), R.id.tv_title));
    }

    @Test
    public void errorViewTapRefreshesUserInfoAndReloadsBothPages() throws Exception {
        loginAs("reader", "123456");
        // Stopping the server before start makes the first load fail, which brings up
        // R.id.include_error.
        stopServer();
        MainActivity a = start(MainActivity.class, new Intent());
        View error = a.findViewById(R.id.include_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        restartServer();
        ZJApplication app = (ZJApplication) RuntimeEnvironment.getApplication();
        // Clearing the app's user info means the id check at the end shows the tap fetched it
        // again.
        app.setUserInfo(null);
        error.performClick();
        TabLayout tabs = frag(a, ReadFragment.class).getView().findViewById(R.id.read_tabs);
        // Both pages must reload: the home grid's 9 items and the read tab's 3 tabs.
        waitFor(() -> grid(a).getAdapter().getItemCount() == 9 && tabs.getTabCount() == 3);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_container).getVisibility());
        assertEquals(1, app.getUserInfo().getData().getId());
    }

    @Test
    public void failedListsAndARefusedHomePageShowTheirErrorViews() throws Exception {
        MainActivity a = loadedHome();
        stopServer();
        HttpServer refusing = null;
        try {
            tap(grid(a), 3);
            waitFor(() -> texts(inMain(a)).contains("加载失败"));
            a.getSupportFragmentManager().popBackStackImmediate();
            tap(grid(a), 4);
            waitFor(() -> texts(inMain(a)).contains("加载失败"));

            // A server on the app's port answers every request with HTTP 200 and a non-success
            // code; a fresh MainActivity then shows its error view, so such a refusal is treated
            // like a failed request.
            refusing = serveOnAppPort(ex -> {
                byte[] body = "{\"code\":\"E021001\",\"msg\":\"拒绝\"}".getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
                ex.close();
            });
            View error = start(MainActivity.class, new Intent()).findViewById(R.id.include_error);
            waitFor(() -> error.getVisibility() == View.VISIBLE);
        } finally {
            // refusing stays null if anything throws before serveOnAppPort returns, so it is
            // stopped only when it was started; restartServer then brings back the normal server.
            if (refusing != null) {
                refusing.stop(0);
            }
            restartServer();
        }
    }
}
