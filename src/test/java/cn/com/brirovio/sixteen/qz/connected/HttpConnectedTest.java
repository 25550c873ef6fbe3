/*
 * Robolectric tests of HttpConnected against the test server that TestSupport starts. They cover
 * server time, the list of live channels, chat-room creation (checked against ImState) and a
 * private gift, which fails for lack of coins and then succeeds after a purchase. Replies arrive
 * through DataListener as JSON text in a one-slot array. reply() waits for that slot, parses it
 * and empties it, so one test can issue several requests in turn.
 */
package cn.com.brirovio.sixteen.qz.connected;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.brirovio.sixteen.TestSupport;
import cn.com.brirovio.sixteen.qz.interfaces.DataListener;

import stubs.server.ImState;

@RunWith(RobolectricTestRunner.class)
public class HttpConnectedTest {
    /**
     * The one slot the listener fills. A non-null value means a reply is waiting to be read.
     */
    private final String[] reply = new String[1];
    private final DataListener listener = response -> reply[0] = response;

    @Before
    public void setUp() {
        TestSupport.start();
    }

    private JsonObject reply() {
        TestSupport.await(() -> reply[0] != null);
        JsonObject r = JsonParser.parseString(reply[0]).getAsJsonObject();
        // Emptying the slot makes the next reply() wait for a new response instead of rereading
        // this one.
        reply[0] = null;
        return r;
    }

    @Test
    public void getTimeGivesServerSeconds() {
        // Zero doubles as "not yet arrived", which the await below polls for.
        long[] time = {0};
        HttpConnected.getIntent().getTime("test", t -> time[0] = t);
        TestSupport.await(() -> time[0] != 0);
        // The reply is in seconds. Local millis / 1000 must lie within 60 s of it, so a server
        // value of 1000 against a local 1030 passes.
        assertTrue(Math.abs(time[0] - System.currentTimeMillis() / 1000) < 60);
    }

    @Test
    public void showListHasLiveChannels() {
        JsonObject anchor = TestSupport.newUser("2");
        TestSupport.verify(anchor);
        String id = anchor.get("user_id").getAsString();
        // A channel needs a verified anchor, so verify runs first. The room name is made unique by
        // appending the user id.
        JsonObject channel = TestSupport.api("Channel/channelCreate", "user_id", id, "name", "直播间" + id);
        TestSupport.stream(TestSupport.pushUrl(channel), true);
        // The room id comes from the channel's chatroom object, the same value the show-list items
        // carry as roomid.
        String room = channel.getAsJsonObject("chatroom").get("roomid").getAsString();
        HttpConnected.getIntent().httpShowList("test", listener);
        boolean listed = false;
        for (JsonElement e : reply().getAsJsonObject("result").getAsJsonArray("list")) {
            // With |= the flag stays true once any item matches, so the order of items and other
            // users' channels don't affect the result.
            listed |= room.equals(e.getAsJsonObject().get("roomid").getAsString());
        }
        assertTrue(listed);
    }

    @Test
    public void createChatRoomOpensImRoom() {
        JsonObject user = TestSupport.newUser("1");
        HttpConnected.getIntent().createChatRoom("test", RuntimeEnvironment.getApplication(),
                user.get("user_id").getAsString(), "聊天室", listener);
        JsonObject r = reply();
        assertEquals(1, r.get("status").getAsInt());
        // The roomid returned over HTTP must also be known to ImState, so creating the room over
        // HTTP reaches the IM side as well.
        assertTrue(ImState.get().hasRoom(r.getAsJsonObject("result").get("roomid").getAsString()));
    }

    @Test
    public void sendPrivateChargesSender() {
        JsonObject sender = TestSupport.newUser("1");
        String from = sender.get("user_id").getAsString();
        String to = TestSupport.newUser("2").get("user_id").getAsString();
        HttpConnected.getIntent().httpSendPrivate("test", RuntimeEnvironment.getApplication(), from, to, "50", listener);
        JsonObject r = reply();
        // A fresh sender cannot pay for a 50-coin gift. The server answers status -1 with the "not
        // enough coins, please recharge" message.
        assertEquals(-1, r.get("status").getAsInt());
        assertEquals("秀币不足，请充值", r.get("msg").getAsString());
        TestSupport.buy(sender, "60", "6");
        HttpConnected.getIntent().httpSendPrivate("test", RuntimeEnvironment.getApplication(), from, to, "50", listener);
        r = reply().getAsJsonObject("result");
        // Buying 60 coins and then sending 50 leaves 60 - 50 = 10 coins. The receiver's ticket
        // count shows the 50 sent.
        assertEquals("10", r.get("show_money_count").getAsString());
        assertEquals("50", r.get("receive_show_ticket_count").getAsString());
    }
}
