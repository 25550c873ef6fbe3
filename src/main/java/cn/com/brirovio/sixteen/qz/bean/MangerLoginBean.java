/*
 * Keeps a queue flag, longitude, latitude and a user name in static fields shared by every caller
 * in the process, so no instance is needed. Each getter returns the last value set, or false, 0, 0
 * and null before any set.
 */
package cn.com.brirovio.sixteen.qz.bean;

public class MangerLoginBean {


    private static boolean queue=false;

    private static double lngitude=0;
    private static double latitude=0;
    private static String userName;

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
