/*
 * Stores and reads values in named private SharedPreferences files of the application held by Ioc.
 * A write picks the editor method from the value's runtime class and falls back to Java
 * serialization stored as base64 text. A read fetches the raw stored object and converts it by the
 * numeric type code. Each write commits with apply, which updates memory at once and saves to disk
 * in the background.
 */
package com.android.pc.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.pc.ioc.app.Ioc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Base64;

/**
 * SharedPreferences存取
 * 读取类型:0 String,1 int(无值为0),2 boolean(无值为false),3 Float,4 Bitmap,-1 Serializable对象;
 * Bitmap(PNG)与其它Serializable对象以base64字符串保存
 */
public class Handler_SharedPreferences {

    /**
     * The platform caches SharedPreferences by name, so repeated lookups return the same instance.
     */
    private static SharedPreferences get(String file) {
        return Ioc.getIoc().getApplication().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /**
     * 保存String、Integer、Boolean、Float、Long或其它Serializable对象,value为null时删除
     */
    public static void setSharedPreferences(String file, String key, Object value) {
        SharedPreferences.Editor editor = get(file).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Serializable) {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // Every field in the object graph must be serializable; otherwise the exception is
                // printed and nothing is written.
                ObjectOutputStream out = new ObjectOutputStream(bytes);
                out.writeObject(value);
                out.close();
                editor.putString(key, Base64.getEncoder().encodeToString(bytes.toByteArray()));
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } else {
            // A value that is not serializable is ignored without notice.
            return;
        }
        editor.apply();
    }

    public static void setBitmapToSharedPreferences(String file, String key, Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        get(file).edit().putString(key, Base64.getEncoder().encodeToString(bytes.toByteArray())).apply();
    }

    public static Object getSharedPreferences(String file, String key, int type) {
        // getAll returns the stored object whatever method wrote it, so one key can be read with
        // any type code.
        Object value = get(file).getAll().get(key);
        switch (type) {
            case 0:
                // Any stored type is returned as text; an int 5 gives "5".
                return value == null ? null : value.toString();
            case 1:
                // A missing or non-numeric value gives 0; a stored long or float is narrowed by
                // intValue.
                return value instanceof Number ? ((Number) value).intValue() : 0;
            case 2:
                return value instanceof Boolean ? value : Boolean.FALSE;
            case 3:
                return value instanceof Number ? ((Number) value).floatValue() : 0f;
            case 4:
                if (value instanceof String) {
                    // Text that is not valid base64 throws IllegalArgumentException here; bytes
                    // that are not an image make decodeByteArray return null.
                    byte[] bytes = Base64.getDecoder().decode((String) value);
                    return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                }
                return null;
            default:
                // Handles -1 and any other unlisted code; a plain string that is not serialized
                // data is printed and gives null.
                if (value instanceof String) {
                    try {
                        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode((String) value)));
                        try {
                            return in.readObject();
                        } finally {
                            in.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
        }
    }

    public static void removeSharedPreferences(String file, String key) {
        get(file).edit().remove(key).apply();
    }

    public static void ClearSharedPreferences(String file) {
        get(file).edit().clear().apply();
    }
}
