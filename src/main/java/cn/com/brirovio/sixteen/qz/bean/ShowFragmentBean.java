/*
 * The live entries sit two levels deep, under getResult().getList(). Either level is null when its
 * key is absent, so a caller must check both before iterating.
 */
package cn.com.brirovio.sixteen.qz.bean;

import java.util.List;

/**
 * Reply of Channel/channelAllList (UrlUtil.ALL_CHANNEL_LIST): the live list.
 */
public class ShowFragmentBean extends BaseBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Each entry holds profile fields, the pull address httppullurl and roomid, all strings.
         */
        public static class ListBean {
            private String user_picture;
            private String nickname;
            private String anchor_tag;
            private String httppullurl;
            private String roomid;
            private String user_id;
            private String accid;
            /**
             * Kept as a string like the other counts, whether the server quotes it or sends a
             * number, since Gson reads a JSON number into a String field.
             */
            private String show_ticket_count;
            private String token;

            public String getUser_picture() {
                return user_picture;
            }

            public String getNickname() {
                return nickname;
            }

            public String getAnchor_tag() {
                return anchor_tag;
            }

            public String getHttppullurl() {
                return httppullurl;
            }

            public String getRoomid() {
                return roomid;
            }

            public String getUser_id() {
                return user_id;
            }

            public String getAccid() {
                return accid;
            }

            public String getShow_ticket_count() {
                return show_ticket_count;
            }

            public String getToken() {
                return token;
            }
        }
    }
}
