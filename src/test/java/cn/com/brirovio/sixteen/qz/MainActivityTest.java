/*
 * Tests MainActivity's home screen under Robolectric: the ShowMainFragment live list with its
 * paging, pull-to-refresh and sex/city filter dialog, the AttentionFragment page of followed
 * anchors, and the tab and icon navigation. liveAnchor makes each anchor, records its push URL and
 * starts its stream. tearDown destroys the activity that open built and then ends those streams.
 * open builds MainActivity, idles the main looper so the fragments attach, and returns the chosen
 * page's XListView. Tests then wait for server-loaded rows through the TestSupport helpers.
 */
package cn.com.brirovio.sixteen.qz;

import static cn.com.brirovio.sixteen.TestSupport.footer;
import static cn.com.brirovio.sixteen.TestSupport.names;
import static cn.com.brirovio.sixteen.TestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.TestSupport;
import cn.com.brirovio.sixteen.neliveplayerdemo.NEVideoPlayerActivity;
import cn.com.brirovio.sixteen.qz.activity.MessageCenterActivity;
import cn.com.brirovio.sixteen.qz.activity.MyInformationActivity;
import cn.com.brirovio.sixteen.qz.activity.PersonDataActivity;
import cn.com.brirovio.sixteen.qz.fragmnet.AttentionFragment;
import cn.com.brirovio.sixteen.qz.fragmnet.ShowMainFragment;
import cn.com.brirovio.sixteen.qz.view.XListView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Push URLs of every anchor streamed in this test; tearDown ends each one.
     */
    private final List<String> pushUrls = new ArrayList<>();
    private JsonObject me;
    /**
     * Set by open. It stays null when a test never opens MainActivity, and tearDown then skips it.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.start();
        me = TestSupport.newUser("1");
        TestSupport.signIn(me);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // The anchors' streams end again, so other tests' live lists don't carry them.
        pushUrls.forEach(url -> TestSupport.stream(url, false));
    }

    @Test
    public void liveAnchorIsListedAndItsRowOpensThePlayerAndTheProfile() {
        JsonObject anchor = liveAnchor("2", city());
        XListView list = open(ShowMainFragment.class);
        TestSupport.await(() -> rows(list) > 0);
        // Adapter positions include header views, so the row is the header count plus the anchor's
        // index among the names shown.
        int row = list.getHeaderViewsCount() + names(list).indexOf(nick(anchor));

        // Builds the row view fresh from the adapter and taps its big head image. That starts the
        // player with the anchor's room, pull URL, accid and user_id.
        list.getAdapter().getView(row, null, list).findViewById(R.id.big_head_iv).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(NEVideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(anchor.get("roomid").getAsString(), play.getStringExtra("ROOM_ID"));
        assertEquals(anchor.get("httppullurl").getAsString(), play.getStringExtra("videoPath"));
        assertEquals(anchor.get("accid").getAsString(), play.getStringExtra("accid"));
        assertEquals(anchor.get("user_id").getAsString(), play.getStringExtra("user_id"));

        // Tapping the row itself opens the profile instead, keyed by User_id.
        list.performItemClick(null, row, row);
        Intent person = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonDataActivity.class.getName(), person.getComponent().getClassName());
        assertEquals(anchor.get("user_id").getAsString(), person.getStringExtra("User_id"));
    }

    @Test
    public void loadMorePagesToTheEndAndPullToRefreshStartsAgain() {
        // Eleven more anchors mean the first page of 10 rows cannot hold every live entry.
        for (int i = 0; i < 11; i++) {
            liveAnchor("2", city());
        }
        List<String> all = new ArrayList<>();
        // Reads pages from the server until list is JSON null, giving the full expected order.
        for (int page = 1; ; page++) {
            JsonObject r = TestSupport.api("Channel/channelAllList", "pnum", String.valueOf(page), "sex", "0", "city", "0")
                    .getAsJsonObject("result");
            if (r.get("list").isJsonNull()) {
                break;
            }
            r.getAsJsonArray("list").forEach(e -> all.add(e.getAsJsonObject().get("nickname").getAsString()));
        }
        XListView list = open(ShowMainFragment.class);
        TestSupport.await(() -> rows(list) == 10);
        View footer = footer(list).findViewById(R.id.xlistview_footer_hint_textview);
        // Taps the footer while it shows. Each time it waits for more rows, or for the footer to
        // hide at the end.
        while (footer.getVisibility() == View.VISIBLE) {
            int shown = rows(list);
            footer(list).performClick();
            TestSupport.await(() -> rows(list) > shown || footer.getVisibility() == View.GONE);
        }
        assertEquals(all, names(list));

        // The newcomer starts streaming after the list is complete, so only a reload can show it.
        JsonObject newcomer = liveAnchor("1", city());
        // The drag is 150 dp converted to pixels by the screen density. For example, density 2
        // gives 300 px.
        float d = list.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 10 + 150 * d, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 10 + 150 * d, 0));
        // The refresh goes back to one page of 10 rows, which includes the newcomer, and shows the
        // footer again.
        TestSupport.await(() -> rows(list) == 10);
        assertTrue(names(list).contains(nick(newcomer)));
        assertEquals(View.VISIBLE, footer.getVisibility());
    }

    @Test
    public void filterDialogNarrowsTheListBySexAndCityAndAllResetsIt() {
        String city = city();
        JsonObject woman = liveAnchor("2", city), man = liveAnchor("1", city);
        XListView list = open(ShowMainFragment.class);
        TestSupport.await(() -> rows(list) > 0);
        assertTrue(names(list).containsAll(Arrays.asList(nick(woman), nick(man))));

        main.findViewById(R.id.show_live_tv).performClick();
        Dialog dialog = filterDialog();
        ListView cities = dialog.findViewById(R.id.look_sex_list_view);
        View row = null;
        // Finds the city row by its label; its num_tv must count the two anchors there.
        for (int i = 0; i < cities.getAdapter().getCount(); i++) {
            View v = cities.getAdapter().getView(i, null, cities);
            if (city.equals(((TextView) v.findViewById(R.id.city_tv)).getText().toString())) {
                row = v;
            }
        }
        assertEquals("2", ((TextView) row.findViewById(R.id.num_tv)).getText().toString());
        // Picking the women option, then the city row, then confirming narrows the list to the
        // anchor made with sex "2".
        dialog.findViewById(R.id.woman_rb).performClick();
        row.performClick();
        dialog.findViewById(R.id.show_live_enter_tv).performClick();
        assertFalse(dialog.isShowing());
        TestSupport.await(() -> rows(list) == 1);
        assertEquals(Arrays.asList(nick(woman)), names(list));

        // The same dialog shows again; picking all_rb and confirming brings both anchors back.
        main.findViewById(R.id.show_live_tv).performClick();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.all_rb).performClick();
        dialog.findViewById(R.id.show_live_enter_tv).performClick();
        TestSupport.await(() -> rows(list) > 1);
        assertTrue(names(list).containsAll(Arrays.asList(nick(woman), nick(man))));
    }

    @Test
    public void followPageListsFollowsAndLiveTabThenReopensTheFilter() {
        JsonObject anchor = liveAnchor("2", city());
        // The follow is created on the server before the page loads.
        TestSupport.api("Follow/followUser", "from_user_id", id(me), "user_id", id(anchor));
        XListView follows = open(AttentionFragment.class);
        ViewPager pager = main.findViewById(R.id.view_pager);
        main.findViewById(R.id.show_live_tv).performClick();
        Dialog dialog = filterDialog();
        // Confirming the filter unchanged once dismisses the dialog before the tab switch.
        dialog.findViewById(R.id.show_live_enter_tv).performClick();

        main.findViewById(R.id.show_attention_tv).performClick();
        assertEquals(1, pager.getCurrentItem());
        TestSupport.await(() -> rows(follows) == 1);
        assertEquals(Arrays.asList(nick(anchor)), names(follows));
        // Position 1 skips the list's header and selects the only follow.
        follows.performItemClick(null, 1, 1);
        assertEquals(id(anchor), shadowOf(main).getNextStartedActivity().getStringExtra("User_id"));

        // Tapping the live tab from page 1 returns to page 0 and shows the filter dialog again.
        main.findViewById(R.id.show_live_tv).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void tabsAndIconsOpenTheirPages() {
        open(ShowMainFragment.class);
        ViewPager pager = main.findViewById(R.id.view_pager);
        main.findViewById(R.id.show_attention_tv).performClick();
        assertEquals(1, pager.getCurrentItem());
        // The follow tab shows attention_tv and hides show_main_iv; the private tab brings
        // show_main_iv back.
        assertEquals(View.VISIBLE, main.findViewById(R.id.attention_tv).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.show_main_iv).getVisibility());
        main.findViewById(R.id.show_private_tv).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.VISIBLE, main.findViewById(R.id.show_main_iv).getVisibility());

        main.findViewById(R.id.user_iv).performClick();
        assertEquals(MyInformationActivity.class.getName(), started());
        main.findViewById(R.id.main_message_iv).performClick();
        assertEquals(MessageCenterActivity.class.getName(), started());
    }

    // ---- helpers

    private XListView open(Class<? extends Fragment> page) {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Idles the main looper so work posted during setup runs before the fragments are
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return f.getView().findViewById(R.id.x_list_view);
            }
        }
        // Fails the test when no attached fragment is of the requested page class.
        throw new AssertionError(page + " not shown");
    }

    private String started() {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    private static Dialog filterDialog() {
        // Only a showing dialog that holds sex_rg counts as the filter dialog, so other dialogs
        // are passed over.
        TestSupport.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.sex_rg) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String city() {
        // The nanoTime suffix gives each call a city that no other anchor uses.
        return "测试市" + System.nanoTime();
    }

    private static String id(JsonObject user) {
        return user.get("user_id").getAsString();
    }

    private static String nick(JsonObject user) {
        return user.get("nickname").getAsString();
    }

    /** A new user made a verified anchor (avatar, video, tag, review) in that city, with its channel streaming. */
    private JsonObject liveAnchor(String sex, String city) {
        JsonObject u = TestSupport.newUser(sex);
        TestSupport.verify(u);
        // Nickname 主播 plus user_id makes each anchor's list name unique and easy to find.
        u.addProperty("nickname", "主播" + id(u));
        // The nickname and city are also saved on the server, so the list and the filter see them.
        TestSupport.api("User/updateuserInfo", "user_id", id(u), "token", u.get("token").getAsString(),
                "nickname", nick(u), "city", city);
        JsonObject channel = TestSupport.api("Channel/channelCreate", "user_id", id(u), "name", nick(u) + "的直播间");
        pushUrls.add(TestSupport.pushUrl(channel));
        TestSupport.stream(TestSupport.pushUrl(channel), true);
        // roomid and httppullurl are kept on the user object so tests can compare them with the
        // player intent's extras.
        u.addProperty("roomid", channel.getAsJsonObject("chatroom").get("roomid").getAsString());
        u.addProperty("httppullurl", channel.getAsJsonObject("result").get("httppullurl").getAsString());
        return u;
    }
}
