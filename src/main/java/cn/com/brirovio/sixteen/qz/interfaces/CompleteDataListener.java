package cn.com.brirovio.sixteen.qz.interfaces;

/**
 * Single-string data callback like DataListener, plus a no-argument error() callback.
 */
public interface CompleteDataListener {
    /**
     * 获取传过来的数据
     *
     * @param datas 传过来的数据
     */
    void dataListener(String datas);
    void error ();

}
