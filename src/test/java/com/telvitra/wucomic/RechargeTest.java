/*
 * Checks MainActivity's recharge flow against the stub GdPay. The two offered packages are drawn,
 * and an unpaid result leaves the balance at 50 with a toast. A paid result adds 100 coins, so
 * both client and server reach 150.
 */
package com.telvitra.wucomic;

import android.content.Intent;
import android.view.ViewGroup;

import com.clock.intel.GdPay;
import com.telvitra.wucomic.ui.activity.main.MainActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RechargeTest extends AppTestBase {

    @Test
    public void showsTheChoicesAndCreditsOnlyWhatIsPaid() throws Exception {
        newUser();
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.rl_learn_money).performClick();
        idle();
        main.findViewById(R.id.bt_recharge).performClick();
        idle();
        ViewGroup choices = main.findViewById(R.id.ll_recharge);
        waitFor(() -> choices.getChildCount() == 2);
        List<String> texts = texts(choices);
        assertTrue(texts.get(0).startsWith("100U币") && texts.get(1).startsWith("500U币"));

        // The stub GdPay answers unpaid by default, so nothing is credited.
        choices.getChildAt(0).performClick();
        idle();
        assertEquals("支付未完成", lastToast());
        assertEquals(50, serverUser().getUmoney());

        GdPay.setPaidForTest(true);
        try {
            choices.getChildAt(0).performClick();
            waitFor(() -> app().getUserInfo().getData().getUmoney() == 150);
            assertEquals(150, serverUser().getUmoney());
        } finally {
            // The flag is static, so it is reset even when an assert fails, keeping later tests
            // unpaid.
            GdPay.setPaidForTest(false);
        }
    }
}
