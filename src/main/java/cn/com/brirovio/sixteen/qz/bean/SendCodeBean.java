package cn.com.brirovio.sixteen.qz.bean;

/**
 * Reply of User/send_sms_reg_code, User/send_sms_findPassword_code and User/findPassword.
 */
public class SendCodeBean {
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
