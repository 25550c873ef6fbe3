/*
 * Drives a live room end to end against the server. setUp makes a verified anchor, signs it in,
 * creates a channel and opens MediaPreviewActivity on its push address and room id. A viewer then
 * enters over its own Wire session, which the room shows as member count 2. The tests check a gift
 * arriving as a custom room message, the broadcast leaving the live lists when it ends, and the
 * member card's admin, mute and admin-list actions. tearDown closes the activity and reports the
 * stream off.
 */
package cn.com.brirovio.sixteen.livestreamingcapture;

import static cn.com.brirovio.sixteen.TestSupport.dialogWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.TestSupport;
import cn.com.brirovio.sixteen.TestSupport.Wire;
import cn.com.brirovio.sixteen.qz.activity.LiveStreamingActivity;
import cn.com.brirovio.sixteen.qz.activity.ManageListActivity;
import cn.com.brirovio.sixteen.qz.baseadapter.MyRecyclerViewAdapter;
import cn.com.brirovio.sixteen.qz.bean.GiftAttachment;

@RunWith(RobolectricTestRunner.class)
public class MediaPreviewActivityTest {
    /**
     * Rebuilt by setUp for every test; room is the activity that controller created.
     */
    private JsonObject anchor;
    private JsonObject viewer;
    private String roomId, pushUrl;
    private Wire viewerIm;
    private ActivityController<MediaPreviewActivity> controller;
    private MediaPreviewActivity room;

    /** The anchor opens its room; a viewer (a second IM session, straight on the wire) enters it. */
    @Before
    public void setUp() {
        TestSupport.start();
        anchor = TestSupport.newUser("2");
        TestSupport.verify(anchor);
        TestSupport.signIn(anchor);
        // The channelCreate reply carries the room id under chatroom and the push address under
        // result.
        JsonObject channel = TestSupport.api("Channel/channelCreate", "user_id", anchor.get("user_id").getAsString(), "name", "晚间聊天");
        roomId = channel.getAsJsonObject("chatroom").get("roomid").getAsString();
        pushUrl = TestSupport.pushUrl(channel);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaPreviewActivity.class)
                .putExtra("mediaPath", pushUrl)
                .putExtra("videoResolution", "SD").putExtra("filter", true).putExtra("ROOM_ID", roomId);
        // setup runs create, start and resume; the count of 1 is awaited before the viewer enters,
        // so the later 2 can only come from that entry.
        controller = Robolectric.buildActivity(MediaPreviewActivity.class, intent).setup();
        room = controller.get();
        TestSupport.await(() -> text(R.id.member_count_tv).equals("1"));

