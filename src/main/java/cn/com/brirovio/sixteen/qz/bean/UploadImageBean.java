package cn.com.brirovio.sixteen.qz.bean;

/**
 * Reply of User/uploadAnchorPic (UrlUtil.UOLOAD_HEAD).
 */
public class UploadImageBean extends BaseBean {
}
