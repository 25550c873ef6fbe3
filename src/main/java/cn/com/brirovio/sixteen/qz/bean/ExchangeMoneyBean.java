/*
 * Both exchange calls share one result shape, with show_ticket_count and show_money_count held as
 * strings; a missing result leaves getResult null.
 */
package cn.com.brirovio.sixteen.qz.bean;

/**
 * Reply of ShowTicket/showTicketToMoney and ShowTicket/showTicketToShowMoney.
 */
public class ExchangeMoneyBean extends BaseBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String show_ticket_count;
        private String show_money_count;

        public String getShow_ticket_count() {
            return show_ticket_count;
        }

        public String getShow_money_count() {
            return show_money_count;
        }
    }
}
