/*
 * Tests the screen that prepares and ends a live broadcast. The located city comes from a system
 * property, which setUp sets and tearDown clears; the storage, camera, microphone and phone-state
 * permissions are granted up front. The tests cover a failed location and its retry, the checks
 * made before starting, sending an unverified user to verification, and a verified anchor's room
 * being launched and then listed under its city once the stream is pushed. They also cover a
 * summary mode, opened with extras, that shows counts and shares text containing the user id.
 */
package cn.com.brirovio.sixteen.qz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.TestSupport;
import cn.com.brirovio.sixteen.livestreamingcapture.MediaPreviewActivity;
import cn.com.brirovio.sixteen.qz.utli.CatchUtil;

@RunWith(RobolectricTestRunner.class)
public class LiveStreamingActivityTest {
    @Before
    public void setUp() {
        TestSupport.start();
        System.setProperty("sixteen.location.city", "杭州市");
        // The user lets the app use the camera and microphone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        // Clearing the property stops the city set here from leaking into other test classes run
        // in the same JVM.
        System.clearProperty("sixteen.location.city");
    }

    /**
     * Returns the class name of the next activity this screen started, or null when it started
     * none.
     */
    private static String nextStarted(LiveStreamingActivity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void locationAndNameAreCheckedAndAnUnverifiedUserIsSentToVerification() {
        TestSupport.signIn(TestSupport.newUser("2"));
        // This city makes the location step show its error text; the property is changed back
        // before the retry below.
        System.setProperty("sixteen.location.city", "香港");
        LiveStreamingActivity a = Robolectric.buildActivity(LiveStreamingActivity.class).setup().get();
        TextView city = a.findViewById(R.id.city_tv);
        TestSupport.await(() -> city.getText().toString().equals("定位错误"));
        System.setProperty("sixteen.location.city", "杭州市");
        // Tapping the city text runs the location step again, now with the new property value.
        city.performClick();
        TestSupport.await(() -> city.getText().toString().equals("杭州市"));

        a.findViewById(R.id.star_live_tv).performClick();
        // Without a channel name, the screen only shows a toast and starts nothing.
        assertEquals("请输入频道名称", ShadowToast.getTextOfLatestToast());
        assertEquals(null, nextStarted(a));

        ((EditText) a.findViewById(R.id.live_show_edt)).setText("晚间聊天");
        a.findViewById(R.id.star_live_tv).performClick();
        TestSupport.awaitToast("请先进行主播认证");
        assertEquals(ShowValidationActivity.class.getName(), nextStarted(a));
    }

    @Test
    public void verifiedAnchorStartsTheRoomInItsCity() {
        JsonObject user = TestSupport.newUser("2");
        // A verified user skips the verification screen and goes straight to the room.
        TestSupport.verify(user);
        TestSupport.signIn(user);
        LiveStreamingActivity a = Robolectric.buildActivity(LiveStreamingActivity.class).setup().get();
        TestSupport.await(() -> ((TextView) a.findViewById(R.id.city_tv)).getText().toString().equals("杭州市"));
        ((EditText) a.findViewById(R.id.live_show_edt)).setText("晚间聊天");
        a.findViewById(R.id.star_live_tv).performClick();
        Intent room = TestSupport.nextStarted();
        assertEquals(MediaPreviewActivity.class.getName(), room.getComponent().getClassName());
        String roomId = room.getStringExtra("ROOM_ID");
        // The push address is built from the room id that the screen passes along.
        assertEquals("rtmp://127.0.0.1/live/" + roomId, room.getStringExtra("mediaPath"));
        assertEquals("SD", room.getStringExtra("videoResolution"));
        assertTrue(room.getBooleanExtra("filter", false));
        assertTrue(a.isFinishing());

        // The city went to the server without its 市: once the anchor's push is on, the room is listed under 杭州.
        TestSupport.stream(room.getStringExtra("mediaPath"), true);
        // The one-element array lets the polling lambda store the match, because a lambda can only
        // read effectively final locals.
        JsonObject[] item = {null};
        TestSupport.await(() -> {
            // Each poll fetches the first page again and scans it for this room id, so the wait
            // ends as soon as the room is listed.
            for (JsonElement e : TestSupport.api("Channel/channelAllList", "pnum", "1", "sex", "0", "city", "杭州")
                    .getAsJsonObject("result").getAsJsonArray("list")) {
                if (e.getAsJsonObject().get("roomid").getAsString().equals(roomId)) {
                    item[0] = e.getAsJsonObject();
                }
            }
            return item[0] != null;
        });
        assertEquals(user.get("user_id").getAsString(), item[0].get("user_id").getAsString());
        assertEquals("晚间聊天", item[0].get("name").getAsString());
    }

    @Test
    public void summaryShowsViewersAndTicketsAndShares() {
        // The shared text must carry this id, so it is cached before the activity starts.
        CatchUtil.setUerId(RuntimeEnvironment.getApplication(), "10001");
        // Type 1 with num and showtick opens the summary instead of the start form, and the two
        // strings appear unchanged in the count views.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveStreamingActivity.class)
                .putExtra("type", 1).putExtra("num", "3").putExtra("showtick", "25");
        LiveStreamingActivity a = Robolectric.buildActivity(LiveStreamingActivity.class, intent).setup().get();
        assertEquals("3", ((TextView) a.findViewById(R.id.renshu_tv)).getText().toString());
        assertEquals("25", ((TextView) a.findViewById(R.id.showtick_tv)).getText().toString());
        assertEquals(a.getText(R.string.back_up_text).toString(), ((TextView) a.findViewById(R.id.star_live_tv)).getText().toString());

        // Each share icon must open a system chooser that wraps a plain ACTION_SEND whose text
        // includes the cached user id.
        for (int id : new int[]{R.id.star_iv, R.id.wechat_friend_iv, R.id.wechat_iv, R.id.qq_iv, R.id.qq_friend_iv}) {
            a.findViewById(id).performClick();
            Intent chooser = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("10001"));
        }
        // In this mode the start button shows the back text and closes the screen.
        a.findViewById(R.id.star_live_tv).performClick();
        assertTrue(a.isFinishing());
    }
}
