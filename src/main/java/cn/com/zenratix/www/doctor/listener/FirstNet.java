/*
 * Single callback that reports one integer status through FirstNetOk.
 */
package cn.com.zenratix.www.doctor.listener;

public interface FirstNet {
    void FirstNetOk(int status);
}
