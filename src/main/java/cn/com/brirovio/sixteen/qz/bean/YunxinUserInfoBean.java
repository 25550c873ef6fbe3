/*
 * Holds the parsed reply of a user-info request: the fields inherited from BaseBean plus one
 * nested result object. Both levels expose getters only, with no setters or constructors that take
 * values.
 */
package cn.com.brirovio.sixteen.qz.bean;

/**
 * Reply of yunxin/getUserInfo (UrlUtil.YUNXIN_USER_INFO), also read for Chatroom/setChatRoomAdmin.
 */
public class YunxinUserInfoBean extends BaseBean {
    /**
     * Stays null when nothing fills it, so getResult returns null for a reply that carried no
     * result.
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    /**
     * Every field is a String, counts and the follow flag included, so callers parse numbers
     * themselves, and an absent value comes back as null rather than zero.
     */
    public static class ResultBean {
        private String user_picture;
        private String nickname;
        private String sex;
        private String level;
        private String user_id;
        private String follow_count;
        private String fans_count;
        private String send_show_money_count;
        private String receive_show_ticket_count;
        private String accid;
        private String isFollow;

        public String getUser_picture() {
            return user_picture;
        }

        public String getNickname() {
            return nickname;
        }

        public String getSex() {
            return sex;
        }

        public String getLevel() {
            return level;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getFollow_count() {
            return follow_count;
        }

        public String getFans_count() {
            return fans_count;
        }

        public String getSend_show_money_count() {
            return send_show_money_count;
        }

        public String getReceive_show_ticket_count() {
            return receive_show_ticket_count;
        }

        public String getAccid() {
            return accid;
        }

        public String getIsFollow() {
            return isFollow;
        }
    }
}
