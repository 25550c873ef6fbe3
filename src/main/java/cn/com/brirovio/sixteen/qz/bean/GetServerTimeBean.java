package cn.com.brirovio.sixteen.qz.bean;

/**
 * Reply of Base/getServerTime (UrlUtil.GET_SERVER_TIME).
 */
public class GetServerTimeBean {
    private int status;
    private String msg;
    private long result;

    public int getStatus() {
        return status;
    }

    public long getResult() {
        return result;
    }
}
