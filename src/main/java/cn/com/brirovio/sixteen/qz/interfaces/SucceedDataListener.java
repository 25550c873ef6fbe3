/*
 * Callback that receives one long value, passed as succeedtime.
 */
package cn.com.brirovio.sixteen.qz.interfaces;

public interface SucceedDataListener {
    void dataListener(long succeedtime);

}
