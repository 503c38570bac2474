/*
 * Reads a field's value by reflection, including private fields through setAccessible. The
 * name-based overload resolves the class and delegates to the Class overload. Both overloads print
 * the stack trace and return null on failure.
 */
package com.galsalor.zhihuianfang.Tool;

import java.lang.reflect.Field;

public class Helper {

    /**
     * 反射获取类对象的值
     * @param fieldName 成员变量名
     */
    public static <T> T reflect(String className, Object target, String fieldName) {

        try {
            Class<?> clazz = Class.forName(className);
            return reflect(clazz, target, fieldName);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 反射获取类对象的值
     * @param fieldName 成员变量名
     */
    public static <T> T reflect(Class<?> clazz, Object target, String fieldName) {

        try {

            // getDeclaredField finds only fields declared on clazz itself, not inherited ones.
            Field field = clazz.getDeclaredField(fieldName);

            field.setAccessible(true);

            // The cast is unchecked, so a wrong T surfaces as a ClassCastException where the
            // caller assigns the result.
            return (T) field.get(target);

        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
            return null;
        }
    }
}
