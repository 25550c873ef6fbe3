package cn.com.brirovio.sixteen.qz.bean;

/**
 * Reply of User/reg (UrlUtil.REGISTER).
 */
public class RegisterBean {
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
