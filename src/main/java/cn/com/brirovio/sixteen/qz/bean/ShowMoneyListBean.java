/*
 * Each package holds show_money, money and give_show_money as strings. A package without a
 * give_show_money key leaves it null rather than 0, so check it before parsing.
 */
package cn.com.brirovio.sixteen.qz.bean;

import java.util.List;

/**
 * Reply of ShowMoney/showMoneyList (UrlUtil.SHOW_MONEY_LIST): recharge packages.
 */
public class ShowMoneyListBean extends BaseBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String show_money;
        private String money;
        private String give_show_money;

        public String getShow_money() {
            return show_money;
        }

        public String getMoney() {
            return money;
        }

        public String getGive_show_money() {
            return give_show_money;
        }
    }
}
