package cn.com.zenratix.www.doctor.utils.doubleclick.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Description:
 * 使用注解方式， 来为id添加防抖功能的注释
 *  samples:
 *  @AClickListener(activity = ClassName0.class, lisenner = ST.ClickListenner.class, ids = {R.id.id0 , R.id.id1, R.id.btn_top_right})
 *
 *  @AClickListener(activity = ClassName1.class, lisenner = ST.ClickListenner.class, ids = {R.id.id0 , R.id.id1, R.id.btn_top_right})
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AClickListener {
    /**
     * 点击监听器的类
     */
    Class lisenner();

    /**
     * 变为备防抖的id
     */
    int[] ids();

    /**
     * 相关联的activity
     */
    Class activity();
}
