/*
 * Each option pairs a ticket amount with money_int, both strings; a missing key in an option stays
 * null rather than 0.
 */
package cn.com.brirovio.sixteen.qz.bean;

import java.util.List;

/**
 * Reply of ShowTicket/ShowTicketList (UrlUtil.EXCHANGE_SHOW_TICKE): ticket-to-cash options.
 */
public class ShowExchangeMoneyBean extends BaseBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String show_ticket;
        private String money_int;

        public String getShow_ticket() {
            return show_ticket;
        }

        public String getMoney_int() {
            return money_int;
        }
    }
}
