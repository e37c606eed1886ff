/*
 * Runtime method annotation listing the activity classes whose clicks are not debounced;
 * AnnotationHelper.getACancelActivity reads it back.
 */
package cn.com.zenratix.www.doctor.utils.doubleclick.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Description:
 * 点击是不防抖功能的相关activity
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ACancelActivity {
    Class[] activitys();
}
