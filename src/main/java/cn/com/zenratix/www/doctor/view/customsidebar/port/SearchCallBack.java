package cn.com.zenratix.www.doctor.view.customsidebar.port;

import java.util.List;

/**
 * 功能: 搜素阶段的回调口
 */

public interface SearchCallBack {
    //开始查询
    void searchStart();

    /**
     * 获取查询数据是否有错（即查询的内容为空）
     *
     * @param letterBean
     */
    boolean searchError(LetterBean letterBean);

    //查询结束
    void searchEnd(List<LetterBean> list);
}
