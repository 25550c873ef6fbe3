/*
 * A list of per-city entries; num is a string, so callers must parse it before doing arithmetic,
 * and a missing result array leaves getResult null.
 */
package cn.com.brirovio.sixteen.qz.bean;

import java.util.List;

/**
 * Reply of Channel/getByCityAnchorCount (UrlUtil.CITY_ANCHOR_COUNT).
 */
public class CityAnchorCountBean extends BaseBean {
    private List<ResultBean> result;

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
