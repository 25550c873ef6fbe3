package cn.com.brirovio.sixteen.qz.bean;

/**
 * Reply of Follow/followUser, Follow/cancelFollow and Chatroom/delChatAdmin.
 */
public class AttentionBean {
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
