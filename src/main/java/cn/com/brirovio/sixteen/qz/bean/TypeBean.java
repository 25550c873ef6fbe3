/*
 * Echoes the selected anchor_tag back inside result as a string; getResult is null if the reply
 * lacks result.
 */
package cn.com.brirovio.sixteen.qz.bean;

/**
 * Reply of User/selAnchorTag (UrlUtil.SELECT_TYPE).
 */
public class TypeBean extends BaseBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String anchor_tag;

        public String getAnchor_tag() {
            return anchor_tag;
        }
    }
}
