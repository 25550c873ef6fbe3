/*
 * Lists chat room administrators. Each entry has an id field rather than the user_id used by the
 * follow and fan lists, so code that shares row logic with those lists must read getId.
 */
package cn.com.brirovio.sixteen.qz.bean;

import java.util.List;

/**
 * Reply of Chatroom/chatroomAdminList (UrlUtil.CHATROOM_ADMIN_LIST).
 */
public class ManageListBean extends BaseBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String id;
        private String level;
        private String anchor_tag;
        private String nickname;
        private String user_picture;

        public String getId() {
            return id;
        }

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
    }
}
