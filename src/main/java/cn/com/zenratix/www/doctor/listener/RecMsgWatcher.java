/*
 * Single no-argument callback, getMsg; it returns nothing and carries no data.
 */
package cn.com.zenratix.www.doctor.listener;

public interface RecMsgWatcher {
    void getMsg();
}
