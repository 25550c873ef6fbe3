package cn.com.brirovio.sixteen.qz.bean;

/**
 * Reply of User/getLevelInfo (UrlUtil.LEVEL_INFO).
 */
public class LeveInfoBean {
    private int status;
    private String msg;
    private ResultBean result;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String level;
        private int nextLevelNeedPoints;
        private int nextLeveldiff;
        private int currentLevelNeedPoints;

        public String getLevel() {
            return level;
        }

        public int getNextLevelNeedPoints() {
            return nextLevelNeedPoints;
        }

        public int getNextLeveldiff() {
            return nextLeveldiff;
        }

        public int getCurrentLevelNeedPoints() {
            return currentLevelNeedPoints;
        }
    }
}
