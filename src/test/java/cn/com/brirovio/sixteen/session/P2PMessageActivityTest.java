/*
 * Robolectric tests of the one-to-one chat screen between two fresh users. The signed-in "me"
 * opens a chat with "other" through the account and userId extras. Own lines show as 我：text and
 * received ones as 对方：text, while a Wire built for other receives and sends IM messages on other's
 * behalf. The gift popup must list its four gifts before use. A gift dearer than the balance
 * brings a toast and a recharge reminder; an affordable one moves coins to the receiver's tickets
 * and reaches the receiver as a custom message. Tapping the recharge label opens MyAccountActivity
 * each time.
 */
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
import cn.com.brirovio.sixteen.TestSupport.Wire;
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
        // The accid extra names the IM peer and the userId extra names the same user for HTTP
        // calls, so both must belong to other.
        activity = Robolectric.buildActivity(P2PMessageActivity.class, intent).setup().get();
    }

    private String lastShown() {
        ListView list = activity.findViewById(R.id.p2p_msg_lv);
        // The newest line is the adapter's last item. The list holds display strings, so the cast
        // holds; an empty list gives null.
        return list.getCount() == 0 ? null : (String) list.getAdapter().getItem(list.getCount() - 1);
    }

    private View giftPanel() {
        View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The panel is the latest PopupWindow. Waiting for four grid items makes sure the gift
        // list has loaded before the tests pick gifts by position.
        TestSupport.await(() -> ((GridView) panel.findViewById(R.id.grid_view)).getCount() == 4);
        return panel;
    }

    @Test
    public void textMessagesGoBothWays() {
        Wire otherIm = new Wire(other);
        open();
        activity.findViewById(R.id.p2p_send_tv).performClick();
        // An empty input sends nothing and only shows the "please enter content" toast.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.p2p_edt)).setText("你好");
        activity.findViewById(R.id.p2p_send_tv).performClick();
        assertEquals("我：你好", lastShown());
        // The input box is cleared after a successful send.
        assertEquals("", ((EditText) activity.findViewById(R.id.p2p_edt)).getText().toString());
        // m -> true takes the first message the Wire sees, so this relies on no other traffic
        // reaching other first.
        JsonObject received = otherIm.await(m -> true);
        assertEquals("你好", received.get("content").getAsString());
        assertEquals(me.get("accid").getAsString(), received.get("fromAccount").getAsString());

        // 200 is the IM success code, as in NimCore. The reply reaches this screen only through
        // polling, hence the wait instead of a direct check.
        assertEquals(200, otherIm.send("msg/send", me.get("accid").getAsString(), "text", "在吗", null));
        TestSupport.await(() -> "对方：在吗".equals(lastShown()));
    }

    @Test
    public void privateGiftMovesCoinsToTheReceiversTickets() {
        TestSupport.buy(me, "60", "6");
        Wire otherIm = new Wire(other);
        open();
        activity.findViewById(R.id.p2p_gift_tv).performClick();
        View panel = giftPanel();
        TextView money = panel.findViewById(R.id.gift_money_tv);
        GridView gifts = panel.findViewById(R.id.grid_view);
        // The 60 coins bought above show in the panel as 充值：60 with a trailing space, which the
        // comparison must match exactly.
        TestSupport.await(() -> "充值：60 ".equals(money.getText().toString()));

        // Sending the gift at position 3 fails on 60 coins, so it costs more than that.
        gifts.performItemClick(null, 3, 0);
        panel.findViewById(R.id.gift_send_tv).performClick();
        TestSupport.awaitToast("秀币不足，请充值");
        // The reminder dialog comes with the toast, and cancelling it leaves the panel open for
        // the next choice.
        Dialog remind = ShadowDialog.getLatestDialog();
        assertEquals("有秀币才能送礼哦", ((TextView) remind.findViewById(R.id.remind_tv)).getText().toString());
        remind.findViewById(R.id.cancel_tv).performClick();

        gifts.performItemClick(null, 0, 0);
        assertTrue(panel.findViewById(R.id.gift_send_tv).isEnabled());
        panel.findViewById(R.id.gift_send_tv).performClick();
        // The gift at position 0 takes the balance from 60 to 58, so it costs 2 coins, and the 2
        // below shows the receiver's tickets rising by that same amount.
        TestSupport.await(() -> "充值：58 ".equals(money.getText().toString()));
        JsonObject info = TestSupport.api("User/userInfo", "token", other.get("token").getAsString(),
                "user_id", other.get("user_id").getAsString()).getAsJsonObject("result");
        assertEquals("2", info.get("show_ticket_count").getAsString());
        JsonObject received = otherIm.await(m -> true);
        assertEquals("custom", received.get("msgType").getAsString());
        // A gift arrives as a custom message whose attachment text names the gift, here 飞吻.
        assertTrue(received.get("attachment").getAsString().contains("飞吻"));
    }

    @Test
    public void rechargeTappedTwiceWithoutPaying() {
        open();
        activity.findViewById(R.id.p2p_gift_tv).performClick();
        View panel = giftPanel();
        panel.findViewById(R.id.gift_money_tv).performClick();
        panel.findViewById(R.id.gift_money_tv).performClick();
        // Each tap starts its own MyAccountActivity. The two getNextStartedActivity calls consume
        // those two starts in order.
        assertEquals(MyAccountActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MyAccountActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
