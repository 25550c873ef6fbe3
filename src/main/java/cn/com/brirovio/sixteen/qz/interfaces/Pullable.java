package cn.com.brirovio.sixteen.qz.interfaces;

/**
 * 拖动view接口
 */
public interface Pullable {
    /**
     * 判断是否可以下拉
     */
    boolean canPullDown();

    /**
     * 判断是否可以上拉
     */
    boolean canPullUp();
}
