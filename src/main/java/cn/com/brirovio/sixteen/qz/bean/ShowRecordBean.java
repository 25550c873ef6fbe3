/*
 * Each option pairs a show_ticket amount with a show_money amount, both strings, so a missing key
 * stays null and callers must parse before comparing amounts.
 */
package cn.com.brirovio.sixteen.qz.bean;

import java.util.List;

/**
 * Reply of ShowTicket/showTicketToShowMoneyList (UrlUtil.EXCHANGE_SHOW_MONEY): ticket-to-coin options.
 */
public class ShowRecordBean extends BaseBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String show_ticket;
        private String show_money;

        public String getShow_ticket() {
            return show_ticket;
        }

        public String getShow_money() {
            return show_money;
        }
    }
}
