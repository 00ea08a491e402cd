/*
 * Sorts a list in place by the value that a named no-argument getter returns for each element,
 * looking the getter up by reflection inside every comparison.
 */
package com.torritro.f.ch.bleLogger.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

 /**
 * @description 通用list排序工具类
 * 注意.确保List中存放的是Bean对象
 * sortByMethod(list,method,isDesc) --根据对象指定的get方法排序，
 *        将会根据与该方法对应的属性值排序<b>（该方法必须有返回值且返回值属性对应非Object（即是基础类型））
 *        比如该方法返回的是int值的话就是比较int值，是字符串就比较字符串<br/>
 */
public class MySortList<E> {

    /**
     * 通过反射，根据<b>get Method进行排序<br/>
     * 注意.确保List中存放的是Bean对象
     * @param list
     * @param method get方法（与要排序的属性对应）
     * @param isDesc 是否逆序
     */
    public void sortByMethod(List<E> list, final String method,
            final boolean isDesc) {
        // The first value's type picks the rule: Strings compare lexically, Dates by milliseconds,
        // Integers by difference, and anything else by toString with a warning on standard error.
        // The second value is cast to the same type, so both must match.
        Collections.sort(list, new Comparator<Object>() {
            @Override
            public int compare(Object a, Object b) {
                int ret = 0;
                try {
                    // The getter is looked up again for each element on every comparison, so
                    // elements of different classes each use their own method of that name.
                    Method m1 = a.getClass().getMethod(method);
                    Method m2 = b.getClass().getMethod(method);
                    Object v1 = m1.invoke(a);
                    Object v2 = m2.invoke(b);
                    
                    if (v1 instanceof String) {
                        ret = v1.toString().compareTo(v2.toString());
                    } else if (v1 instanceof java.util.Date) {//时间比较(date类型)
                        long time = ((java.util.Date) v1).getTime() - ((java.util.Date) v2).getTime();
                        if (time > 0) {
                            ret = 1;
                        } else if (time < 0) {
                            ret = -1;
                        } else {
                            ret = 0;
                        }
                    } else if (v1 instanceof Integer) {//整型比较
                        ret = ((Integer) v1).intValue() - ((Integer) v2).intValue();
                    } else {
                        ret = v1.toString().compareTo(v2.toString());
                        System.err.println("MySortList.sortByMethod方法接受到不可识别的对象类型，转换为字符串后比较返回...");
                    }
                    // 逆序
                    if (isDesc) {
                        ret = -ret;
                    }
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
                return ret;
            }
        });
    }
}
