/*
 * Stand-in for the live-push (camera capture and RTMP publish) SDK of the anchor's screen, which
 * can't be had. It sends nothing: start() records the push URL as the one being pushed, stop()
 * ends it. getActive() gives the pusher now pushing (null when none), so a run can see the push.
 */
package stubs.push;

public class LivePusher {
    private static LivePusher active;

    private final String url;
    private final String videoResolution;
    private final boolean filter;

    public LivePusher(String url, String videoResolution, boolean filter) {
        this.url = url;
        this.videoResolution = videoResolution;
        this.filter = filter;
    }

    public static LivePusher getActive() {
        return active;
    }

    public void start() {
        active = this;
    }

    public void stop() {
        if (active == this) {
            active = null;
        }
    }

    public String getUrl() {
        return url;
    }

    public String getVideoResolution() {
        return videoResolution;
    }

    public boolean isFilter() {
        return filter;
    }
}
