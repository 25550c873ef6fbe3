package cn.com.brirovio.sixteen.qz.bean;

/**
 * Reply of User/password (UrlUtil.CHANGE_PASSWORD).
 */
public class ChangePasswordBean {
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