        viewer = TestSupport.newUser("1");
        viewerIm = new Wire(viewer);
        assertEquals(200, viewerIm.call("room/enter", "roomId", roomId));
        TestSupport.await(() -> text(R.id.member_count_tv).equals("2"));
    }

    @After
    public void tearDown() {
        // pause, stop and destroy run in the order Android calls them, so the activity's own
        // teardown runs before the stream is reported off.
        controller.pause().stop().destroy();
        // The stream ends for sure, so other tests' live lists don't carry it.
        TestSupport.stream(pushUrl, false);
    }

    private String text(int id) {
        return ((TextView) room.findViewById(id)).getText().toString();
    }

    /** The viewer sends a room message of that type (text or custom); the IM side's code. */
    private int viewerSends(String msgType, String content, String attachment) {
        return viewerIm.send("room/send", roomId, msgType, content, attachment);
    }

    private JsonArray admins() {
        return TestSupport.api("Chatroom/chatroomAdminList", "roomid", roomId).getAsJsonArray("result");
    }

    @Test
    public void viewerAndGiftShowAndEndingOpensTheSummary() {
        MyRecyclerViewAdapter members = (MyRecyclerViewAdapter) ((RecyclerView) room.findViewById(R.id.recycler_view)).getAdapter();
        assertEquals(viewer.get("accid").getAsString(), members.getList().get(0).getAccount());

        // The viewer buys coins and sends a gift as GiftPopupWindow does: the API, then the room message.
        String viewerId = viewer.get("user_id").getAsString();
        // 60 coins for a price of 6, bought before the viewer pays for gift 2.
        TestSupport.buy(viewer, "60", "6");
        JsonObject sent = TestSupport.api("Gift/sendGift", "send_user_id", viewerId,
                "receive_user_id", anchor.get("user_id").getAsString(), "gift_id", "2").getAsJsonObject("result");
        // Type 5 is the type CustomAttachParser maps to GiftAttachment, so the anchor's side
        // rebuilds the same kind of object.
        GiftAttachment gift = new GiftAttachment(5);
        gift.setJSONObject("giftNumber", "1");
        gift.setJSONObject("headUrl", "");
        gift.setJSONObject("giftUrl", "/files/gift_2.png");
        gift.setJSONObject("giftName", "棒棒糖");
        gift.setJSONObject("nickName", viewer.get("nickname").getAsString());
        gift.setJSONObject("totalShowTicket", "5");
        // generateId is the viewer's user id followed by the gift id: user 37 gives "372".
        gift.setJSONObject("generateId", viewerId + "2");
        gift.setJSONObject("receive_show_ticket_count", sent.get("receive_show_ticket_count").getAsString());
        // toJson puts these fields under data beside type 5, and the result goes out as the custom
        // message's attachment; the send must answer 200.
        assertEquals(200, viewerSends("custom", null, gift.toJson(false)));

        // The ticket line follows totalShowTicket "5"; the extra 2 s of looper time let delayed UI
        // work run before gift_con is checked.
        TestSupport.await(() -> text(R.id.ticket_tv).equals("秀票：5"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ViewGroup shown = room.findViewById(R.id.gift_con);
        assertEquals(1, shown.getChildCount());
        assertEquals(viewer.get("nickname").getAsString(), ((TextView) shown.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("送出一个棒棒糖", ((TextView) shown.getChildAt(0).findViewById(R.id.gift_name_tv)).getText().toString());

        room.findViewById(R.id.end_live_tv).performClick();
        // Ending opens the summary with type 1, num "2" (the member count from setUp) and showtick
        // "5" (the gift's tickets), and finishes the room.
        Intent summary = shadowOf(room).getNextStartedActivity();
        assertEquals(LiveStreamingActivity.class.getName(), summary.getComponent().getClassName());
        assertEquals(1, summary.getIntExtra("type", 0));
        assertEquals("2", summary.getStringExtra("num"));
        assertEquals("5", summary.getStringExtra("showtick"));
        assertTrue(room.isFinishing());
    }

    /** Live anchors in the city: in the live list, and in the city counts. */
    private int[] liveIn(String city) {
        // Returns the city's live-list size and its count from getByCityAnchorCount, in that
        // order; counted stays 0 when the city is not listed.
        int counted = 0;
        for (JsonElement e : TestSupport.api("Channel/getByCityAnchorCount").getAsJsonArray("result")) {
            if (city.equals(e.getAsJsonObject().get("city").getAsString())) {
                counted = e.getAsJsonObject().get("num").getAsInt();
            }
        }
        // Only the first page is read, which is enough for a city holding a single anchor.
        return new int[]{TestSupport.api("Channel/channelAllList", "pnum", "1", "sex", "0", "city", city)
                .getAsJsonObject("result").getAsJsonArray("list").size(), counted};
    }

    @Test
    public void endedBroadcastLeavesTheLiveListAndTheCityCounts() {
        // A city named after the anchor's user id, so no other test's anchors fall in it and the
        // expected numbers are exactly 1 and then 0.
        String city = "城" + anchor.get("user_id").getAsString();
        TestSupport.api("User/updateuserInfo", "user_id", anchor.get("user_id").getAsString(),
                "token", anchor.get("token").getAsString(), "city", city);
        // Both numbers are awaited together, so the test passes only once the list and the count
        // agree.
        TestSupport.await(() -> Arrays.equals(new int[]{1, 1}, liveIn(city)));
        room.findViewById(R.id.end_live_tv).performClick();
        TestSupport.await(() -> Arrays.equals(new int[]{0, 0}, liveIn(city)));
    }

    @Test
    public void memberCardMakesAdminMutesAndListsAdmins() {
        RecyclerView list = room.findViewById(R.id.recycler_view);
        // 100 ms of looper time let the RecyclerView lay out, so the holder at position 0 exists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recycler_view_iv).performClick();
        Dialog card = dialogWith(R.id.report_tv);
        TextView manage = card.findViewById(R.id.report_tv);
        // The anchor's card shows 管理 in the report_tv slot; the nickname loads separately, so it
        // is awaited.
        assertEquals("管理", manage.getText().toString());
        TestSupport.await(() -> ((TextView) card.findViewById(R.id.nick_tv)).getText().toString()
                .equals(viewer.get("nickname").getAsString()));
        manage.performClick();
        Dialog actions = dialogWith(R.id.set_mange_tv);

        actions.findViewById(R.id.set_mange_tv).performClick();
        TestSupport.awaitToast("设置管理员成功");
        assertEquals(viewer.get("accid").getAsString(), admins().get(0).getAsJsonObject().get("accid").getAsString());

        // The same viewer's send gets 200 before the mute and 13004 after it, which shows the mute
        // reached the IM service.
        assertEquals(200, viewerSends("text", "大家好", null));
        actions.findViewById(R.id.banned_post_tv).performClick();
        TestSupport.awaitToast("已禁言10分钟");
        assertEquals(13004, viewerSends("text", "还在吗", null));

        // A second admin, then the list: the chosen one is removed.
        JsonObject other = TestSupport.newUser("1");
        // The second admin is set directly through the API, so the list holds the viewer first and
        // this user second.
        TestSupport.api("Chatroom/setChatRoomAdmin", "roomid", roomId, "accid", other.get("accid").getAsString());
        actions.findViewById(R.id.mange_list_tv).performClick();
        Intent intent = shadowOf(room).getNextStartedActivity();
        assertEquals(roomId, intent.getStringExtra("roomid"));
        ManageListActivity manageList = Robolectric.buildActivity(ManageListActivity.class, intent).setup().get();
        ListView rows = manageList.findViewById(R.id.manage_lv);
        TestSupport.await(() -> rows.getAdapter().getCount() == 2);
        // Looper time so the ListView lays out its children; row 0 is the viewer, as the admin
        // left afterwards shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        rows.getChildAt(0).performClick();
        TextView delete = manageList.findViewById(R.id.top_right_tv);
        // top_right_tv deletes the chosen row; both the list and the server drop to one admin.
        delete.performClick();
        TestSupport.await(() -> rows.getAdapter().getCount() == 1);
        assertEquals(1, admins().size());
        assertEquals(other.get("accid").getAsString(), admins().get(0).getAsJsonObject().get("accid").getAsString());

        // A second 删除 with no row chosen removes nothing.
        delete.performClick();
        // With no row chosen, the test waits for the latest dialog to close and then checks that
        // nothing was removed.
        TestSupport.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals(1, admins().size());
    }
}
