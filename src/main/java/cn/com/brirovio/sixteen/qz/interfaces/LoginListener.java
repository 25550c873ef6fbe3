/*
 * Callback interface whose single method signals a login action.
 */
package cn.com.brirovio.sixteen.qz.interfaces;

public interface LoginListener {
    /**
     * 登录操作
     */
    void loginListener();

}
