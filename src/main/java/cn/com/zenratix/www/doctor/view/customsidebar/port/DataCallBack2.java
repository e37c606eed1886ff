package cn.com.zenratix.www.doctor.view.customsidebar.port;

import cn.com.zenratix.www.doctor.ui.patient.bean.User;

import java.util.List;

/**
 * 功能: 数据回调类
 */

public interface DataCallBack2 {
    //开始处理数据
    void disposeStart();

    //数据处理完成
    void disposeEnd(List<User> list);
}
