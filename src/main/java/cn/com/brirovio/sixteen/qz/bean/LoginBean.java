/*
 * Carries the logged-in account: ids, the session token, profile fields and the accid and yx_token
 * pair, all as strings. getResult is null when the reply has no result object, so callers should
 * check status or null before reading.
 */
package cn.com.brirovio.sixteen.qz.bean;

/**
 * Reply of User/login (UrlUtil.LOGIN).
 */
public class LoginBean extends BaseBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String mobile;
        private String user_id;
        private String sex;
        private String token;
        private String user_picture;
        private String nickname;
        /**
         * This status is a string, unlike the int status inherited from BaseBean; the two sit at
         * different levels of the JSON and do not clash.
         */
        private String status;
        private String show_ticket_count;
        private String level;
        private String accid;
        private String yx_token;

        public String getMobile() {
            return mobile;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getSex() {
            return sex;
        }

        public String getToken() {
            return token;
        }

        public String getUser_picture() {
            return user_picture;
        }

        public String getNickname() {
            return nickname;
        }

        public String getStatus() {
            return status;
        }

        public String getShow_ticket_count() {
            return show_ticket_count;
        }

        public String getLevel() {
            return level;
        }

        public String getAccid() {
            return accid;
        }

        public String getYx_token() {
            return yx_token;
        }
    }
}
