package cn.com.brirovio.sixteen.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.TestSupport;
import cn.com.brirovio.sixteen.qz.activity.MyAccountActivity;

@RunWith(RobolectricTestRunner.class)
public class P2PMessageActivityTest {
    private JsonObject me;
    private JsonObject other;
    private P2PMessageActivity activity;

    @Before
    public void setUp() {
        TestSupport.start();
        me = TestSupport.newUser("1");
        other = TestSupport.newUser("2");
        TestSupport.signIn(me);
    }

    private void open() {
        Intent intent = new Intent().putExtra("account", other.get("accid").getAsString())
                .putExtra("userId", other.get("user_id").getAsString());
        activity = Robolectric.buildActivity(P2PMessageActivity.class, intent).setup().get();
    }

    private String otherSession() {
        JsonObject login = new JsonObject();
        login.addProperty("accid", other.get("accid").getAsString());
        login.addProperty("token", other.get("yx_token").getAsString());
        return TestSupport.im("login", login).get("sid").getAsString();
    }

    /** The messages the other user's session has received since the last poll. */
    private static JsonArray poll(String sid) {
        JsonObject body = new JsonObject();
        body.addProperty("sid", sid);
        return TestSupport.im("poll", body).getAsJsonArray("events");
    }

    private String lastShown() {
        ListView list = activity.findViewById(R.id.p2p_msg_lv);
        return list.getCount() == 0 ? null : (String) list.getAdapter().getItem(list.getCount() - 1);
    }

    private static void buy(JsonObject user) {
        String order = TestSupport.api("payment/buyShowMoney", "user_id", user.get("user_id").getAsString(), "show_money", "60",
                "money", "6", "pay_code", "weixin").getAsJsonObject("result").get("order_id").getAsString();
        TestSupport.stub("/stub/pay?order=" + order);
    }

    private View giftPanel() {
        View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        TestSupport.await(() -> ((GridView) panel.findViewById(R.id.grid_view)).getCount() == 4);
        return panel;
    }

    @Test
    public void textMessagesGoBothWays() {
        String sid = otherSession();
        open();
        activity.findViewById(R.id.p2p_send_tv).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.p2p_edt)).setText("你好");
        activity.findViewById(R.id.p2p_send_tv).performClick();
        assertEquals("我：你好", lastShown());
        assertEquals("", ((EditText) activity.findViewById(R.id.p2p_edt)).getText().toString());
        JsonArray[] events = new JsonArray[1];
        TestSupport.await(() -> (events[0] = poll(sid)).size() > 0);
        JsonObject received = events[0].get(0).getAsJsonObject().getAsJsonObject("msg");
        assertEquals("你好", received.get("content").getAsString());
        assertEquals(me.get("accid").getAsString(), received.get("fromAccount").getAsString());

        JsonObject reply = new JsonObject();
        reply.addProperty("sid", sid);
        JsonObject msg = new JsonObject();
        msg.addProperty("uuid", "reply-1");
        msg.addProperty("sessionId", me.get("accid").getAsString());
        msg.addProperty("msgType", "text");
        msg.addProperty("content", "在吗");
        reply.add("msg", msg);
        assertEquals(200, TestSupport.im("msg/send", reply).get("code").getAsInt());
        TestSupport.await(() -> "对方：在吗".equals(lastShown()));
    }

    @Test
    public void privateGiftMovesCoinsToTheReceiversTickets() {
        buy(me);
        String sid = otherSession();
        open();
        activity.findViewById(R.id.p2p_gift_tv).performClick();
        View panel = giftPanel();
        TextView money = panel.findViewById(R.id.gift_money_tv);
        GridView gifts = panel.findViewById(R.id.grid_view);
        TestSupport.await(() -> "充值：60 ".equals(money.getText().toString()));

        gifts.performItemClick(null, 3, 0);
        panel.findViewById(R.id.gift_send_tv).performClick();
        TestSupport.await(() -> "秀币不足，请充值".equals(ShadowToast.getTextOfLatestToast()));
        Dialog remind = ShadowDialog.getLatestDialog();
        assertEquals("有秀币才能送礼哦", ((TextView) remind.findViewById(R.id.remind_tv)).getText().toString());
        remind.findViewById(R.id.cancel_tv).performClick();

        gifts.performItemClick(null, 0, 0);
        assertTrue(panel.findViewById(R.id.gift_send_tv).isEnabled());
        panel.findViewById(R.id.gift_send_tv).performClick();
        TestSupport.await(() -> "充值：58 ".equals(money.getText().toString()));
        JsonObject info = TestSupport.api("User/userInfo", "token", other.get("token").getAsString(),
                "user_id", other.get("user_id").getAsString()).getAsJsonObject("result");
        assertEquals("2", info.get("show_ticket_count").getAsString());
        JsonArray[] events = new JsonArray[1];
        TestSupport.await(() -> (events[0] = poll(sid)).size() > 0);
        JsonObject received = events[0].get(0).getAsJsonObject().getAsJsonObject("msg");
        assertEquals("custom", received.get("msgType").getAsString());
        assertTrue(received.get("attachment").getAsString().contains("飞吻"));
    }

    @Test
    public void rechargeTappedTwiceWithoutPaying() {
        open();
        activity.findViewById(R.id.p2p_gift_tv).performClick();
        View panel = giftPanel();
        panel.findViewById(R.id.gift_money_tv).performClick();
        panel.findViewById(R.id.gift_money_tv).performClick();
        assertEquals(MyAccountActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MyAccountActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
