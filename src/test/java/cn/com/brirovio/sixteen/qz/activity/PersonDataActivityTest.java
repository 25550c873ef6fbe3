/*
 * Exercises another user's profile screen against the server that TestSupport reaches. Each test
 * starts with two fresh fixture users: "me", who is signed in, and "other", whose profile is
 * viewed. Server state is arranged through raw api calls before the activity opens. open() passes
 * the viewed user's id and token as extras and waits until the title shows their nickname, which
 * marks the load as done, and every test goes through it. The tests cover the shown fields, the
 * live-room link, the follow toggle with both server lists, and the coin check before a private
 * chat.
 */
package cn.com.brirovio.sixteen.qz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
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
import cn.com.brirovio.sixteen.neliveplayerdemo.NEVideoPlayerActivity;
import cn.com.brirovio.sixteen.qz.utli.CatchUtil;
import cn.com.brirovio.sixteen.qz.utli.UrlUtil;
import cn.com.brirovio.sixteen.session.P2PMessageActivity;

@RunWith(RobolectricTestRunner.class)
public class PersonDataActivityTest {
    private JsonObject me;
    private JsonObject other;

    @Before
    public void setUp() {
        TestSupport.start();
        me = TestSupport.newUser("1");
        other = TestSupport.newUser("2");
        TestSupport.signIn(me);
    }

    /**
     * Every fixture user is a JsonObject from TestSupport, and its id is read from "user_id" as a
     * string.
     */
    private static String id(JsonObject user) {
        return user.get("user_id").getAsString();
    }

    /**
     * Sends a gift directly through the api, so balances change without going through any screen.
     */
    private static void gift(JsonObject from, JsonObject to, String giftId) {
        TestSupport.api("Gift/sendGift", "send_user_id", id(from), "receive_user_id", id(to), "gift_id", giftId);
    }

    private PersonDataActivity open() {
        Intent intent = new Intent().putExtra("User_id", id(other)).putExtra("token", other.get("token").getAsString());
        PersonDataActivity activity = Robolectric.buildActivity(PersonDataActivity.class, intent).setup().get();
        // The profile arrives asynchronously; asserting fields before the nickname appears would
        // read the layout's defaults instead of server data.
        TestSupport.await(() -> text(activity, R.id.top_center_tv).equals(other.get("nickname").getAsString()));
        return activity;
    }

