/*
 * Sorts a list in place with Collections.sort. Each pair is compared by calling a bean's public
 * no-arg getter through reflection and comparing the results as numbers or strings.
 */
package cn.com.zenratix.www.doctor.utils;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 按 bean 的某个属性（经它的 getter 读取）给列表排序；两边都是数字时按数值比较，否则按字符串比较
 */
public class ListSortUtil<T> {

    /**
     * @param field 属性名，如 "drugSpecies"（读 getDrugSpecies()）
     * @param order "asc" 升序，"desc" 降序
     */
    public void sort(List<T> list, final String field, final String order) {
        if (list == null || list.size() < 2) {
            return;
        }
        // Any order other than "desc" (case-insensitive), null included, sorts ascending.
        final boolean desc = "desc".equalsIgnoreCase(order);
        Collections.sort(list, new Comparator<T>() {
            @Override
            public int compare(T a, T b) {
                int result = compareValues(value(a, field), value(b, field));
                return desc ? -result : result;
            }
        });
    }

    private static String value(Object bean, String field) {
        if (bean == null) {
            return null;
        }
        try {
            // "drugSpecies" becomes getDrugSpecies, and getMethod also finds inherited public
            // getters. A missing getter or an empty field name is logged and treated as null.
            String getter = "get" + Character.toUpperCase(field.charAt(0)) + field.substring(1);
            Method method = bean.getClass().getMethod(getter);
            Object value = method.invoke(bean);
            return value == null ? null : String.valueOf(value);
        } catch (Exception e) {
            LogUtil.e("ListSortUtil", "no getter for " + field + ": " + e.getMessage());
            return null;
        }
    }

    private static int compareValues(String a, String b) {
        if (a == null || b == null) {
            // Nulls sort before non-nulls in ascending order and after them in descending order,
            // since the result is negated.
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        try {
            // Compares numerically when both values parse, so "9" comes before "10", whereas
            // string order would put "10" first.
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }
}
