/*
 * Downloads an APK on a background thread from the URL passed as the first execute argument. It
 * saves the file as Dealer.apk in the public Downloads directory, shows percent progress in a
 * horizontal ProgressDialog, and then opens the package installer. setContext must be called
 * before execute, because onPreExecute builds the dialog from the context. downloadApk returns 0
 * on success and -1 on any exception. handleResult then shows a toast on failure, clears the
 * AppUtils prompt flag and drops the dialog and the context.
 */
package com.cybelor.dealer.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.cybelor.dealer.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class ApkDownloadTask extends AsyncTask<String, Integer, Integer> {

    private Context context;
    private ProgressDialog progressDialog;

    @Override
    protected Integer doInBackground(String... params) {
        return downloadApk(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        handleResult(result);
    }

    @Override
    protected void onProgressUpdate(Integer... params) {
        updateProgress(params);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 从服务端下载apk
     */
    protected Integer downloadApk(String... params) {

        try {

            URL url = new URL(params[0]);

            HttpURLConnection conn = null;
            // HTTPS URLs open an HttpsURLConnection. Both kinds are then used through the
            // HttpURLConnection type.
            if (url.getProtocol().toLowerCase().equals("https")) {
                conn = (HttpsURLConnection) url.openConnection();
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(10 * 1000);
            conn.connect();

            File file = null;
            FileOutputStream fos = null;
            InputStream is = null;
            // This is -1 when the server sends no length, and then no progress is ever published.
            int fileSize = conn.getContentLength();
            file = new File(Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    "Dealer.apk");
            // Any earlier download with the same name is removed before writing.
            if (file.exists()) {
                file.delete();
            }

            int progress = 0;

            // Streams are closed and the connection dropped even when reading fails; the exception
            // then reaches the outer catch, which returns -1.
            try {
            fos = new FileOutputStream(file);
            is = conn.getInputStream();
            byte[] temp = new byte[1024];
            int i = 0;
            int tmp = 0;
            while ((i = is.read(temp)) != -1) {

                fos.write(temp, 0, i);

                progress += i;

                // Progress is only reported when the size is known and large enough to divide
                if (fileSize >= 100 && tmp < (progress / (fileSize / 100))) {
                    // Integer percent. For example, with fileSize 250000 each step is 2500 bytes,
                    // so after 50000 bytes this becomes 20. It is published only when it rises
                    // above the last value, which keeps UI updates to about one per percent.
                    tmp = (progress / (fileSize / 100));

                    publishProgress(tmp);
                }
            }
            } finally {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
                conn.disconnect();
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri data;

            File file2 = new File(Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    "Dealer.apk");
            if (Build.VERSION.SDK_INT >= 24) {
                data = FileProvider.getUriForFile(this.context, "com.cybelor.dealer.fileprovider", file2);
                // NEW_TASK is required when the context used to start the activity is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                data = Uri.fromFile(file2);

            }
            intent.setDataAndType(data, "application/vnd.android.package-archive");
            context.startActivity(intent);

        } catch (Exception e) {

            Log.e("UpdateAPP", "Update error! " + e.getMessage());
            return -1;

        }

        return 0;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(context, R.style.progress_dialog);
        progressDialog.setTitle(R.string.main_downloading);
        progressDialog.setMessage(context.getResources().getString(R.string.main_apk_downloading));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // Progress values are whole percents, matching the 100 set here.
        progressDialog.setMax(100);
        super.onPreExecute();
    }

    /**
     * Runs on the UI thread after the download. The context is cleared here, so the dialog and
     * context are not held after the task ends.
     */
    protected void handleResult(Integer result) {
        if (result != 0) {
            Toast.makeText(context, "更新失败，请检查网络连接或稍后重试",
                    Toast.LENGTH_SHORT).show();
        }

        // Lets AppUtils show the update prompt again, because its OK button leaves the flag set
        // for the whole download.
        AppUtils.reset();
        progressDialog.cancel();
        progressDialog = null;
        context = null;
        super.onPostExecute(result);
    }

    protected void updateProgress(Integer... params) {
        progressDialog.setProgress(params[0]);
    }
}
