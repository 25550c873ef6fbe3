/*
 * Gift catalogue entries from both gift list endpoints. Prices and points arrive as strings, and
 * each entry also carries a boolean selection flag.
 */
package cn.com.brirovio.sixteen.qz.bean;

import java.util.List;

/**
 * Reply of Gift/channelGiftList and Gift/chatGiftList.
 */
public class GiftListBean extends BaseBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String gift_id;
        private String giftname;
        private String giftpath;
        private String show_money;
        private String add_points;
        /**
         * Nothing here sets it; it stays false unless the reply has a check key, and it is the
         * only field in these beans with a setter.
         */
        private boolean check;

        public String getGift_id() {
            return gift_id;
        }

        public String getGiftname() {
            return giftname;
        }

        public String getGiftpath() {
            return giftpath;
        }

        public String getShow_money() {
            return show_money;
        }

        public String getAdd_points() {
            return add_points;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
