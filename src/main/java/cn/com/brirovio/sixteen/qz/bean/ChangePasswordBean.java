package cn.com.brirovio.sixteen.qz.bean;

/**
 * Reply of User/password (UrlUtil.CHANGE_PASSWORD).
 */
public class ChangePasswordBean extends BaseBean {
}
