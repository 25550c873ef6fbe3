/*
 * Gson reads only the data object; the type key has no matching field here and is skipped.
 */
package cn.com.brirovio.sixteen.qz.bean;

/**
 * A received gift: the IM custom attachment (type 5) {"type":5,"data":{...}} set by GiftPopupWindow, not an HTTP reply.
 */
public class GiftRecBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String giftName;
        private String nickName;
        private String giftUrl;
        private String headUrl;
        private String generateId;
        /**
         * The only numeric field in data; it is a long, so a missing value reads as 0 and a value
         * beyond the long range makes Gson fail the parse.
         */
        private long receive_show_ticket_count;

        public String getGiftName() {
            return giftName;
        }

        public String getNickName() {
            return nickName;
        }

        public String getGiftUrl() {
            return giftUrl;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public String getGenerateId() {
            return generateId;
        }

        public long getReceive_show_ticket_count() {
            return receive_show_ticket_count;
        }
    }
}
