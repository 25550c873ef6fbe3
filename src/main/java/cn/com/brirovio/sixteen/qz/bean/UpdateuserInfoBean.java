package cn.com.brirovio.sixteen.qz.bean;

/**
 * Reply of User/updateuserInfo (UrlUtil.UPDATE_USER_INFO).
 */
public class UpdateuserInfoBean {
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
