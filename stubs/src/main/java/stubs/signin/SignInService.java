/*
 * Stand-in for the third-party sign-in SDKs (QQ, WeChat and Weibo authorisation): a plain sign-in
 * service. It "authorises" the user on the given platform and answers with that platform's openid,
 * which is derived from the platform name and a device id, so the same device always gets the same
 * openid for a platform. The device id is the system property "sixteen.signin.device", or else the
 * device's ANDROID_ID. The answer arrives on the main thread, after the call has returned.
 */
package stubs.signin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class SignInService {

    /**
     * Receives the openid of the authorised account.
     */
    public interface Callback {
        void onSignedIn(String platform, String openid);
    }

    private SignInService() {
    }

    public static void authorize(Context context, final String platform, final Callback callback) {
        String device = System.getProperty("sixteen.signin.device");
        if (device == null || device.isEmpty()) {
            device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (device == null || device.isEmpty()) {
            device = "device";
        }
        final String openid = UUID.nameUUIDFromBytes((platform + ":" + device).getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "");
        // Unlike the QQ, WeChat and Weibo SDKs, this stub shows no authorisation screen and never
        // reports a cancel or an error, so every call ends in onSignedIn.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSignedIn(platform, openid);
            }
        });
    }
}
