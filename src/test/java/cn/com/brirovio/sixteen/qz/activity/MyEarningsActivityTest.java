/*
 * Tests for the earnings screen, which lists ticket-to-coin rows and then a cash section. setUp
 * signs in a new user with gender "2". receiveGifts gives that user real tickets on the server by
 * having a new sender buy coins and send gifts. open starts the screen with a given ticket count,
 * which is what the screen shows and checks against. Two tests point a static UrlUtil endpoint at
 * a local HttpServer and restore it in finally.
 */
package cn.com.brirovio.sixteen.qz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;


import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.TestSupport;
import cn.com.brirovio.sixteen.qz.utli.UrlUtil;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class MyEarningsActivityTest {
    private JsonObject me;

    @Before
    public void setUp() {
        TestSupport.start();
        me = TestSupport.newUser("2");
        TestSupport.signIn(me);
    }

    /** Another user buys a coin package and sends the given live-room gifts to me: my tickets. */
    private void receiveGifts(String showMoney, String money, String... giftIds) {
        // A new sender must first buy coins, or it could not pay for the gifts.
        JsonObject sender = TestSupport.newUser("1");
        TestSupport.buy(sender, showMoney, money);
        String from = id(sender);
        for (String gift : giftIds) {
            TestSupport.api("Gift/sendGift", "send_user_id", from, "receive_user_id", id(me), "gift_id", gift);
        }
    }

    private static String id(JsonObject user) {
        return user.get("user_id").getAsString();
    }

    private MyEarningsActivity open(String tickets) {
        Intent intent = new Intent().putExtra("showTicket", tickets).putExtra("showMoney", "0");
        return Robolectric.buildActivity(MyEarningsActivity.class, intent).setup().get();
    }

    /**
     * findViewHolderForAdapterPosition is null for rows that are not bound, so callers wait for a
     * bound position first.
     */
    private static TextView row(MyEarningsActivity activity, int position, int viewId) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId);
    }

    /**
     * Reads balances straight from the server, to check what an exchange really changed.
     */
    private JsonObject myInfo() {
        return TestSupport.api("User/userInfo", "token", me.get("token").getAsString(), "user_id", id(me)).getAsJsonObject("result");
    }

    @Test
    public void ticketsExchangeForCoinsInTheList() {
        receiveGifts("300", "30", "3");
        MyEarningsActivity activity = open("10");
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Position 8 is bound only after both lists have loaded.
        TestSupport.await(() -> list.findViewHolderForAdapterPosition(8) != null);
        assertEquals("10", ((TextView) activity.findViewById(R.id.money_tv)).getText().toString());
        // Row 1 is the first coin row: 10 tickets for 10 coins. Row 5 is the cash heading and row
        // 6 is the first cash row, at ￥50.
        assertEquals("10秀票", row(activity, 1, R.id.show_money_tv).getText().toString());
        assertEquals("10秀币", row(activity, 1, R.id.money_tv).getText().toString());
        assertEquals("兑换成现金", row(activity, 5, R.id.recycler_item1_tv).getText().toString());
        assertEquals("￥50", row(activity, 6, R.id.money_tv).getText().toString());

        // Row 4 costs more than the 10 tickets passed in, so it is refused on the spot.
        row(activity, 4, R.id.money_tv).performClick();
        assertEquals("秀票不足", ShadowToast.getTextOfLatestToast());

        // Exactly enough tickets exchange.
        row(activity, 1, R.id.money_tv).performClick();
        // 10 tickets minus the 10 spent leaves 0 on screen, and the server shows 0 tickets and 10
        // coins.
        TestSupport.await(() -> "0".equals(((TextView) activity.findViewById(R.id.money_tv)).getText().toString()));
        assertEquals("0", myInfo().get("show_ticket_count").getAsString());
        assertEquals("10", myInfo().get("show_money_count").getAsString());

        activity.findViewById(R.id.top_back_iv).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(1, shadowOf(activity).getResultCode());
        // The result passes both updated counts back to the screen that opened this one.
        assertEquals("0", shadowOf(activity).getResultIntent().getStringExtra("showTicket"));
        assertEquals("10", shadowOf(activity).getResultIntent().getStringExtra("showMoney"));
    }

    @Test
    public void cashRequestGoesThroughExchangeActivity() {
        receiveGifts("2980", "298", "7", "5");
        MyEarningsActivity activity = open("1100");
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        TestSupport.await(() -> list.findViewHolderForAdapterPosition(8) != null);
        ShadowActivity shadow = shadowOf(activity);

        // Row 7 costs more than 1100 tickets: a toast, and no screen is started.
        row(activity, 7, R.id.money_tv).performClick();
        assertEquals("秀票不足", ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivity());

        // The ￥50 row starts ExchangeActivity for a result with request code 1.
        row(activity, 6, R.id.money_tv).performClick();
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(ExchangeActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1, started.requestCode);

        ExchangeActivity exchange = Robolectric.buildActivity(ExchangeActivity.class, started.intent).setup().get();
        assertEquals("50元", ((TextView) exchange.findViewById(R.id.money_tv)).getText().toString());
        // The fields are checked in order (phone, QQ, Alipay account), and each empty one is
        // toasted before the next is looked at.
        exchange.findViewById(R.id.enter_tv).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) exchange.findViewById(R.id.phone_edt)).setText("13800000000");
        exchange.findViewById(R.id.enter_tv).performClick();
        assertEquals("请输入QQ", ShadowToast.getTextOfLatestToast());
        ((EditText) exchange.findViewById(R.id.qq_edt)).setText("10001");
        exchange.findViewById(R.id.enter_tv).performClick();
        assertEquals("请输入支付宝账号", ShadowToast.getTextOfLatestToast());
        ((EditText) exchange.findViewById(R.id.pay_edt)).setText("pay@example.com");
        exchange.findViewById(R.id.enter_tv).performClick();
        // The request goes to the server, so the test waits for the screen to finish.
        TestSupport.await(exchange::isFinishing);
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        // The server is left with 100 tickets, 1000 fewer than the 1100 the screen was opened
        // with.
        assertEquals("100", myInfo().get("show_ticket_count").getAsString());

        // The exchange screen was built on its own, so its result is handed back to the earnings
        // screen by hand.
        shadow.receiveResult(started.intent, shadowOf(exchange).getResultCode(), shadowOf(exchange).getResultIntent());
        assertEquals("100", ((TextView) activity.findViewById(R.id.money_tv)).getText().toString());
        assertEquals("100", activity.getShowTicket());
    }

    @Test
    public void coinRowsShowWhenTheCashListIsEmpty() throws Exception {
        // A server whose cash list is empty: the second list request answers no rows.
        HttpServer empty = TestSupport.answering("{\"status\":1,\"msg\":\"获取成功\",\"result\":[]}");
        // The static URL is saved and restored in finally, and the server is stopped, so other
        // tests use the normal endpoint.
        String cashList = UrlUtil.EXCHANGE_SHOW_TICKE;
        UrlUtil.EXCHANGE_SHOW_TICKE = TestSupport.url(empty);
        try {
            MyEarningsActivity activity = open("100");
            RecyclerView list = activity.findViewById(R.id.recycler_view);
            TestSupport.await(() -> list.findViewHolderForAdapterPosition(4) != null);
            assertEquals("1000秀票", row(activity, 4, R.id.show_money_tv).getText().toString());
            assertEquals("兑换成现金", row(activity, 5, R.id.recycler_item1_tv).getText().toString());
            // Six items: positions 0 to 4 for the coin section and the cash heading at 5, with no
            // cash rows after it.
            assertEquals(6, list.getAdapter().getItemCount());
        } finally {
            UrlUtil.EXCHANGE_SHOW_TICKE = cashList;
            empty.stop(0);
        }
    }

    @Test
    public void aCoinRowAsksForItsTicketCost() throws Exception {
        // A coin row that gives fewer coins than the tickets it costs.
        HttpServer dear = TestSupport.answering("{\"status\":1,\"result\":[{\"show_ticket\":\"100\",\"show_money\":\"10\"}]}");
        // The lone coin row costs 100 tickets but gives only 10 coins. Opening with 10 tickets
        // shows that the check uses the ticket cost, not the coin amount.
        String coinList = UrlUtil.EXCHANGE_SHOW_MONEY;
        UrlUtil.EXCHANGE_SHOW_MONEY = TestSupport.url(dear);
        try {
            MyEarningsActivity activity = open("10");
            RecyclerView list = activity.findViewById(R.id.recycler_view);
            TestSupport.await(() -> list.findViewHolderForAdapterPosition(1) != null);
            row(activity, 1, R.id.money_tv).performClick();
            assertEquals("秀票不足", ShadowToast.getTextOfLatestToast());
        } finally {
            UrlUtil.EXCHANGE_SHOW_MONEY = coinList;
            dear.stop(0);
        }
    }
}
