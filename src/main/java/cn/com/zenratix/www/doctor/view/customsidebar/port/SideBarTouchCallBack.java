package cn.com.zenratix.www.doctor.view.customsidebar.port;

/**
 * 功能: 侧边栏的回调接口
 */
public interface SideBarTouchCallBack {
    /**
     * 触摸某个具体的字母事件
     *
     * @param position 位置信息
     * @param letter   字符内容
     */
    void touchLetter(int position, String letter);

    /**
     * 触摸抬起事件
     */
    void touchUp();
}
