/*
 * Carries two sibling objects from the channel creation reply: result with pushurl and chatroom
 * with roomid, each null if its key is absent.
 */
package cn.com.brirovio.sixteen.qz.bean;

/**
 * Reply of Channel/channelCreate (UrlUtil.CHANNEL_CREATE).
 */
public class ChannelBean extends BaseBean {
    private ResultBean result;
    private ChatroomBean chatroom;

    public ResultBean getResult() {
        return result;
    }

    public ChatroomBean getChatroom() {
        return chatroom;
    }

    public static class ResultBean {
        private String pushurl;

        public String getPushurl() {
            return pushurl;
        }
    }

    /**
     * chatroom sits beside result in the JSON, not inside it, so it is read through getChatroom
     * rather than getResult.
     */
    public static class ChatroomBean {
        private String roomid;

        public String getRoomid() {
            return roomid;
        }
    }
}
