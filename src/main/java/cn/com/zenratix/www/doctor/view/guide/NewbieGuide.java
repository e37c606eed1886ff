/*
 * Static entry point for the guide: with() returns a new Builder bound to the activity, and the
 * private constructor keeps the class from being instantiated.
 */
package cn.com.zenratix.www.doctor.view.guide;

import android.app.Activity;

import cn.com.zenratix.www.doctor.view.guide.core.Builder;

/**
 * 新手引导入口：NewbieGuide.with(activity)…show()
 */
public class NewbieGuide {

    private NewbieGuide() {
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }
}
