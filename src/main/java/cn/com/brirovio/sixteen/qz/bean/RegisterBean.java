package cn.com.brirovio.sixteen.qz.bean;

/**
 * Reply of User/reg (UrlUtil.REGISTER).
 */
public class RegisterBean extends BaseBean {
}
