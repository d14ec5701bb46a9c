/*
 * Helpers to resolve an app-specific directory, create a file in a directory and write one line of
 * UTF-8 text. Errors are printed rather than thrown, and getFile reports them as null.
 */
package com.android.pc.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * 文件工具
 */
public class Handler_File {

    /**
     * 应用自己的文件目录(外部存储可用时在外部存储)下的dir目录,不存在时创建
     */
    public static File getAbsolutePackageFile(Context context, String dir) {
        // getExternalFilesDir returns null when shared storage is unavailable; internal storage is
        // used then.
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File file = new File(root, dir);
        // The result is not checked; mkdirs also returns false when the directory already exists.
        file.mkdirs();
        return file;
    }

    /**
     * 取dir目录下的name文件,目录和文件不存在时创建
     * @return 创建失败时为null
     */
    public static File getFile(File dir, String name) {
        try {
            dir.mkdirs();
            File file = new File(dir, name);
            // An existing file is returned as is; a false result from createNewFile means the file
            // could not be made.
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 写入一行文字(UTF-8)
     * @param append 为true时追加到文件末尾,否则覆盖
     */
    public static void writeFile(File file, String text, boolean append) {
        Writer writer = null;
        try {
            // Each call opens and closes the file. With append true, writing "a" then "b" leaves
            // "a\nb\n"; the finally block closes the writer even after a failed write.
            writer = new OutputStreamWriter(new FileOutputStream(file, append), StandardCharsets.UTF_8);
            writer.write(text);
            writer.write("\n");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
