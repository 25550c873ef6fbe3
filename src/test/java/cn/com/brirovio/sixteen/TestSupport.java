/*
 * Test helpers that all talk to the server at HEAD: stub drives its test-only endpoints, api and
 * the private post call the app API, and Wire talks to the IM service as a second user. The
 * composite helpers need a login result first, so newUser comes before verify, buy, signIn or a
 * Wire. await is the one waiting primitive: it runs the paused main looper so that queued
 * callbacks fire, and awaitToast, nextStarted and Wire.await are built on it. Every network
 * failure becomes an AssertionError naming the path.
 */
package cn.com.brirovio.sixteen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import com.sun.net.httpserver.HttpServer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.brirovio.sixteen.config.preference.Preferences;
import cn.com.brirovio.sixteen.qz.utli.CatchUtil;

import stubs.server.StubServer;

/**
 * Shared by the tests: the stand-in server (started once for the test JVM, on the port of the
 * sixteen.head setting), the outside world's calls that only a test makes, and waiting for
 * HTTP and IM callbacks on the paused main looper.
 */
public final class TestSupport {
    /**
     * Read once when the class loads; start takes its port for the server, and every request
     * helper puts it in front of its path.
     */
    public static final String HEAD = System.getProperty("sixteen.head", "http://127.0.0.1:18080");

    private TestSupport() {
    }

    /** Starts the server once for the JVM and gives the test a fresh install's saved state. */
    public static void start() {
        StubServer.start(URI.create(HEAD).getPort());
        // commit writes synchronously, so the cleared preferences are in place before the test
        // opens any screen.
        CatchUtil.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
    }

