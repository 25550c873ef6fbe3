/*
 * Joins several Build fields and hashes them into a name-based (type 3, MD5) UUID, so the same
 * build strings always give the same identifier.
 */
package cn.com.brirovio.sixteen.qz.utli;

import android.os.Build;

import java.util.UUID;

/**
 * 由 Build 信息算出的设备标识，不需要权限，同一台设备每次结果相同
 */
public class DeviceUuidFactory {
    public static String getUniquePsuedoID() {
        String device = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER
                + Build.MODEL + Build.PRODUCT + Build.FINGERPRINT;
        return UUID.nameUUIDFromBytes(device.getBytes()).toString();
    }
}
