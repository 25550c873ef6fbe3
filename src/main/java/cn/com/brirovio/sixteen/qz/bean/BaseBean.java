package cn.com.brirovio.sixteen.qz.bean;

/**
 * Reply of Chatroom/temporaryMute and Report/report: status and message only.
 */
public class BaseBean {
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
