/*
 * Callback that returns the group name for a given list position.
 */
package cn.com.zenratix.www.doctor.view.customsidebar.port;

/**
 * 功能: 自定义回调接口，通过position的位置返回字符
 */
public interface CustomGroupListener {
    String getGroupName(int position);
}
