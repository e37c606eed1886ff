/*
 * Only the three constants ABLUM, QQ and QZONE are declared here.
 */
package cn.com.zenratix.www.doctor.ui.base.type;

public enum NoAlblumType {
    ABLUM, QQ, QZONE
}
