/*
 * One flat profile object that mixes balances, follow counts, profile text and live channel
 * details. Everything is a string except channelStatus, and Gson leaves any absent key null, so
 * counts must be checked and parsed before use. getResult is null when the reply carries no result
 * object.
 */
package cn.com.brirovio.sixteen.qz.bean;

/**
 * Reply of User/userInfo (UrlUtil.USER_INFON): the profile found by token.
 */
public class UserInfoBean extends BaseBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String user_id;
        private String user_money;
        private String show_money_count;
        private String anchor_tag;
        private String level;
        private String show_ticket_count;
        private String user_picture;
        private String follow_count;
        private String fans_count;
        private String nickname;
        private String sex;
        private String anchor_message;
        private String status;
        /**
         * head_pic sits beside user_picture as a separate key; nothing here derives one from the
         * other.
         */
        private String head_pic;
        /**
         * A string, not a boolean, so compare its text rather than relying on true or false.
         */
        private String isFollow;
        /**
         * The only int in this object; a missing key reads as 0, which cannot be told apart from a
         * real 0.
         */
        private int channelStatus;
        private String accid;
        /**
         * httppullurl and roomid match the keys of the same names in ShowFragmentBean list
         * entries.
         */
        private String httppullurl;
        private String roomid;

        public String getUser_id() {
            return user_id;
        }

        public String getUser_money() {
            return user_money;
        }

        public String getShow_money_count() {
            return show_money_count;
        }

        public String getAnchor_tag() {
            return anchor_tag;
        }

        public String getLevel() {
            return level;
        }

        public String getShow_ticket_count() {
            return show_ticket_count;
        }

        public String getUser_picture() {
            return user_picture;
        }

        public String getFollow_count() {
            return follow_count;
        }

        public String getFans_count() {
            return fans_count;
        }

        public String getNickname() {
            return nickname;
        }

        public String getSex() {
            return sex;
        }

        public String getAnchor_message() {
            return anchor_message;
        }

        public String getStatus() {
            return status;
        }

        public String getHead_pic() {
            return head_pic;
        }

        public String getIsFollow() {
            return isFollow;
        }

        public int getChannelStatus() {
            return channelStatus;
        }

        public String getAccid() {
            return accid;
        }

        public String getHttppullurl() {
            return httppullurl;
        }

        public String getRoomid() {
            return roomid;
        }
    }
}
