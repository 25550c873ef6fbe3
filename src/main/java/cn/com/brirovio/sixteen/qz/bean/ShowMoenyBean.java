/*
 * Wraps a single balance, show_money_count, as a string inside result; a reply without result
 * leaves getResult null.
 */
package cn.com.brirovio.sixteen.qz.bean;

/**
 * Reply of User/findShowMoney (UrlUtil.FIND_SHOW_MONEY).
 */
public class ShowMoenyBean extends BaseBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String show_money_count;

        public String getShow_money_count() {
            return show_money_count;
        }
    }
}
