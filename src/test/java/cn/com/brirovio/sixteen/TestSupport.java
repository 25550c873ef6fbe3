package cn.com.brirovio.sixteen;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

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

    public static void startServer() {
        StubServer.start(URI_PORT());
    }

    private static int URI_PORT() {
        return URI.create(HEAD).getPort();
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
}
