/*
 * Stand-in for the live-push (camera capture and RTMP publish) SDK of the anchor's screen, which
 * can't be had (a device). It captures and sends nothing: start() and stop() only let the anchor's
 * screen run.
 */
package stubs.push;

public class LivePusher {

    public LivePusher(String url, String videoResolution, boolean filter) {
    }

    public void start() {
    }

    public void stop() {
    }
}
