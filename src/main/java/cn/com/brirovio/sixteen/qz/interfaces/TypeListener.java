package cn.com.brirovio.sixteen.qz.interfaces;

/**
 * Same single-string callback shape as DataListener, kept as a separate type.
 */
public interface TypeListener {
    /**
     * 获取传过来的数据
     *
     * @param datas 传过来的数据
     */
    void dataListener(String datas);

}
