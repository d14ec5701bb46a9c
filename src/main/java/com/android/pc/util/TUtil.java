/*
 * Finds by reflection the class used as the first type argument of a generic interface declared on
 * a class or one of its superclasses.
 */
package com.android.pc.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 泛型工具
 */
public class TUtil {

    /**
     * 取类(及其父类)实现的第一个泛型接口的第一个类型参数,如implements Xxx<Bean>得到Bean.class
     * 没有时返回Object.class,JsonParser据此把内容转为Map
     */
    public static Class<?> getGenricInterfaceType(Class<?> cls) {
        // The subclass's own interfaces are checked before its parents' interfaces; interfaces
        // inherited through other interfaces are not searched.
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            for (Type type : c.getGenericInterfaces()) {
                if (type instanceof ParameterizedType) {
                    Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
                    // An argument that is not a plain class, such as List<Bean> or a type
                    // variable, is skipped and the search goes on.
                    if (argument instanceof Class) {
                        return (Class<?>) argument;
                    }
                }
            }
        }
        return Object.class;
    }
}
