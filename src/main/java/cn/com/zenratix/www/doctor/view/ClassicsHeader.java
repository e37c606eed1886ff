/*
 * Pull-to-refresh header that adds nothing to the SmartRefreshLayout 2.x ClassicsHeader and only
 * passes its constructor arguments through.
 */
package cn.com.zenratix.www.doctor.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 经典下拉刷新头：交给 SmartRefreshLayout 2.x 的 ClassicsHeader
 */
public class ClassicsHeader extends com.scwang.smart.refresh.header.ClassicsHeader {

    public ClassicsHeader(Context context) {
        super(context);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
