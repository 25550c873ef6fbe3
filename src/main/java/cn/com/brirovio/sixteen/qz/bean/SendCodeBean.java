package cn.com.brirovio.sixteen.qz.bean;

/**
 * Reply of User/send_sms_reg_code, User/send_sms_findPassword_code and User/findPassword.
 */
public class SendCodeBean extends BaseBean {
}
