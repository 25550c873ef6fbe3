/*
 * The follow list and the fan list both parse into this one shape, so code that handles one list
 * handles the other. An empty JSON array gives an empty list, while a missing one leaves getResult
 * null.
 */
package cn.com.brirovio.sixteen.qz.bean;

import java.util.List;

/**
 * Reply of Follow/getAllFollow and Follow/getAllFans.
 */
public class FansListBean extends BaseBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * Each entry carries its own token next to user_id; both are plain strings copied from the
     * reply.
     */
    public static class ResultBean {
        private String level;
        private String anchor_tag;
        private String nickname;
        private String user_picture;
        private String user_id;
        private String token;

        public String getLevel() {
            return level;
        }

        public String getAnchor_tag() {
            return anchor_tag;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUser_picture() {
            return user_picture;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getToken() {
            return token;
        }
    }
}
