/*
 * Drives NEVideoPlayerActivity under Robolectric against a live room. setUp makes a verified
 * anchor, creates a channel and starts streaming it, picks that channel's entry out of a stubbed
 * live-list response, enters the anchor's own IM session into the chat room and signs in a viewer.
 * Each test opens the player through open or enter, and both record every controller in players so
 * that tearDown can destroy those still alive and then end the stream. Tests tap views, popups and
 * dialogs, then check the screen, the toasts, the server state read through TestSupport.api and
 * what the anchor's Wire receives from the room.
 */
package cn.com.brirovio.sixteen.neliveplayerdemo;

import static cn.com.brirovio.sixteen.TestSupport.dialogWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.TestSupport;
import cn.com.brirovio.sixteen.TestSupport.Wire;
import cn.com.brirovio.sixteen.qz.activity.MyAccountActivity;
import cn.com.brirovio.sixteen.qz.activity.PlayOverActivity;
import cn.com.brirovio.sixteen.qz.baseadapter.MyRecyclerViewAdapter;
import cn.com.brirovio.sixteen.qz.bean.GiftAttachment;

@RunWith(RobolectricTestRunner.class)
public class NEVideoPlayerActivityTest {
    /**
     * live is the list entry whose roomid equals roomId, and open copies its fields into the
     * intent. It stays null if no entry matches.
     */
    private JsonObject anchor, viewer, live;
    private String roomId, pushUrl;
    /**
     * The anchor's IM session in the room. Tests send through it and await the room messages it
     * receives.
     */
    private Wire anchorIm;
    /**
     * Every controller that open built, in build order. destroyedPlayerNoLongerObservesRoom takes
     * index 0 as its first player.
     */
    private final List<ActivityController<NEVideoPlayerActivity>> players = new ArrayList<>();

    /** A verified anchor live in its room (its own IM session in it), and a signed-in viewer. */
    @Before
    public void setUp() {
        TestSupport.start();
        anchor = TestSupport.newUser("2");
        TestSupport.verify(anchor);
        // The channelCreate response carries both the push URL and the chat room whose roomid is
        // read below.
        JsonObject channel = TestSupport.api("Channel/channelCreate", "user_id", anchor.get("user_id").getAsString(), "name", "晚间直播", "type", "0");
        pushUrl = TestSupport.pushUrl(channel);
        // Streaming starts before the live list is read, so the channel can appear in it; tearDown
        // ends it again.
        TestSupport.stream(pushUrl, true);
        roomId = channel.getAsJsonObject("chatroom").get("roomid").getAsString();
        // Scans the stubbed aggregation list for this room's entry. If several entries match, the
        // last one wins.
        for (JsonElement e : JsonParser.parseString(TestSupport.stub("/api/live/aggregation?uid=133825214&interest=1")).getAsJsonObject()
                .getAsJsonObject("result").getAsJsonArray("list")) {
            if (roomId.equals(e.getAsJsonObject().get("roomid").getAsString())) {
                live = e.getAsJsonObject();
            }
        }
        anchorIm = new Wire(anchor);
        // The anchor is in the room first, so once the viewer's player joins the room holds two
        // members. enter waits for exactly that.
        assertEquals(200, anchorIm.call("room/enter", "roomId", roomId));
        viewer = TestSupport.newUser("1");
        // The viewer signs in last, so the player opens as the viewer.
        TestSupport.signIn(viewer);
    }

    @After
    public void tearDown() {
        // Only activities not yet destroyed are torn down. The first player in
        // destroyedPlayerNoLongerObservesRoom is already destroyed inside the test, and is skipped
        // here.
        for (ActivityController<NEVideoPlayerActivity> c : players) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        // The stream ends again, so other tests' live lists don't carry it.
        TestSupport.stream(pushUrl, false);
    }

