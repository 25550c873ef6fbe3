package cn.com.brirovio.sixteen;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import android.content.Context;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import org.robolectric.RuntimeEnvironment;

import cn.com.brirovio.sixteen.config.preference.Preferences;
import cn.com.brirovio.sixteen.qz.utli.CatchUtil;

import stubs.server.StubServer;

/**
 * Shared by the tests: the stand-in server (started once for the test JVM, on the port of the
 * sixteen.head setting), the outside world's calls that only a test makes, and waiting for
 * HTTP and IM callbacks on the paused main looper.
 */
public final class TestSupport {
    public static final String HEAD = System.getProperty("sixteen.head", "http://127.0.0.1:18080");

    private TestSupport() {
    }

    /** Starts the server once for the JVM and gives the test a fresh install's saved state. */
    public static void start() {
        StubServer.start(URI.create(HEAD).getPort());
        CatchUtil.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
    }

    /** GET on the stand-in server, e.g. {@code stub("/stub/sms?phone=13800000000")}. */
    public static String stub(String pathAndQuery) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(HEAD + pathAndQuery).openConnection();
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            }
        } catch (Exception e) {
            throw new AssertionError(pathAndQuery, e);
        }
    }

    /** Idles the main looper until the condition holds; fails after 10 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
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

    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 100000));

    /** A fresh, unused phone number. */
    public static String newPhone() {
        return String.format("139%08d", PHONES.incrementAndGet() % 100000000);
    }

    /** POST to the app API, e.g. {@code api("User/login", "mobile", m, "password", p)}; the reply. */
    public static JsonObject api(String controllerAction, String... params) {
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
    public static JsonObject im(String call, JsonObject body) {
        return post("/im/" + call, "application/json; charset=utf-8", body.toString());
    }

    private static JsonObject post(String path, String contentType, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(HEAD + path).openConnection();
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
        api("User/send_sms_reg_code", "mobile", phone);
        api("User/reg", "mobile", phone, "code", stub("/stub/sms?phone=" + phone), "password", "123456");
        JsonObject user = api("User/login", "mobile", phone, "password", "123456").getAsJsonObject("result");
        api("User/selSex", "user_id", user.get("user_id").getAsString(), "sex", sex);
        return api("User/login", "mobile", phone, "password", "123456").getAsJsonObject("result");
    }

    /** Stores a login result as the app does after a login, and logs the IM client in. */
    public static void signIn(JsonObject user) {
        Context c = RuntimeEnvironment.getApplication();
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
