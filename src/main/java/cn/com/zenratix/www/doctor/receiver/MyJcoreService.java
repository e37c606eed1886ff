package cn.com.zenratix.www.doctor.receiver;

import cn.jpush.android.service.JCommonService;

/**
 * <pre>
 *     desc   : 极光
 * </pre>
 */
public class MyJcoreService extends JCommonService {
}
