/*
 * Looks up the host app's integer resource ids by name at runtime, either through
 * Resources.getIdentifier or by reflecting on the app's generated R class. Lookups log failures
 * and return 0, or null for arrays, instead of throwing.
 */
package com.game.sdk.util;

import android.content.Context;
import android.util.Log;

public class MResource {

    /**
     * className is the resource type, such as "layout", "id" or "drawable", searched in the app's
     * own package; getIdentifier gives 0 when nothing matches.
     */
    public static int getIdByName(Context context, String className, String name) {
        String packageName = context.getPackageName();
        int id = 0;
        try {
            id = context.getResources().getIdentifier(name, className,
                    packageName);
        } catch (IllegalArgumentException e) {
            Log.e("catch", "err: ", e);
            Log.e("findID-err", "异常：IllegalArgumentException");
        } catch (SecurityException e) {
            Log.e("catch", "err: ", e);
            Log.e("findID-err", "异常：SecurityException");
        }
        return id;
    }

    /**
     * Reflective variant: loads packageName + ".R", picks the nested class whose name after "$"
     * equals className, and reads the static int field called name. It stays 0 if the class or the
     * field is missing, and it needs R to live under the context's package name.
     */
    public static int getIdByName11(Context context, String className, String name) {
        int id = 0;
        String packageName = context.getPackageName();
        try {
            Class<?>[] classes = Class.forName(packageName + ".R")
                    .getClasses();
            Class<?> desireClass = null;
            for (int i = 0; i < classes.length; i++) {
                if (classes[i].getName().split("\\$")[1].equals(className)) {
                    desireClass = classes[i];
                    break;
                }
            }
            if (desireClass != null)
                id = desireClass.getField(name).getInt(
                        desireClass);
        } catch (ClassNotFoundException e) {
            Log.e("catch", "err: ", e);
        } catch (IllegalArgumentException e) {
            Log.e("catch", "err: ", e);
        } catch (SecurityException e) {
            Log.e("catch", "err: ", e);
        } catch (IllegalAccessException e) {
            Log.e("catch", "err: ", e);
        } catch (NoSuchFieldException e) {
            Log.e("catch", "err: ", e);
        }
        return id;
    }

    /**
     * Same reflective lookup for array fields, such as styleable attribute lists; it returns null
     * unless the field exists and holds an array.
     */
    public static int[] getIdsByName(Context context, String className, String name) {
        int[] res = null;
        String packageName = context.getPackageName();
        try {
            Class<?>[] classes = Class.forName(packageName + ".R")
                    .getClasses();
            Class<?> desireClass = null;
            for (int i = 0; i < classes.length; i++) {
                if (classes[i].getName().split("\\$")[1].equals(className)) {
                    desireClass = classes[i];
                    break;
                }
            }
            // The field is fetched three times here: once to check for null, once to check that it
            // is an array, and once to cast it.
            if (desireClass != null && desireClass.getField(name).get(desireClass) != null && desireClass.getField(name).get(desireClass).getClass().isArray()) {
                res = (int[]) desireClass.getField(name).get(desireClass);

            }
        } catch (ClassNotFoundException e) {
            Log.e("catch", "err: ", e);
        } catch (IllegalArgumentException e) {
            Log.e("catch", "err: ", e);
        } catch (SecurityException e) {
            Log.e("catch", "err: ", e);
        } catch (IllegalAccessException e) {
            Log.e("catch", "err: ", e);
        } catch (NoSuchFieldException e) {
            Log.e("catch", "err: ", e);
        }
        return res;
    }
}
