package cn.com.brirovio.sixteen.qz.bean;

/**
 * Reply of User/updateuserInfo (UrlUtil.UPDATE_USER_INFO).
 */
public class UpdateuserInfoBean extends BaseBean {
}
