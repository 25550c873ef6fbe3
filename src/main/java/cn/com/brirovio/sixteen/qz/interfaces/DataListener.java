package cn.com.brirovio.sixteen.qz.interfaces;

/**
 * Callback that receives one string of data from its caller.
 */
public interface DataListener {
    /**
     * 获取传过来的数据
     *
     * @param datas 传过来的数据
     */
    void dataListener(String datas);

}
