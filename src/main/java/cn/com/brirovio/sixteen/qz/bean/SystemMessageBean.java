/*
 * Its entries feed SystemMessageAdapter, which shows title, create_time and content directly; a
 * missing field leaves a null, which the row shows as empty text.
 */
package cn.com.brirovio.sixteen.qz.bean;

import java.util.List;

/**
 * Reply of Message/getAllMessage (UrlUtil.GET_ALL_MESSAGE).
 */
public class SystemMessageBean extends BaseBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String title;
        private String content;
        private String create_time;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
