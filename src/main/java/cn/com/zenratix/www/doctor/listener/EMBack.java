/*
 * Outcome callback with no-argument succeed and error methods and no result data.
 */
package cn.com.zenratix.www.doctor.listener;

public interface EMBack {
    void succeed();
    void error();
}
