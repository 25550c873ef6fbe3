/*
 * Returns the chosen sex along with accid and yx_token, the same two fields LoginBean carries, all
 * as strings.
 */
package cn.com.brirovio.sixteen.qz.bean;

/**
 * Reply of User/selSex (UrlUtil.SEX_SELECT).
 */
public class SexSelectBean extends BaseBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String sex;
        private String accid;
        private String yx_token;

        public String getSex() {
            return sex;
        }

        public String getAccid() {
            return accid;
        }

        public String getYx_token() {
            return yx_token;
        }
    }
}
