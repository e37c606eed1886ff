/*
 * Reads debounce settings declared as annotations on the methods of a given class and returns them
 * as maps keyed by activity class. Each method looks only at methods declared directly on c
 * through getDeclaredMethods, not inherited ones, and builds a new HashMap on every call, so
 * nothing is cached or shared between calls.
 */
package cn.com.zenratix.www.doctor.utils.doubleclick.annotation;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class AnnotationHelper {
    /**
     * Because of the break below, only the first method found with ACancelActivity is read, and
     * getDeclaredMethods returns methods in no fixed order. Each listed class maps to its own
     * fully qualified name, and repeated classes collapse into one entry.
     */
    public static Map<Class, String> getACancelActivity(Class c) {
        Map<Class, String> map_class = new HashMap<>();
        Method[] methods = c.getDeclaredMethods();
        for (Method method : methods) {
            if (method.isAnnotationPresent(ACancelActivity.class)) {
                ACancelActivity annotation = method.getAnnotation(ACancelActivity.class);
                Class[] clas = annotation.activitys();
                for (int i = 0; i < clas.length; i++) {
                    Class a = clas[i];
                    map_class.put(a, a.getName());
                }
                break;
            }
        }
        return map_class;
    }

    /**
     * Pairs addIds[i] with times[i] for each AAddDoubleClick method, so addIds {10, 11} with times
     * {500, 800} gives {10=500, 11=800}. times needs at least as many entries as addIds or an
     * ArrayIndexOutOfBoundsException is thrown, and extra times are ignored.
     */
    public static Map<Class, Map<Integer, Long>> getAddDoubleClick(Class c) {
        Map<Class, Map<Integer, Long>> map_class = new HashMap<>();
        Method[] methods = c.getDeclaredMethods();
        for (Method method : methods) {
            if (method.isAnnotationPresent(AAddDoubleClick.class)) {
                AAddDoubleClick annotation = method.getAnnotation(AAddDoubleClick.class);
                Class activity = annotation.activity();
                int[] addIds = annotation.addIds();
                long[] times = annotation.times();
                Map<Integer, Long> map = new HashMap<>();
                for (int i = 0; i < addIds.length; i++) {
                    map.put(addIds[i], times[i]);
                }
                // A later method naming the same activity replaces this map instead of merging
                // with it.
                map_class.put(activity, map);
            }
        }
        return map_class;
    }

    /**
     * Maps every id of an AClickListener annotation to its single listener class, so ids {1, 2}
     * with listener L give {1=L, 2=L} under that activity; a later method for the same activity
     * replaces the earlier map.
     */
    public static Map<Class, Map<Integer, Class>> getClickListener(Class c) {
        Map<Class, Map<Integer, Class>> map_class = new HashMap<>();
        Method[] methods = c.getDeclaredMethods();
        for (Method method : methods) {
            if (method.isAnnotationPresent(AClickListener.class)) {
                AClickListener annotation = method.getAnnotation(AClickListener.class);
                Class activity = annotation.activity();
                Class listenner = annotation.lisenner();

                int[] addIds = annotation.ids();
                Map<Integer, Class> map = new HashMap<>();
                for (int i = 0; i < addIds.length; i++) {
                    map.put(addIds[i], listenner);
                }
                map_class.put(activity, map);
            }
        }
        return map_class;
    }
}