    @Test
    public void watchEntersRoomShowsAnchorAndMembers() {
        NEVideoPlayerActivity player = enter();
        assertEquals(roomId, player.getRoomInfo().getRoomId());
        assertEquals(anchor.get("nickname").getAsString(), text(player, R.id.nickName_tv));
        // Two members, anchor and viewer; user_id_tv shows that count as text.
        assertEquals(2, members(player).getAdapter().getItemCount());
        assertEquals("2", text(player, R.id.user_id_tv));

        // After the anchor leaves, the count drops to 1 and the viewer's account is the only
        // adapter entry left.
        assertEquals(200, anchorIm.call("room/exit", "roomId", roomId));
        TestSupport.await(() -> "1".equals(text(player, R.id.user_id_tv)));
        assertEquals(viewer.get("accid").getAsString(),
                ((MyRecyclerViewAdapter) members(player).getAdapter()).getList().get(0).getAccount());
    }

    @Test
    public void unknownRoomToastsAndCloses() {
        // An unknown room id. The player toasts and finishes by itself, which the wait observes.
        NEVideoPlayerActivity player = open("999999");
        TestSupport.await(player::isFinishing);
        assertEquals("聊天室不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void followAnchorFromTopBarAndUndo() {
        NEVideoPlayerActivity player = enter();
        // textView2 is the top-bar follow control. It turns disabled as soon as it is tapped, and
        // reads 已关注 once the server answers.
        TextView follow = player.findViewById(R.id.textView2);
        follow.performClick();
        assertFalse(follow.isEnabled());
        TestSupport.await(() -> "已关注".equals(follow.getText().toString()));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        // isFollow reads the server's flag: "1" after following and "0" after undoing.
        assertEquals("1", isFollow());

        // A second tap on the same control unfollows.
        follow.performClick();
        TestSupport.await(() -> "关注".equals(follow.getText().toString()));
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
        assertEquals("0", isFollow());
    }

    @Test
    public void chatSendsTextAndRefusesEmptyAndMuted() {
        NEVideoPlayerActivity player = enter();
        // Opens the chat input; popup() returns the latest popup window the application recorded,
        // which is this one.
        player.findViewById(R.id.show_char_iv).performClick();
        View input = popup().getContentView();
        EditText edit = input.findViewById(R.id.chat_edt);
        View send = input.findViewById(R.id.chat_send_tv);

        // With the field empty, a toast asks for input and the tap goes no further.
        send.performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        edit.setText("大家好");
        send.performClick();
        ListView panel = player.findViewById(R.id.message_list_view);
        // The local echo line is "Lv", the level, a space, the nickname, a full-width colon and
        // the text. For example, level 3 and nickname N give "Lv3 N：大家好".
        assertEquals("Lv" + viewer.get("level").getAsString() + " " + viewer.get("nickname").getAsString() + "：大家好",
                panel.getAdapter().getItem(panel.getAdapter().getCount() - 1));
        // The anchor's session must receive the same text, with the viewer's level in
        // remoteExtension.
        JsonObject got = anchorIm.await(m -> "text".equals(str(m, "msgType")));
        assertEquals("大家好", str(got, "content"));
        assertEquals(viewer.get("level").getAsString(), got.getAsJsonObject("remoteExtension").get("level").getAsString());
        // The field empties once the send has gone through, so this is a wait rather than an
        // immediate check.
        TestSupport.await(() -> edit.getText().length() == 0);

        // The anchor mutes the viewer through the server; the test expects status 1 back.
        assertEquals(1, TestSupport.api("Chatroom/temporaryMute", "roomid", roomId,
                "operator", anchor.get("accid").getAsString(), "target", viewer.get("accid").getAsString()).get("status").getAsInt());
        edit.setText("还在吗");
        send.performClick();
        TestSupport.awaitToast("用户被禁言");
        // The refused text stays in the field.
        assertEquals("还在吗", edit.getText().toString());
    }

    @Test
    public void giftMovesCoinsToAnchorTicketsAndReachesRoom() {
        String viewerId = viewer.get("user_id").getAsString();
        // The viewer buys 60 coins before the player opens, so the gift panel later reads "充值：60 "
        // with a trailing space.
        TestSupport.buy(viewer, "60", "6");
        NEVideoPlayerActivity player = enter();
        player.findViewById(R.id.show_live_iv).performClick();
        // Opening the gift panel hides the bottom bar.
        assertEquals(View.GONE, player.findViewById(R.id.bottom_ll).getVisibility());
        View panel = popup().getContentView();
        TextView money = panel.findViewById(R.id.gift_money_tv);
        GridView gifts = panel.findViewById(R.id.grid_view);
        View send = panel.findViewById(R.id.gift_send_tv);
        // The panel is ready once the balance shows and all 8 gifts are in the grid. Send stays
        // disabled until a gift is picked.
        TestSupport.await(() -> "充值：60 ".equals(money.getText().toString()) && gifts.getAdapter().getCount() == 8);
        assertFalse(send.isEnabled());

        gifts.performItemClick(null, 2, 2); // 啤酒, 10 coins
        assertTrue(send.isEnabled());
        send.performClick();
        // The balance falls by the gift's price, 60 − 10 = 50, on screen and in show_money_count
        // on the server.
        TestSupport.await(() -> "充值：50 ".equals(money.getText().toString()));
        assertEquals("50", TestSupport.api("User/findShowMoney", "user_id", viewerId)
                .getAsJsonObject("result").get("show_money_count").getAsString());
        // The anchor's received tickets go from 0 to 10, the gift's price.
        assertEquals("10", TestSupport.api("Yunxin/getUserInfo", "accid", anchor.get("accid").getAsString())
                .getAsJsonObject("result").get("receive_show_ticket_count").getAsString());
        // The room receives a custom message whose attachment JSON has type 5 and the gift data.
        JSONObject gift = JSON.parseObject(str(anchorIm.await(m -> m.has("attachment")), "attachment"));
        assertEquals(5, gift.getIntValue("type"));
        assertEquals("啤酒", gift.getJSONObject("data").getString("giftName"));
        assertEquals("10", gift.getJSONObject("data").getString("receive_show_ticket_count"));
        // generateId is the viewer's user_id followed by "3" for the gift picked at grid position
        // 2.
        assertEquals(viewerId + "3", gift.getJSONObject("data").getString("generateId"));
        // The viewer sees their own gift too: the chat line, the gift row and the anchor's tickets.
        TestSupport.await(() -> "10".equals(text(player, R.id.show_moneys_tv)));
        ListView lines = player.findViewById(R.id.message_list_view);
        assertEquals(viewer.get("nickname").getAsString() + " 送出 啤酒", lines.getAdapter().getItem(lines.getAdapter().getCount() - 1));
        // Exactly one gift row must show in gift_con.
        awaitOneGiftRow(player);

        // A 100-coin gift exceeds the 50 coins left. The send is refused with a toast, and the
        // balance text is unchanged.
        gifts.performItemClick(null, 4, 4); // 钻戒, 100 coins
        send.performClick();
        TestSupport.awaitToast("秀币不足，请充值");
        assertEquals("充值：50 ", money.getText().toString());
    }

    /** Opened without the type and ticket extras, the count starts at 0. */
    @Test
    public void incomingGiftRaisesTicketsAndShowsRow() {
        // Without these three extras the player still opens, and the ticket view starts at 0
        // instead of the live entry's count.
        NEVideoPlayerActivity player = enter("decode_type", "media_type", "show_ticket_count");
        assertEquals("0", text(player, R.id.show_moneys_tv));
        JsonObject fan = TestSupport.newUser("1");
        // A second user enters the room with its own session, so the gift arrives from someone
        // other than the signed-in viewer.
        Wire fanIm = new Wire(fan);
        assertEquals(200, fanIm.call("room/enter", "roomId", roomId));
        // Type 5 matches the attachment type the viewer's own gift carried in
        // giftMovesCoinsToAnchorTicketsAndReachesRoom.
        GiftAttachment gift = new GiftAttachment(5);
        gift.setJSONObject("giftName", "蛋糕");
        gift.setJSONObject("nickName", fan.get("nickname").getAsString());
        gift.setJSONObject("generateId", fan.get("user_id").getAsString() + "4");
        gift.setJSONObject("receive_show_ticket_count", "50");
        // A room/send of type custom with no text carries the attachment JSON.
        assertEquals(200, fanIm.send("room/send", roomId, "custom", null, gift.toJson(false)));

        LinearLayout rows = awaitOneGiftRow(player);
        // The ticket view adds the gift's receive_show_ticket_count: 0 + 50 = 50.
        assertEquals("50", text(player, R.id.show_moneys_tv));
        assertEquals(fan.get("nickname").getAsString(), ((TextView) rows.getChildAt(0).findViewById(R.id.name)).getText().toString());
        // The row names the sender and reads 送出一个 followed by the gift name.
        assertEquals("送出一个蛋糕", ((TextView) rows.getChildAt(0).findViewById(R.id.gift_name_tv)).getText().toString());
        ListView panel = player.findViewById(R.id.message_list_view);
        assertEquals(fan.get("nickname").getAsString() + " 送出 蛋糕", panel.getAdapter().getItem(panel.getAdapter().getCount() - 1));
    }

    /** Two gifts show two rows, and rows expiring on one tick leave together. */
    @Test
    public void twoGiftsShowTwoRowsThatLeaveTogether() {
        NEVideoPlayerActivity player = enter();
        JsonObject fan = TestSupport.newUser("1");
        Wire fanIm = new Wire(fan);
        assertEquals(200, fanIm.call("room/enter", "roomId", roomId));
        // Two gifts from the same sender with different generateIds, ending in 4 and 5.
        for (String giftId : new String[]{"4", "5"}) {
            GiftAttachment gift = new GiftAttachment(5);
            gift.setJSONObject("giftName", "礼物" + giftId);
            gift.setJSONObject("generateId", fan.get("user_id").getAsString() + giftId);
            assertEquals(200, fanIm.send("room/send", roomId, "custom", null, gift.toJson(false)));
        }
        LinearLayout rows = player.findViewById(R.id.gift_con);
        // Advances the main looper in 200 ms steps so the rows' timer work runs until both rows
        // show.
        TestSupport.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return rows.getChildCount() == 2;
        });
        for (int i = 0; i < 2; i++) {
            // Back-dates each row's name tag by 10 s, so both rows count as expired at the same
            // moment.
            rows.getChildAt(i).findViewById(R.id.name).setTag(System.currentTimeMillis() - 10000);
        }
        // Waits for the first removal. One more second of idling must then leave no rows, showing
        // that both left on the same tick.
        TestSupport.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return rows.getChildCount() < 2;
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, rows.getChildCount());
    }

    @Test
    public void giftPanelWithoutCoinsPromptsRecharge() {
        // The viewer owns no coins, so tapping the gift icon toasts and opens a reminder dialog
        // instead of the panel.
        NEVideoPlayerActivity player = enter();
        player.findViewById(R.id.show_live_iv).performClick();
        TestSupport.awaitToast("余额不足，请充值");
        Dialog remind = dialogWith(R.id.remind_tv);
        assertEquals("有秀币才能送礼哦", ((TextView) remind.findViewById(R.id.remind_tv)).getText().toString());
        // Confirming the reminder starts MyAccountActivity.
        remind.findViewById(R.id.enter_tv).performClick();
        assertEquals(MyAccountActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOnGiftPanelBringsBottomBarBack() {
        NEVideoPlayerActivity player = enter();
        player.findViewById(R.id.show_live_iv).performClick();
        assertEquals(View.GONE, player.findViewById(R.id.bottom_ll).getVisibility());
        PopupWindow panel = popup();
        View root = panel.getContentView().getRootView();
        // Key events reach the popup only once its root view is attached to a window.
        TestSupport.await(root::isAttachedToWindow);
        // A full back press, down then up, closes the panel and brings the bottom bar back.
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(panel.isShowing());
        assertEquals(View.VISIBLE, player.findViewById(R.id.bottom_ll).getVisibility());
    }

    /** The anchor in their own room is refused a follow, and the next tap still follows. */
    @Test
    public void refusedFollowKeepsTheNextTapAFollow() {
        // Signs in as the anchor so the player opens in the anchor's own room. Only the room info
        // is awaited here, not the member count that enter checks.
        TestSupport.signIn(anchor);
        NEVideoPlayerActivity player = open(roomId);
        TestSupport.await(() -> player.getRoomInfo() != null);
        TextView follow = player.findViewById(R.id.textView2);
        follow.performClick();
        // The control is enabled again once the server has refused the follow.
        TestSupport.await(follow::isEnabled);
        assertEquals("自己不能关注自己", ShadowToast.getTextOfLatestToast());
        assertEquals("关注", follow.getText().toString());
        // The player's IsFollow field stays true, which the test reads as the next tap still being
        // a follow.
        assertTrue(ReflectionHelpers.<Boolean>getField(player, "IsFollow"));
    }

    @Test
    public void memberCardShowsUserAndFollows() {
        NEVideoPlayerActivity player = enter();
        // Opens the anchor's card from its avatar in the member row.
        Dialog card = card(player, anchor);
        TestSupport.await(() -> anchor.get("nickname").getAsString().equals(text(card, R.id.nick_tv)));
        // The anchor was made with sex "2", which the card shows as 女.
        assertEquals("女", text(card, R.id.sex_tv));
        assertEquals("ID：" + anchor.get("user_id").getAsString(), text(card, R.id.id_tv));
        assertEquals("关注", text(card, R.id.guanzhu_btn));

        card.findViewById(R.id.guanzhu_btn).performClick();
        TestSupport.awaitToast("关注成功");
        assertEquals("已关注", text(card, R.id.guanzhu_btn));
        assertEquals("1", isFollow());
    }

    @Test
    public void followOnOwnCardIsRefusedAndUndone() {
        NEVideoPlayerActivity player = enter();
        // The viewer opens their own card.
        Dialog card = card(player, viewer);
        TestSupport.await(() -> viewer.get("nickname").getAsString().equals(text(card, R.id.nick_tv)));
        View follow = card.findViewById(R.id.guanzhu_btn);
        follow.performClick();
        // The toast is checked straight after the click, with no wait.
        assertEquals("自己不能关注自己", ShadowToast.getTextOfLatestToast());
        assertTrue(follow.isEnabled());
        // This IsFollow flag lives on the button's click listener, not on the activity, and stays
        // true after the refusal.
        assertTrue(ReflectionHelpers.<Boolean>getField(shadowOf(follow).getOnClickListener(), "IsFollow"));
    }

    @Test
    public void exitLeavesRoomForPlayOver() {
        NEVideoPlayerActivity player = enter();
        // The exit icon finishes the player and starts PlayOverActivity with num "2", the count
        // user_id_tv showed.
        player.findViewById(R.id.show_exit_iv).performClick();
        assertTrue(player.isFinishing());
        Intent over = shadowOf(player).getNextStartedActivity();
        assertEquals(PlayOverActivity.class.getName(), over.getComponent().getClassName());
        assertEquals("2", over.getStringExtra("num"));
        // The anchor's session receives a room notification whose text ends with 离开了直播间.
        anchorIm.await(m -> "notification".equals(str(m, "msgType")) && str(m, "content").endsWith("离开了直播间"));

        // The play-over screen built from that intent shows num. Opened without the extra, it
        // shows 0.
        PlayOverActivity overScreen = Robolectric.buildActivity(PlayOverActivity.class, over).setup().get();
        assertEquals("2", text(overScreen, R.id.text_num));
        overScreen.findViewById(R.id.star_live_tv).performClick();
        assertTrue(overScreen.isFinishing());
        assertEquals("0", text(Robolectric.setupActivity(PlayOverActivity.class), R.id.text_num));
    }

    /** A destroyed player no longer hears the room's kick-outs; its gift rows' timer stops. */
    @Test
    public void destroyedPlayerNoLongerObservesRoom() {
        // The first player leaves through player_exit, and its controller, players.get(0), is
        // destroyed by hand.
        NEVideoPlayerActivity first = enter();
        first.findViewById(R.id.player_exit).performClick();
        assertTrue(first.isFinishing());
        players.get(0).pause().stop().destroy();
        // Timer.schedule throws IllegalStateException once the timer is cancelled, so this shows
        // destroy cancelled the gift rows' timer.
        Timer giftTimer = ReflectionHelpers.getField(ReflectionHelpers.getField(first, "giftManger"), "timer");
        assertThrows(IllegalStateException.class, () -> giftTimer.schedule(new TimerTask() {
            public void run() {
            }
        }, 60000));

        // A second player joins. The toast count taken now lets the test demand exactly one new
        // toast, so the destroyed first player added none.
        NEVideoPlayerActivity second = enter();
        int toasts = ShadowToast.shownToastCount();
        new Wire(viewer); // the viewer's account logs in elsewhere: its session is put out of the room
        TestSupport.await(second::isFinishing);
        // The kick reason is the enum name KICK_OUT_BY_CONFLICT_LOGIN appended to the toast text.
        assertEquals("被踢出聊天室，原因:KICK_OUT_BY_CONFLICT_LOGIN", ShadowToast.getTextOfLatestToast());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    // ---- helpers

    /** Opens the player with the extras the live list gives it (ShowMainBaseAdapter), less those named. */
    private NEVideoPlayerActivity open(String room, String... without) {
        // media_type and decode_type are fixed values; every other extra comes from the matching
        // live entry.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NEVideoPlayerActivity.class);
        intent.putExtra("media_type", "livestream");
        intent.putExtra("decode_type", "software");
        intent.putExtra("videoPath", str(live, "httppullurl"));
        intent.putExtra("ROOM_ID", room);
        intent.putExtra("picture", str(live, "user_picture"));
        intent.putExtra("Nickname", str(live, "nickname"));
        intent.putExtra("user_id", str(live, "user_id"));
        intent.putExtra("accid", str(live, "accid"));
        intent.putExtra("show_ticket_count", str(live, "show_ticket_count"));
        // Named extras are removed after being put, so a test can open the player without them.
        for (String key : without) {
            intent.removeExtra(key);
        }
        // setup takes the activity through create, start, resume and visible. The controller is
        // kept so tearDown can destroy it.
        players.add(Robolectric.buildActivity(NEVideoPlayerActivity.class, intent).setup());
        return players.get(players.size() - 1).get();
    }

    /** Opens the player on the anchor's room and waits until the viewer and anchor are listed. */
    private NEVideoPlayerActivity enter(String... without) {
        NEVideoPlayerActivity player = open(roomId, without);
        // Ready once the room info has loaded and the member count reads 2, for anchor and viewer.
        TestSupport.await(() -> player.getRoomInfo() != null && "2".equals(text(player, R.id.user_id_tv)));
        return player;
    }

    /** Whether the viewer follows the anchor, on the server. */
    private String isFollow() {
        // Asks for the anchor's info as seen by the viewer's user_id, and returns the result's
        // isFollow as text.
        return TestSupport.api("Yunxin/getUserInfo", "accid", anchor.get("accid").getAsString(),
                "user_id", viewer.get("user_id").getAsString()).getAsJsonObject("result").get("isFollow").getAsString();
    }

    /** Lets the gift rows' timers run until one row shows; the rows. */
    private static LinearLayout awaitOneGiftRow(NEVideoPlayerActivity player) {
        LinearLayout rows = player.findViewById(R.id.gift_con);
        // Idles the main looper one second per poll so timer-posted work runs, until exactly one
        // row shows.
        TestSupport.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return rows.getChildCount() == 1;
        });
        return rows;
    }

    private static RecyclerView members(NEVideoPlayerActivity player) {
        return player.findViewById(R.id.recycler_view);
    }

    /** Taps the user's avatar in the member row; the card it opens. */
    private static Dialog card(NEVideoPlayerActivity player, JsonObject user) {
        RecyclerView list = members(player);
        // A RecyclerView creates view holders only in a layout pass, so the list is measured and
        // laid out at 1000×100 px first.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 100);
        List<ChatRoomMember> all = ((MyRecyclerViewAdapter) list.getAdapter()).getList();
        // Clicks the avatar of the entry whose account matches the user's accid.
        // findViewHolderForAdapterPosition gives null for positions that were not laid out.
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).getAccount().equals(user.get("accid").getAsString())) {
                list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.recycler_view_iv).performClick();
            }
        }
        // The card is the latest dialog that holds guanzhu_btn.
        return dialogWith(R.id.guanzhu_btn);
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static String str(JsonObject o, String key) {
        // Returns null for a missing or JSON-null key instead of throwing. For example, {"a":null}
        // gives null for a.
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
