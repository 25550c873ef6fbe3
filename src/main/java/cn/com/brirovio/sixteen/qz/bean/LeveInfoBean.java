/*
 * Level progress, with level as a string and the point figures as ints.
 */
package cn.com.brirovio.sixteen.qz.bean;

/**
 * Reply of User/getLevelInfo (UrlUtil.LEVEL_INFO).
 */
public class LeveInfoBean extends BaseBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String level;
        /**
         * These three ints read as 0 when their key is absent, and a non-numeric value makes Gson
         * throw for the whole reply.
         */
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
