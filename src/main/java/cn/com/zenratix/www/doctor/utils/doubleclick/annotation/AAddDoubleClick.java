/*
 * A runtime-retained method annotation, readable by reflection, that names an activity and
 * per-view debounce times, where times[i] applies to addIds[i].
 */
package cn.com.zenratix.www.doctor.utils.doubleclick.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Description:
 * 给某个activity里的控件单独设置防抖时间
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AAddDoubleClick {
    /**
     * The activity class whose views addIds refers to.
     */
    Class activity();

    /**
     * 控件 id
     */
    int[] addIds();

    /**
     * 与 addIds 一一对应的防抖时间（毫秒），长度不能少于 addIds
     */
    long[] times();
}
