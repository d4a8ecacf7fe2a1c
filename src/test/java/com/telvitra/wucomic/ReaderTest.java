/*
 * Exercises ComicPictureActivity, the page reader, by feeding it a chapter list fetched from the
 * test server through DataManager. The reader loads page images into imageCacheFile as pages come
 * on screen. Its next and previous buttons move between chapters, buying a locked one or opening
 * RechargeFragment when coins are short. The server's reading history is read by reflection from
 * AppTestBase's static server object to check what a purchase recorded.
 */
package com.telvitra.wucomic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.telvitra.wucomic.consts.Constans;
import com.telvitra.wucomic.service.manager.DataManager;
import com.telvitra.wucomic.service.vo.learn.ComicDetailInfoVo;
import com.telvitra.wucomic.ui.activity.main.ComicPictureActivity;
import com.telvitra.wucomic.ui.fragment.navigation.RechargeFragment;

import org.junit.Test;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.observers.TestSubscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ReaderTest extends AppTestBase {

    /** The reader as ChapterListFragment starts it: the chapters of the comic and a position. */
    private ComicPictureActivity reader(int comic, int position) throws Exception {
        TestSubscriber<ComicDetailInfoVo> chapters = new TestSubscriber<>();
        Map<String, Object> map = new HashMap<>();
        map.put("idxId", comic);
        map.put("start", 0);
        map.put("length", 100);
        // getDetail delivers into the TestSubscriber asynchronously, so the first value is awaited
        // before its data list is used.
        DataManager.getInstance().getDetail(map, chapters);
        waitFor(() -> chapters.getValueCount() > 0);
        Bundle extras = new Bundle();
        extras.putInt("position", position);
        // The cast assumes the data list is Serializable; if it is not, this throws here rather
        // than inside the activity.
        extras.putSerializable("list", (Serializable) chapters.getOnNextEvents().get(0).getData());
        return start(ComicPictureActivity.class, new Intent().putExtras(extras));
    }

    private static RecyclerView pages(ComicPictureActivity r) {
        return (RecyclerView) ((ViewGroup) r.findViewById(R.id.rv_picture)).getChildAt(0);
    }

    private static String title(ComicPictureActivity r) {
        return ((TextView) r.findViewById(R.id.title)).getText().toString();
    }

    /** The chapters the server holds as read by the user (typeId:measureId). */
    @SuppressWarnings("unchecked")
    private static List<String> history(int id) throws Exception {
        // Starting from the class object makes the first read the static server field; each
        // following name steps into the object the previous read returned.
        Object o = AppTestBase.class;
        for (String name : new String[]{"server", "store", "data", "users"}) {
            o = field(o, name);
        }
        // Returns null when no user in the list has this id.
        for (Object user : (List<?>) o) {
            if (field(user, "id").equals(id)) {
                return (List<String>) field(user, "history");
            }
        }
        return null;
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField finds only fields declared on that exact class, not inherited ones; for
        // a Class argument the field is read as static with a null receiver.
        Field f = (o instanceof Class ? (Class<?>) o : o.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o instanceof Class ? null : o);
    }

    @Test
    public void showsThePagesThenBuysAndOpensTheNextChapter() throws Exception {
        newUser();
        ComicPictureActivity r = reader(1, 1);
        // Position 1 in the list is the second chapter.
        assertEquals("第2话 约定", title(r));
        // The cache holds one file once the first visible page has loaded.
        waitFor(() -> r.imageCacheFile.size() == 1);
        assertEquals(2, pages(r).getAdapter().getItemCount());
        SubsamplingScaleImageView page = pages(r).getChildAt(0).findViewById(R.id.sdv_pic);
        assertTrue(page.hasImage());

        View bar = r.findViewById(R.id.ll_bottom);
        assertEquals(View.GONE, bar.getVisibility());
        // The bottom bar starts hidden, and tapping a page shows it.
        page.performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Scrolling 5000 pixels brings the second page on screen, so its image is loaded as the
        // second cache entry.
        pages(r).scrollBy(0, 5000);
        waitFor(() -> r.imageCacheFile.size() == 2);

        // The next chapter is priced, so this buys it; once its title shows, the balance is 20 and
        // the server history holds the entry 3:103.
        r.findViewById(R.id.tv_next).performClick();
        waitFor(() -> title(r).equals("第3话 星光"));
        assertEquals(20, serverUser().getUmoney());
        assertEquals("[3:103]", history(Constans.ID).toString());
        waitFor(() -> r.imageCacheFile.size() == 3);

        // On the last chapter the next button only shows a toast.
        r.findViewById(R.id.tv_next).performClick();
        assertEquals("没有下一话了", lastToast());
        r.findViewById(R.id.ll_back).performClick();
        assertTrue(r.isFinishing());
    }

    @Test
    public void staysWithoutPreviousChapterOrEnoughCoins() throws Exception {
        newUser();
        ComicPictureActivity r = reader(2, 0);
        // At position 0 the previous button only shows a toast; the next chapter costs more than
        // this user holds, so the title stays, RechargeFragment opens and no history is written.
        r.findViewById(R.id.tv_last).performClick();
        assertEquals("没有上一话了", lastToast());
        r.findViewById(R.id.tv_next).performClick();
        waitFor(() -> "U币余额不足，请充值".equals(lastToast()));
        assertEquals("第1话 沉没", title(r));
        assertTrue(r.getSupportFragmentManager().findFragmentById(R.id.main) instanceof RechargeFragment);
        assertEquals(0, history(Constans.ID).size());
    }
}
