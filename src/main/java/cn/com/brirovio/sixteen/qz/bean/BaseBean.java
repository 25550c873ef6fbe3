/*
 * Every reply class inherits these two fields; a reply with no status reads as 0, which
 * TranscribeVideoActivity does not treat as success.
 */
package cn.com.brirovio.sixteen.qz.bean;

/**
 * The server's reply envelope: status and message. Chatroom/temporaryMute and Report/report
 * reply with it alone; the other replies extend it with their result.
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
