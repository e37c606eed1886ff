/*
 * Single no-argument callback, send; it returns nothing and carries no data.
 */
package cn.com.zenratix.www.doctor.listener;

public interface SendTable {
    void send();
}
