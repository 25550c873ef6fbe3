package cn.com.brirovio.sixteen.qz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Objects;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.TestSupport;
import cn.com.brirovio.sixteen.qz.utli.CatchUtil;
import stubs.pay.BillingService;

/**
 * Tests for the coin recharge screen. setUp signs in a new user, opens the screen with a balance
 * of "0" and waits until the five package rows are laid out. A test picks a payment method, taps a
 * row, then watches the billing service's last order, the toasts and the balance. BillingService's
 * paid flag is static and shared, so tearDown resets it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class MyAccountActivityTest {
    private JsonObject me;
    private MyAccountActivity activity;
    private ListView list;

    @Before
    public void setUp() {
        TestSupport.start();
        me = TestSupport.newUser("1");
        TestSupport.signIn(me);
        activity = Robolectric.buildActivity(MyAccountActivity.class, new Intent().putExtra("showMoney", "0")).setup().get();
        list = activity.findViewById(R.id.my_account_lv);
        // The package list arrives asynchronously, so setUp waits until there are five rows.
        TestSupport.await(() -> list.getChildCount() == 5);
    }

    @After
    public void tearDown() {
        // An order that never reached the billing service leaves no paid answer for the next test.
        BillingService.setNextResultPaid(false);
    }

    /**
     * With every row laid out, the child index equals the package position.
     */
    private TextView row(int position, int viewId) {
        return list.getChildAt(position).findViewById(viewId);
    }

    private String balance() {
        return ((TextView) activity.findViewById(R.id.tv_balance)).getText().toString();
    }

    @Test
    public void unpaidOrderFailsAndAddsNoCoins() {
        assertEquals("60", row(0, R.id.show_money_tv).getText().toString());
        assertEquals("￥:6", row(0, R.id.money_tv).getText().toString());
        assertEquals("5880", row(4, R.id.show_money_tv).getText().toString());

        // The previous last order is kept so that a new order can be told apart from it.
        String before = BillingService.getLastOrder();
        row(0, R.id.money_tv).performClick();
        // No payment method has been chosen yet, so the tap is refused before any order is made.
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.zfb_rd).performClick();
        row(0, R.id.money_tv).performClick();
        TestSupport.awaitToast("支付失败");
        String order = BillingService.getLastOrder();
        // The new order carries total_fee="6", matching the ￥:6 shown on row 0.
        assertTrue(order, order != null && !order.equals(before) && order.contains("total_fee=\"6\""));
        assertEquals("0", balance());
        // The server is asked directly, and its status must be -1 after the failed payment.
        assertEquals(-1, TestSupport.api("User/findShowMoney", "user_id", me.get("user_id").getAsString()).get("status").getAsInt());
    }

    @Test
    public void paidAndConfirmedOrderRaisesTheBalance() throws InterruptedException {
        activity.findViewById(R.id.weixin_rd).performClick();
        String before = BillingService.getLastOrder();
        // Set before the tap so that the order it produces is answered as paid.
        BillingService.setNextResultPaid(true);
        row(1, R.id.money_tv).performClick();
        // The order reaches the billing service; the provider confirms it to the server before the app hears back.
        long end = System.currentTimeMillis() + 10000;
        // The main looper is pumped one task at a time, with short sleeps, until background work
        // hands over a new order; after ten seconds the test fails.
        while (Objects.equals(BillingService.getLastOrder(), before)) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            if (System.currentTimeMillis() > end) {
                fail("no order handed to the billing service");
            }
            Thread.sleep(20);
        }
        // The /stub/pay endpoint is asked about the order, and status 1 means the server took the
        // payment.
        assertEquals(1, JsonParser.parseString(TestSupport.stub("/stub/pay?order=" + BillingService.getLastOrder()))
                .getAsJsonObject().get("status").getAsInt());

        // The balance label is updated asynchronously after the confirmation, so it is awaited
        // before the toast and the cached value are checked.
        TestSupport.await(() -> "310".equals(balance()));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("310", CatchUtil.getShowMoney(RuntimeEnvironment.getApplication()));

        activity.findViewById(R.id.top_back_iv).performClick();
        // Back returns result code 1 with the new balance as showMoney, for the screen that opened
        // this one.
        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals("310", shadowOf(activity).getResultIntent().getStringExtra("showMoney"));
    }
}
