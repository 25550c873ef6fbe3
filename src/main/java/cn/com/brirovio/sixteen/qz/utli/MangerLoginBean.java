/*
 * Keeps the logged-in user's name, a latitude/longitude pair and a queue flag in static fields, so
 * one shared copy is read and written from anywhere in the process.
 */
package cn.com.brirovio.sixteen.qz.utli;

public class MangerLoginBean {
    /**
     * Null until it is set; SDCardUtils turns null into an empty string before building per-user
     * storage paths.
     */
    private static String userName;
    private static double latitude = 0.0;
    private static double lngitude = 0.0;
    private static boolean queue = false;

    public static boolean isQueue() {
        return queue;
    }

    public static void setQueue(boolean queue) {
        MangerLoginBean.queue = queue;
    }

    public static double getLngitude() {
        return lngitude;
    }

    public static void setLngitude(double lngitude) {
        MangerLoginBean.lngitude = lngitude;
    }

    public static double getLatitude() {
        return latitude;
    }

    public static void setLatitude(double latitude) {
        MangerLoginBean.latitude = latitude;
    }

    public static String getUserName() {
        return userName;
    }

    public static void setUserName(String userName) {
        MangerLoginBean.userName = userName;
    }
}
