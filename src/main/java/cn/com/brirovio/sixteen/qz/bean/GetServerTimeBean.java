/*
 * result is a long, so a missing value reads as 0.
 */
package cn.com.brirovio.sixteen.qz.bean;

/**
 * Reply of Base/getServerTime (UrlUtil.GET_SERVER_TIME).
 */
public class GetServerTimeBean extends BaseBean {
    private long result;

    public long getResult() {
        return result;
    }
}
