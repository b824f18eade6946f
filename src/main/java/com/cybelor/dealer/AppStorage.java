/*
 * Defines the app's folders under external storage and runs a startup step. The step reads an
 * optional key=value config file from the app's private files to override the API base URL, then
 * creates folders. init loads the config before it creates anything. Only the images and temp
 * folders are made here; the other paths are constants that other code can use.
 */
package com.cybelor.dealer;

import android.content.Context;
import android.os.Environment;

import com.cybelor.dealer.net.ApiUrls;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public class AppStorage {
    //应用根目录
    public static final String rootDir = Environment.getExternalStorageDirectory() + "/iCarDealer";
    public static final String imagesDir = Environment.getExternalStorageDirectory() + "/iCarDealer/Images";
    public static final String tempDir = Environment.getExternalStorageDirectory() + "/iCarDealer/Temp";
    //本地文件目录
    public static final String localDir = Environment.getExternalStorageDirectory() + "/iCarDealer/Local";
    //录音暂存目录
    public static final String voicesDir = Environment.getExternalStorageDirectory() + "/iCarDealer/Voices";
    //补丁存储目录
    public static final String patchDir = Environment.getExternalStorageDirectory() + "/iCarDealer/Patch";

    public static void init(Context context) {
        //读取本地配置
        loadServerConfig(context);
        ensureDirectories();
    }

    private static void loadServerConfig(Context context) {
        // Read from the app's private files, which no other app can write.
        File configFile = new File(context.getFilesDir(), "dealer_config_data.tmp");

        // A missing config file is not an error; ApiUrls keeps whatever base URL it already holds.
        if (!configFile.exists()) {
            return;
        }
        try {
            FileInputStream fis = new FileInputStream(configFile);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader br = new BufferedReader(isr);

            String s = null;
            while ((s = br.readLine()) != null) {
                if (s.startsWith("//")) {
                    continue;
                }
                String[] kv = s.split("=");

                if (kv != null
                        && kv.length >= 2
                        && kv[1].contains(";")) {
                    if (kv[0].equals("server_uri")) {
                        ApiUrls.setBaseUrl(kv[1].substring(0, kv[1].indexOf(';')));
                    }
                }
            }
            br.close();
            isr.close();
            fis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Can be called repeatedly. Each folder, with any missing parents, is made only when absent,
     * and the result of mkdirs is not checked.
     */
    public static void ensureDirectories () {
        File imageDir = new File(imagesDir);
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }

        File tempDir = new File(AppStorage.tempDir);
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
    }
}
