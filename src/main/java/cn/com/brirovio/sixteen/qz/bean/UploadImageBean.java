package cn.com.brirovio.sixteen.qz.bean;

/**
 * Reply of User/uploadAnchorPic (UrlUtil.UOLOAD_HEAD).
 */
public class UploadImageBean {
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
