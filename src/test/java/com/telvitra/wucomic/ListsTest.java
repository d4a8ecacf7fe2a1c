/*
 * Robolectric tests for the chapter list opened from a home comic cell and for the read tab's
 * category pages. Both start MainActivity as reader. The chapter test taps home grid cells through
 * tapHome() and reads the screen that R.id.main then holds. The read test moves the main pager to
 * page 1 and works through its TabLayout and ViewPager. The field a is set at the start of each
 * test and is what fragView() and inMain() search.
 */
package com.telvitra.wucomic;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.telvitra.wucomic.event.main.RefreshEvent;
import com.telvitra.wucomic.service.entity.ComicDetail;
import com.telvitra.wucomic.ui.activity.main.ComicPictureActivity;
import com.telvitra.wucomic.ui.activity.main.MainActivity;
import com.telvitra.wucomic.ui.fragment.main.LearnFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Chapter list (J7) and the read tab (J10). */
public class ListsTest extends AppTestBase {

    private MainActivity a;

    /**
     * Returns the view of the first fragment of the given type, or null when none is attached.
     */
    private View fragView(Class<? extends Fragment> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }

    private View inMain() {
        idleFor(100);
        return a.getSupportFragmentManager().findFragmentById(R.id.main).getView();
    }

    /** The list inside an EasyRecyclerView, or the view itself when it is a RecyclerView. */
    private static RecyclerView list(View v) {
        return (RecyclerView) (v instanceof RecyclerView ? v : ((ViewGroup) v).getChildAt(0));
    }

    /**
     * Waits for the grid to fill and lay out before tapping, since view holders exist only for
     * laid-out positions; position 1 is the first comic under the first title.
     */
    private void tapHome(int position) throws Exception {
        RecyclerView grid = fragView(LearnFragment.class).findViewById(R.id.recycler_learn_moudle);
        waitFor(() -> grid.getAdapter().getItemCount() > 0);
        idleFor(100);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void chapterListShowsComicAndChaptersAndFreeTapOpensReader() throws Exception {
        loginAs("reader", "123456");
        a = start(MainActivity.class, new Intent());
        tapHome(1);
        View v = inMain();
        RecyclerView chapters = list(v.findViewById(R.id.recycler_chapter));
        // Three chapters are expected; texts(v) then holds the header texts followed by three
        // texts per chapter, the name twice and a price label.
        waitFor(() -> chapters.getAdapter().getItemCount() == 3);
        idleFor(100);
        assertEquals(Arrays.asList("返回", "星光少年", "阅读：1520次", "热血", "校园", "一个少年追逐星光的成长故事。",
                "第1话 相遇", "第1话 相遇", "免费", "第2话 约定", "第2话 约定", "免费", "第3话 星光", "第3话 星光", "30U币"), texts(v));

        // Position 1 is the second chapter, a free one; the reader receives the whole chapter list
        // plus the tapped index.
        chapters.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent reader = shadowOf(a).getNextStartedActivity();
        assertEquals(ComicPictureActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(1, reader.getIntExtra("position", -1));
        List<ComicDetail> sent = (List<ComicDetail>) reader.getSerializableExtra("list");
        assertEquals(3, sent.size());
        assertEquals(102, sent.get(1).getId());

        // Pops the chapter list before tapping another cell; the comic at position 2 is expected
        // to have its labels view hidden.
        a.getSupportFragmentManager().popBackStackImmediate();
        tapHome(2);
        v = inMain();
        assertEquals("深海之城", texts(v).get(1));
        assertEquals(View.GONE, v.findViewById(R.id.labels).getVisibility());
    }

    @Test
    public void readTabHasATabAndPagePerCategoryAndReadButtonOpensChapters() throws Exception {
        loginAs("reader", "123456");
        a = start(MainActivity.class, new Intent());
        ((ViewPager) a.findViewById(R.id.main_viewpager)).setCurrentItem(1);
        TabLayout tabs = a.findViewById(R.id.read_tabs);
        ViewPager pager = a.findViewById(R.id.read_viewpager);
        waitFor(() -> tabs.getTabCount() == 3);
        // Keeping the first adapter lets the test wait until the refresh has installed a new one
        // and then check the tab count is still 3, not 6.
        PagerAdapter first = pager.getAdapter();
        EventBus.getDefault().post(new RefreshEvent()); // a reload rebuilds the tabs, not adds to them
        waitFor(() -> pager.getAdapter() != first);
        assertEquals(3, tabs.getTabCount());
        assertEquals(3, pager.getAdapter().getCount());
        String[][] shown = {{"热门推荐", "星光少年", "深海之城"}, {"恋爱日常", "樱花便利店", "同桌的你"}, {"冒险奇幻", "龙骑士传说", "迷雾森林"}};
        View page = null;
        // Each tab's page is found by its left edge being i page widths along, since child index
        // need not match page index.
        for (int i = 0; i < 3; i++) {
            tabs.getTabAt(i).select();
            idleFor(100);
            assertEquals(shown[i][0], tabs.getTabAt(i).getText().toString());
            for (int c = 0; c < pager.getChildCount(); c++) {
                if (pager.getChildAt(c).getLeft() == i * pager.getWidth()) {
                    page = pager.getChildAt(c);
                }
            }
            List<String> texts = texts(page);
            // Each page shows two comics with three texts each, so their names are at 0 and 3 and
            // there are 6 texts in all.
            assertEquals(Arrays.asList(shown[i][1], shown[i][2]), Arrays.asList(texts.get(0), texts.get(3)));
            assertEquals(6, texts.size());
        }

        // After the loop, page is the third tab's page; the read button of its second comic opens
        // that comic's chapter list, whose name is the second text.
        list(page).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.bt_read).performClick();
        assertEquals("迷雾森林", texts(inMain()).get(1));
    }
}
