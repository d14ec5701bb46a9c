/*
 * Loads a properties file from the application's assets, reached through the Ioc singleton. The
 * text is read as UTF-8 through a Reader, because Properties.load with an InputStream reads
 * ISO-8859-1.
 */
package com.android.pc.util;

import com.android.pc.ioc.app.Ioc;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * 读取assets中的properties配置文件
 */
public class Handler_Properties {

    /**
     * @param assetName assets中的文件名,如mvc.properties
     * @return 文件内容(UTF-8),文件不存在或读取失败时为null
     */
    public static Properties loadConfigAssets(String assetName) {
        Reader reader = null;
        try {
            InputStream in = Ioc.getIoc().getApplication().getAssets().open(assetName);
            reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            Properties properties = new Properties();
            properties.load(reader);
            return properties;
        } catch (Exception e) {
            // The error is not printed, so a missing file and an unreadable one both look like
            // null.
            return null;
        } finally {
            // Closing the reader also closes the asset stream under it.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
