/*
 * Input kinds that GridPasswordView.setPasswordType maps to Android input type flags; TEXT takes
 * the default branch.
 */
package cn.com.zenratix.www.doctor.view.gridpasswordview;

/**
 * 密码格子的输入类型
 */
public enum PasswordType {
    NUMBER, TEXT, TEXTVISIBLE, TEXTWEB
}