    private static String text(PersonDataActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads only page 1 of a follow or fan list, which is enough because the tests hold at most
     * one entry.
     */
    private JsonArray list(String action, JsonObject user) {
        return TestSupport.api("Follow/" + action, "user_id", id(user), "page", "1").getAsJsonArray("result");
    }

    @Test
    public void showsTheProfileWithoutTakingItsLevel() {
        // Other buys coins and gifts me, and other follows me, so other's attention count is 1 and
        // fans 0; the label still reads "关注" because me does not follow other.
        TestSupport.buy(other, "300", "30");
        gift(other, me, "5");
        TestSupport.api("Follow/followUser", "user_id", id(me), "from_user_id", id(other));
        PersonDataActivity activity = open();
        assertEquals("ID：" + id(other), text(activity, R.id.id_tv));
        assertEquals("女", text(activity, R.id.sex_tv));
        assertEquals("2", text(activity, R.id.grade_tv));
        assertEquals("1", text(activity, R.id.attention_number_tv));
        assertEquals("0", text(activity, R.id.fans_number_tv));
        assertEquals("关注", text(activity, R.id.attention_tv));
        // Viewing another user's profile, whose grade shows "2", must leave the signed-in user's
        // cached level at "1".
        assertEquals("1", CatchUtil.getLevel(RuntimeEnvironment.getApplication()));

        // The top-right button opens ParentsDataDialogActivity with the nickname and id that its
        // own test relies on.
        activity.findViewById(R.id.top_right_tv).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(ParentsDataDialogActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(other.get("nickname").getAsString(), more.getStringExtra("nickName"));
        assertEquals(id(other), more.getStringExtra("userId"));
    }

    @Test
    public void liveAnchorsProfileOpensTheirRoomAndItsGreyedPrivateChatTakesNoTap() {
        // The anchor is verified and a stream is pushed so the channel counts as live; the finally
        // block stops the stream so later tests never see a live channel.
        TestSupport.verify(other);
        JsonObject channel = TestSupport.api("Channel/channelCreate", "user_id", id(other), "name", "晚间直播");
        TestSupport.stream(TestSupport.pushUrl(channel), true);
        try {
            PersonDataActivity activity = open();
            // While the anchor is live, the private chat button is greyed and not clickable.
            assertFalse(activity.findViewById(R.id.private_tv).isClickable());
            activity.findViewById(R.id.show_live_tv).performClick();
            Intent play = shadowOf(activity).getNextStartedActivity();
            assertEquals(NEVideoPlayerActivity.class.getName(), play.getComponent().getClassName());
            // The room id comes from the create response's chatroom object, and the video path
            // comes from the pull URL in its result.
            assertEquals(channel.getAsJsonObject("chatroom").get("roomid").getAsString(), play.getStringExtra("ROOM_ID"));
            assertEquals(channel.getAsJsonObject("result").get("httppullurl").getAsString(), play.getStringExtra("videoPath"));
            assertEquals(other.get("accid").getAsString(), play.getStringExtra("accid"));
            assertEquals(id(other), play.getStringExtra("user_id"));
        } finally {
            TestSupport.stream(TestSupport.pushUrl(channel), false);
        }
    }

    @Test
    public void followAndUnfollowChangeTheServerLists() {
        PersonDataActivity activity = open();
        TextView follow = activity.findViewById(R.id.attention_tv);
        // Followed meanwhile elsewhere: the server answers 2 and the label catches up.
        TestSupport.api("Follow/followUser", "user_id", id(other), "from_user_id", id(me));
        follow.performClick();
        // The button is disabled while a request runs, so waiting for it to be enabled marks the
        // request as done; every tap must wait like this before the next one.
        TestSupport.await(follow::isEnabled);
        assertEquals("已关注", ShadowToast.getTextOfLatestToast());
        assertEquals("已关注", follow.getText().toString());

        follow.performClick();
        TestSupport.await(follow::isEnabled);
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
        assertEquals("关注", follow.getText().toString());
        // After the unfollow, both sides' lists are empty on the server, not only the label.
        assertEquals(0, list("getAllFollow", me).size());
        assertEquals(0, list("getAllFans", other).size());

        follow.performClick();
        TestSupport.await(follow::isEnabled);
        // A fresh follow toasts "关注成功", while the already-followed case above toasted "已关注".
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已关注", follow.getText().toString());
        assertEquals(id(other), list("getAllFollow", me).get(0).getAsJsonObject().get("user_id").getAsString());
        assertEquals(id(me), list("getAllFans", other).get(0).getAsJsonObject().get("user_id").getAsString());

        // An unfollow that fails leaves the next tap an unfollow.
        String cancel = UrlUtil.CANCEL_FOLLOW;
        // CANCEL_FOLLOW is a static URL shared by every request and test, so it points to a path
        // that does not exist for exactly one tap and is restored before the next.
        UrlUtil.CANCEL_FOLLOW = TestSupport.HEAD + "/files/none";
        follow.performClick();
        TestSupport.await(follow::isEnabled);
        UrlUtil.CANCEL_FOLLOW = cancel;
        follow.performClick();
        TestSupport.await(follow::isEnabled);
        // The failed unfollow left the label at "已关注", so this tap performs the real unfollow and
        // empties the list.
        assertEquals("关注", follow.getText().toString());
        assertEquals(0, list("getAllFollow", me).size());
    }

    @Test
    public void privateChatNeedsFiftyCoinsAndPromptsARechargeBelow() {
        PersonDataActivity activity = open();
        // Right after open the latest dialog is the loading one; later checks compare against it
        // to tell whether a new dialog appeared.
        Dialog loading = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.private_tv).performClick();
        TestSupport.awaitToast("余额不足，请充值");
        // With no coins only a toast appears and no new dialog opens.
        assertSame(loading, ShadowDialog.getLatestDialog());

        // After this purchase and gift the shown money is "10", which is under fifty, so the tap
        // opens the recharge reminder instead of the chat.
        TestSupport.buy(me, "60", "6");
        gift(me, other, "4");
        activity.findViewById(R.id.private_tv).performClick();
        TestSupport.await(() -> ShadowDialog.getLatestDialog() != loading);
        Dialog remind = ShadowDialog.getLatestDialog();
        assertTrue(remind.isShowing());
        assertEquals("10", CatchUtil.getShowMoney(activity));

        // Confirm opens MyAccountActivity; cancel only closes the reminder and starts nothing.
        remind.findViewById(R.id.enter_tv).performClick();
        assertEquals(MyAccountActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        remind.findViewById(R.id.cancel_tv).performClick();
        assertFalse(remind.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With 50 coins or more the private chat opens.
        TestSupport.buy(me, "60", "6");
        activity.findViewById(R.id.private_tv).performClick();
        // The chat launch follows an asynchronous balance check, so TestSupport.nextStarted is
        // used instead of reading the shadow straight away.
        Intent chat = TestSupport.nextStarted();
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(other.get("accid").getAsString(), chat.getStringExtra("account"));
        assertEquals(id(other), chat.getStringExtra("userId"));
    }
}