    /** GET on the stand-in server, e.g. {@code stub("/stub/sms?phone=13800000000")}. */
    public static String stub(String pathAndQuery) {
        try {
            // Any failure, including an HTTP error status for which getInputStream throws, becomes
            // an AssertionError carrying the path; the body is read as UTF-8 and trimmed.
            HttpURLConnection c = (HttpURLConnection) new URL(HEAD + pathAndQuery).openConnection();
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            }
        } catch (Exception e) {
            throw new AssertionError(pathAndQuery, e);
        }
    }

    /** The streaming service reports the stream at a channel's push address on or off, as the anchor's push does. */
    public static void stream(String pushUrl, boolean on) {
        // on is sent as 1 or 0, and the push address is URL-encoded so that its own separators
        // survive inside the query.
        stub("/stub/stream?on=" + (on ? 1 : 0) + "&url=" + URLEncoder.encode(pushUrl, StandardCharsets.UTF_8));
    }

    /** The push address of a Channel/channelCreate reply. */
    public static String pushUrl(JsonObject channel) {
        return channel.getAsJsonObject("result").get("pushurl").getAsString();
    }

    /** Idles the main looper until the condition holds; fails after 10 s. */
    public static void await(BooleanSupplier condition) {
        // The deadline is 10 000 ms from now; the condition is tested after each idle, so a
        // condition that already holds returns after a single idle.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // idle runs only what is queued and due on the main looper now; background HTTP and IM
            // threads post their callbacks during the 20 ms sleeps.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not reached in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Awaits the toast with that text. */
    public static void awaitToast(String text) {
        // Only the latest toast is compared: if another toast follows the wanted one before a
        // check, this keeps waiting until the deadline.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Awaits the next screen the app starts; its intent. */
    public static Intent nextStarted() {
        // The one-element array lets the lambda hand out the intent; getNextStartedActivity takes
        // it off the queue, so each started screen is returned once.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The latest dialog still showing that holds the view. */
    public static Dialog dialogWith(int viewId) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Scans from the newest shown dialog down and skips dismissed ones, so an earlier, closed
        // dialog holding the same view is never returned.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(viewId) != null) {
                return shown.get(i);
            }
        }
        throw new AssertionError("no dialog with that view");
    }

    /** The number of a pull-to-refresh list's rows (between its refresh header and its load-more footer). */
    public static int rows(ListView list) {
        // The adapter count includes header and footer views: 7 entries with 1 header and 1 footer
        // give 5 rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The nicknames the list's rows show. */
    public static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        // Each row view is built fresh with no convert view; the row layout must contain
        // nick_name_tv, or the lookup chain throws.
        for (int i = list.getHeaderViewsCount(); i < a.getCount() - list.getFooterViewsCount(); i++) {
            names.add(((TextView) a.getView(i, null, list).findViewById(R.id.nick_name_tv)).getText().toString());
        }
        return names;
    }

    /** The list's load-more footer ("查看更多"). */
    public static View footer(ListView list) {
        // Takes the adapter's last entry as the footer.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    /**
     * Seeded from nanoTime mod 100 000 so that separate runs start at different numbers; the
     * atomic increment keeps numbers distinct within one JVM.
     */
    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 100000));

    /** A fresh, unused phone number. */
    public static String newPhone() {
        // 139 followed by the counter mod 10^8, padded to eight digits: counter 12345 gives
        // 13900012345.
        return String.format("139%08d", PHONES.incrementAndGet() % 100000000);
    }

    /** POST to the app API, e.g. {@code api("User/login", "mobile", m, "password", p)}; the reply. */
    public static JsonObject api(String controllerAction, String... params) {
        // c and a come from splitting on the slash, so "User/login" gives c=User&a=login. params
        // must be name, value pairs; values are URL-encoded, while names go in as given.
        String[] ca = controllerAction.split("/");
        StringBuilder body = new StringBuilder();
        try {
            for (int i = 0; i < params.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(params[i]).append('=')
                        .append(java.net.URLEncoder.encode(params[i + 1], "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
        return post("/index.php?m=Api&c=" + ca[0] + "&a=" + ca[1], "application/x-www-form-urlencoded", body.toString());
    }

    /** A call on the IM service's wire, as another user's own IM session makes it; the reply. */
    private static JsonObject im(String call, JsonObject body) {
        return post("/im/" + call, "application/json; charset=utf-8", body.toString());
    }

    /** The user buys a coin package, paid and confirmed by the payment provider. */
    public static void buy(JsonObject user, String showMoney, String money) {
        // The order must exist before /stub/pay can confirm it, so the API call comes first and
        // its order_id is passed on.
        String order = api("Payment/buyShowMoney", "user_id", user.get("user_id").getAsString(), "show_money", showMoney,
                "money", money, "pay_code", "weixin").getAsJsonObject("result").get("order_id").getAsString();
        stub("/stub/pay?order=" + order);
    }

    /** Uploads a few bytes as the user's anchor photo, or else its video, as the verification screens do. */
    public static void upload(String userId, boolean photo) {
        String b = "t4boundary", field = photo ? "pic" : "video";
        // A hand-built multipart body: a user_id field and one file part holding the bytes data,
        // each framed by the boundary with CRLF line ends, and closed by the boundary followed by
        // --.
        String body = "--" + b + "\r\nContent-Disposition: form-data; name=\"user_id\"\r\n\r\n" + userId + "\r\n--" + b
                + "\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\"" + (photo ? "head.png" : "show.mp4")
                + "\"\r\nContent-Type: application/octet-stream\r\n\r\ndata\r\n--" + b + "--\r\n";
        JsonObject r = post("/index.php?m=Api&c=User&a=" + (photo ? "uploadAnchorPic" : "selAnchorVideo"),
                "multipart/form-data; boundary=" + b, body);
        assertEquals(1, r.get("status").getAsInt());
    }

    /** Makes the user a verified anchor: photo and video uploaded, a type chosen, the review approved. */
    public static void verify(JsonObject user) {
        String id = user.get("user_id").getAsString();
        // Approval comes last, after photo, video and tag are in place.
        upload(id, true);
        upload(id, false);
        api("User/selAnchorTag", "user_id", id, "anchor_tag", "甜美萌妹");
        stub("/stub/verify?user_id=" + id + "&ok=1");
    }

    /** Another user's own IM session, straight on the IM service's wire (the app's IM client is the signed-in user's). */
    public static final class Wire {
        /**
         * sid identifies this session in every later call; messages keeps everything received
         * across polls, so a message fetched while waiting for another can still be found later.
         */
        private final String sid;
        private final List<JsonObject> messages = new ArrayList<>();

        public Wire(JsonObject user) {
            JsonObject login = new JsonObject();
            login.addProperty("accid", user.get("accid").getAsString());
            login.addProperty("token", user.get("yx_token").getAsString());
            JsonObject r = im("login", login);
            assertEquals(200, r.get("code").getAsInt());
            sid = r.get("sid").getAsString();
        }

        /** A call in this session, its parameters as name, value pairs; the reply's code. */
        public int call(String path, String... params) {
            JsonObject body = new JsonObject();
            // Values are added as JSON strings; params must be name, value pairs.
            for (int i = 0; i < params.length; i += 2) {
                body.addProperty(params[i], params[i + 1]);
            }
            return call(path, body);
        }

        public int call(String path, JsonObject body) {
            // Puts sid into the caller's own body object before posting it.
            body.addProperty("sid", sid);
            return im(path, body).get("code").getAsInt();
        }

        /** Sends a text or custom message (room/send to a room's id, msg/send to an account); the reply's code. */
        public int send(String path, String sessionId, String msgType, String content, String attachment) {
            JsonObject msg = new JsonObject();
            // Every send gets a new random uuid; content and attachment are left out when null, so
            // a custom message carries only its attachment.
            msg.addProperty("uuid", UUID.randomUUID().toString());
            msg.addProperty("sessionId", sessionId);
            msg.addProperty("msgType", msgType);
            if (content != null) {
                msg.addProperty("content", content);
            }
            if (attachment != null) {
                msg.addProperty("attachment", attachment);
            }
            JsonObject body = new JsonObject();
            body.add("msg", msg);
            return call(path, body);
        }

        /** Polls until a message this session received matches; that message. */
        public JsonObject await(Predicate<JsonObject> match) {
            JsonObject[] found = new JsonObject[1];
            TestSupport.await(() -> {
                JsonObject body = new JsonObject();
                body.addProperty("sid", sid);
                // Each round polls once and keeps only the events that carry a msg; all other
                // events are dropped.
                for (JsonElement e : im("poll", body).getAsJsonArray("events")) {
                    if (e.getAsJsonObject().has("msg")) {
                        messages.add(e.getAsJsonObject().getAsJsonObject("msg"));
                    }
                }
                // Matching scans every buffered message, oldest first, and keeps the first hit;
                // nothing is ever removed, so a second await with the same predicate returns the
                // same earlier message.
                for (JsonObject m : messages) {
                    if (found[0] == null && match.test(m)) {
                        found[0] = m;
                    }
                }
                return found[0] != null;
            });
            return found[0];
        }
    }

    /** A server on a free port of this machine that answers every request with json; stop it when done. */
    public static HttpServer answering(String json) throws IOException {
        // Port 0 lets the OS choose a free port; a backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // Every path and method gets the same body with its exact length; no Content-Type
            // header is set.
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        return server;
    }

    /** The address of a server made by answering. */
    public static String url(HttpServer server) {
        // Built from the bound port, with a trailing slash.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private static JsonObject post(String path, String contentType, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(HEAD + path).openConnection();
            // setDoOutput turns the request into a POST; the reply must be a JSON object, and any
            // failure becomes an AssertionError carrying the path.
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", contentType);
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
            try (InputStream in = c.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (Exception e) {
            throw new AssertionError(path, e);
        }
    }

    /** Registers a new user (SMS code read from the server) with password 123456 and sex 1 or 2; its login result. */
    public static JsonObject newUser(String sex) {
        String phone = newPhone();
        // The SMS code is requested first, then read back from the server's test endpoint, since
        // registration needs it.
        api("User/send_sms_reg_code", "mobile", phone);
        api("User/reg", "mobile", phone, "code", stub("/stub/sms?phone=" + phone), "password", "123456");
        JsonObject user = api("User/login", "mobile", phone, "password", "123456").getAsJsonObject("result");
        api("User/selSex", "user_id", user.get("user_id").getAsString(), "sex", sex);
        // A second login after selSex, so the result returned is the one taken after the sex was
        // set.
        return api("User/login", "mobile", phone, "password", "123456").getAsJsonObject("result");
    }

    /** Stores a login result as the app does after a login, and logs the IM client in. */
    public static void signIn(JsonObject user) {
        Context c = RuntimeEnvironment.getApplication();
        // Writes the same fields the app caches after a login, plus the IM account and token in
        // Preferences, before the IM login starts.
        CatchUtil.setUserAcount(c, user.get("mobile").getAsString());
        CatchUtil.setPassword(c, "123456");
        CatchUtil.setUerId(c, user.get("user_id").getAsString());
        CatchUtil.setGender(c, user.get("sex").getAsString());
        CatchUtil.setToken(c, user.get("token").getAsString());
        CatchUtil.setNickname(c, user.get("nickname").getAsString());
        CatchUtil.setLevel(c, user.get("level").getAsString());
        CatchUtil.setAccId(c, user.get("accid").getAsString());
        Preferences.saveUserAccount(user.get("accid").getAsString());
        Preferences.saveUserToken(user.get("yx_token").getAsString());
        // done is set in onSuccess, which runs when await idles the main looper; a failed or
        // broken login throws from the callback instead.
        final boolean[] done = {false};
        NIMClient.getService(AuthService.class).login(new LoginInfo(user.get("accid").getAsString(),
                user.get("yx_token").getAsString())).setCallback(new RequestCallback<LoginInfo>() {
            public void onSuccess(LoginInfo param) {
                done[0] = true;
            }

            public void onFailed(int code) {
                throw new AssertionError("IM login " + code);
            }

            public void onException(Throwable exception) {
                throw new AssertionError(exception);
            }
        });
        await(() -> done[0]);
    }
}
