/*
 * After a gift is sent, result reports the sender id, the gift id and two counts, all as strings;
 * callers must parse the counts before using them as numbers.
 */
package cn.com.brirovio.sixteen.qz.bean;

/**
 * Reply of Gift/sendGift (UrlUtil.SEND_GIFT).
 */
public class SendGiftBean extends BaseBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String show_money_count;
        private String send_user_id;
        private String gift_id;
        private String receive_show_ticket_count;

        public String getShow_money_count() {
            return show_money_count;
        }

        public String getSend_user_id() {
            return send_user_id;
        }

        public String getGift_id() {
            return gift_id;
        }

        public String getReceive_show_ticket_count() {
            return receive_show_ticket_count;
        }
    }
}
