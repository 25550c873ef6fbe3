/*
 * Stand-in for the live-push (camera capture and RTMP publish) SDK of the anchor's screen, which
 * can't be had (a device), and for the streaming service behind it. It captures and sends no
 * media. start() and stop() tell the app's backend that the stream at the push address is on or
 * off, as the streaming service does on a real deployment. The address carries no port, so the
 * call goes to the server of the sixteen.head setting (GET /stub/stream?url=U&on=1|0), one call
 * after another on a thread of its own.
 */
package stubs.push;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LivePusher {
    private static final ExecutorService STREAMING_SERVICE = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "live-pusher");
        t.setDaemon(true);
        return t;
    });

    private final String url;

    public LivePusher(String url, String videoResolution, boolean filter) {
        this.url = url;
    }

    public void start() {
        report(true);
    }

    public void stop() {
        report(false);
    }

    private void report(boolean on) {
        STREAMING_SERVICE.execute(() -> {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("sixteen.head", "http://app-server.example")
                        + "/stub/stream?url=" + URLEncoder.encode(url, "UTF-8") + "&on=" + (on ? 1 : 0)).openConnection();
                c.getInputStream().close();
            } catch (IOException e) {
                System.out.println("[LivePusher] " + e);
            }
        });
    }
}
