package cn.com.brirovio.sixteen.qz.bean;

import java.util.List;

/**
 * Reply of Channel/getByCityAnchorCount (UrlUtil.CITY_ANCHOR_COUNT).
 */
public class CityAnchorCountBean {
    private int status;
    private String msg;
    private List<ResultBean> result;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String city;
        private String num;

        public String getCity() {
            return city;
        }

        public String getNum() {
            return num;
        }
    }
}
