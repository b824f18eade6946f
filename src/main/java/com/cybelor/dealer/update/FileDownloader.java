/*
 * Downloads a patch file into AppStorage.patchDir under the given name and returns its path, or
 * null on failure. If the file already exists, its path is returned with no download. Data is
 * first written to patch.download and then renamed, so a partial download never appears under the
 * final name.
 */
package com.cybelor.dealer.update;

import android.util.Log;

import com.cybelor.dealer.AppStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class FileDownloader {

    public static String downloadPatch(String fileName, String url) {
        FileOutputStream fos = null;
        InputStream is = null;
        File emp = null;
        HttpURLConnection conn = null;

        String dir = AppStorage.patchDir;
        String tmp = dir + "/patch.download";
        String path = dir + "/" + fileName;
        File f = new File(dir);
        // Creates the patch directory and any missing parents on first use.
        if (!f.exists()) {
            f.mkdirs();
        }
        f = new File(path);


        // An existing file is reused as is, so a new download needs a different file name.
        if (f.exists()) {
            return path;
        }

        emp = new File(tmp);

        try {

            URL u = new URL(url);

            if (u.getProtocol().toLowerCase().equals("https")) {
                conn = (HttpsURLConnection) u.openConnection();
            } else {
                conn = (HttpURLConnection) u.openConnection();
            }
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(10 * 1000);
            conn.connect();
            fos = new FileOutputStream(emp);
            is = conn.getInputStream();

            byte[] temp = new byte[1024];
            int i;
            while ((i = is.read(temp)) != -1) {
                fos.write(temp, 0, i);
            }

            // The rename runs only after the whole body has been read without error.
            emp.renameTo(f);
        } catch (Exception e) {
            Log.e("DownloadPatch", "Download patch error! " + e.getMessage());
            // A failed download removes the temporary file, so the next attempt starts fresh.
            if (emp != null && emp.exists()) {
                emp.delete();
            }
            return null;
        } finally {
            try {
                fos.close();
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return path;
    }

}
