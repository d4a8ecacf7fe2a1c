/*
 * Drives MainActivity's chapter-buying path under Robolectric, checking each outcome of a tap on a
 * chapter row or a direct checkGoodPay call. The outcomes are: ComicPictureActivity opens at once,
 * the chapter is bought on the test server first, a PayConfimDialog asks first, LoginActivity is
 * started, or RechargeFragment is shown because the balance is short. Each check compares the
 * app's cached user info with the server's copy, so a charge must appear in both. The opened
 * counter shows whether checkGoodPay ran its callback.
 */
package com.telvitra.wucomic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.telvitra.wucomic.consts.Constans;
import com.telvitra.wucomic.service.entity.UserInfo;
import com.telvitra.wucomic.ui.activity.LoginActivity;
import com.telvitra.wucomic.ui.activity.main.ComicPictureActivity;
import com.telvitra.wucomic.ui.activity.main.MainActivity;
import com.telvitra.wucomic.ui.dialog.PayConfimDialog;
import com.telvitra.wucomic.ui.fragment.navigation.RechargeFragment;
import com.telvitra.wucomic.utils.SharedPreferedUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PurchaseTest extends AppTestBase {
    /**
     * A one-element array so the lambdas can increment it; JUnit builds a new instance for each
     * test, so it starts at 0 every time.
     */
    private final int[] opened = {0};

    private static boolean recharge(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main) instanceof RechargeFragment;
    }

    /** MainActivity opened with comic 1 in its extras: the chapter list, once its 3 rows are there. */
    private MainActivity comicOne() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent().putExtra("title", "星光").putExtra("id", "1"));
        // Waiting for all 3 rows matters because tap looks up a view holder by adapter position,
        // and that lookup gives null for a row not yet laid out.
        waitFor(() -> rows(main).getChildCount() == 3);
        return main;
    }

    private static RecyclerView rows(Activity a) {
        // recycler_chapter is a container whose first child is the RecyclerView.
        return (RecyclerView) ((ViewGroup) a.findViewById(R.id.recycler_chapter)).getChildAt(0);
    }

    private static void tap(MainActivity main, int position) {
        rows(main).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static Intent next(Activity a) {
        // getNextStartedActivity removes the intent it returns, so each call sees only activities
        // started since the last one; the tests use peekNextStartedActivity to wait without
        // consuming.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void autoBuyPaysOnceOpensAndShortBalanceShowsRecharge() throws Exception {
        newUser();
        MainActivity main = comicOne();
        tap(main, 2);
        // The purchase is asynchronous, so nothing has started right after the tap; the reader
        // opens only after the server answers.
        assertEquals(null, next(main));
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = next(main);
        assertEquals(ComicPictureActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("position", -1));
        assertEquals("购买成功", lastToast());
        // Buying the 30-coin chapter leaves 20 on both server and client, and content id 103 is
        // now in the user's property list.
        assertEquals(20, serverUser().getUmoney());
        UserInfo.DataBean user = app().getUserInfo().getData();
        assertEquals(20, user.getUmoney());
        assertEquals("103", user.getProperty().get(0).getContentId());

        tap(main, 2); // bought: opens at once although 20 < 30
        assertEquals(2, next(main).getIntExtra("position", -1));
        assertEquals(20, serverUser().getUmoney());

        // A price of 80 against a balance of 20 takes the short-balance path: a toast and
        // RechargeFragment, with no callback and no charge.
        main.checkGoodPay("第2话 苏醒", 202, 0, 80, 1, () -> opened[0]++);
        waitFor(() -> "U币余额不足，请充值".equals(lastToast()));
        assertTrue(recharge(main));
        assertEquals(0, opened[0]);
        assertEquals(20, serverUser().getUmoney());
    }

    @Test
    public void priceZeroFreeAndVipOpenAtOnceElseLoginFirst() throws Exception {
        Constans.ID = 0; // as in a fresh process: no saved id, no user info
        MainActivity main = start(MainActivity.class, new Intent());
        // A price of 0, or 1 as the third argument, opens without any logged-in user; the call
        // with 0 and price 30 starts LoginActivity instead and does not run the callback.
        main.checkGoodPay("a", 103, 0, 0, 1, () -> opened[0]++);
        main.checkGoodPay("a", 103, 1, 30, 1, () -> opened[0]++);
        assertEquals(2, opened[0]);
        main.checkGoodPay("a", 103, 0, 30, 1, () -> opened[0]++);
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
        // After logging in as vip, the priced call runs the callback directly, taking the count to
        // 3.
        loginAs("vip", "123456");
        main.checkGoodPay("a", 103, 0, 30, 1, () -> opened[0]++);
        assertEquals(3, opened[0]);
    }

    @Test
    public void autoBuyOffAsksFirst() throws Exception {
        newUser();
        // With auto-buy off, tapping a priced chapter shows the confirm dialog and starts nothing
        // until its buy button is pressed.
        SharedPreferedUtils.saveUseAutoBuy(app(), false);
        MainActivity main = comicOne();
        tap(main, 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PayConfimDialog && dialog.isShowing());
        assertEquals(null, next(main));
        dialog.findViewById(R.id.id_dialog_buy).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(20, serverUser().getUmoney());

        main.checkGoodPay("第2话 苏醒", 202, 0, 80, 1, () -> opened[0]++);
        dialog = ShadowDialog.getLatestDialog();
        // In the dialog raised for the 80-coin chapter, this button dismisses it and shows
        // RechargeFragment; idle() lets that fragment transaction run.
        dialog.findViewById(R.id.id_dialog_kaitong).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(recharge(main));
        assertEquals(0, opened[0]);
    }
}
