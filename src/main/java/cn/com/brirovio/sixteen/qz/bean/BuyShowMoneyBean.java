/*
 * Holds the fields needed to launch a payment, all strings that Gson fills from keys named like
 * the fields. When the reply has no result object, getResult returns null.
 */
package cn.com.brirovio.sixteen.qz.bean;

/**
 * Reply of payment/buyShowMoney (UrlUtil.BUY_SHOW_MONEY): the signed order.
 */
public class BuyShowMoneyBean extends BaseBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    /**
     * Only getters exist: Gson fills the private fields by reflection, and any key the server
     * omits stays null.
     */
    public static class ResultBean {
        private String payInfo;
        private String appId;
        private String partnerId;
        private String prepayId;
        private String packageValue;
        private String nonceStr;
        private String timeStamp;
        private String sign;

        public String getPayInfo() {
            return payInfo;
        }

        public String getAppId() {
            return appId;
        }

        public String getPartnerId() {
            return partnerId;
        }

        public String getPrepayId() {
            return prepayId;
        }

        public String getPackageValue() {
            return packageValue;
        }

        public String getNonceStr() {
            return nonceStr;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
