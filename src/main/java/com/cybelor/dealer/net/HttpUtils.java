/*
 * Sends JSON and multipart requests through the shared OkHttpClient and reports each result to a
 * ResultCallback on the main thread. Each request may first show a LoadingDialog over the current
 * activity, then calls onStart, then enqueues the call. On response, the body is read and split
 * into header and content. An error in the header goes to onException. HTTP failures, transport
 * failures and any exception while handling go to showError. Otherwise the result of parseData
 * goes to onSuccess. Every notification is posted to the main looper and then dismisses the
 * dialog.
 */
package com.cybelor.dealer.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.cybelor.dealer.DealerApplicationLike;
import com.cybelor.dealer.entity.PackageResponseHead;
import com.cybelor.dealer.entity.ResponseData;
import com.cybelor.dealer.exception.ErrorInfo;
import com.cybelor.dealer.exception.SAException;
import com.cybelor.dealer.manager.CurrentActivityHolder;
import com.cybelor.dealer.manager.UserManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class HttpUtils {
    public static String TAG = "OkHttpUtils";

    private OkHttpClient client;
    /**
     * OkHttp calls back on its own threads, so results are re-posted through this handler to reach
     * the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the dialog shown by the latest request on this instance; dismissLoading acts on that
     * one.
     */
    private LoadingDialog loadingDialog = null;
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    public static boolean debugEnabled = false;

    /**
     * False skips the loading dialog; callbacks still run as usual.
     */
    private boolean showLoading = true;

    public HttpUtils(){
        initClient();
    }
    /**
     * Pass false for background requests, as the startup patch check does.
     */
    public HttpUtils(boolean show){
        initClient();
        showLoading = show;
    }

    private void initClient() {
        client = HttpClientHolder.getClient();
    }

    /**
     * Sends postStr as the raw body, unlike postJson, which wraps the payload with the user
     * package head. Response handling is the same.
     */
    public void postString(String url, String postStr, final ResultCallback callback) {
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, postStr);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        prepareRequest(callback);
        Log.i("OkHttpRequest", "request url=" + url);
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call request, IOException e) {
                Log.e(TAG, "onFailure: " + e.getMessage());
                notifyError(callback, e.getMessage());
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call request, Response response) throws IOException {
                // A 2xx status is not enough: the body must parse as ResponseData and its header
                // must carry no error. Any exception here, including one from parseData, becomes
                // showError, and finally closes the body.
                try {
                if (response.isSuccessful()) {
                    byte[] data = readBytes(response.body().byteStream());
                    String strData = new String(data, "UTF-8");
                    Log.i("OkHttpResponse", "response data=" + strData);
                    ResponseData resData = new ResponseData();
                    resData.loadFromString(strData);
                    PackageResponseHead header = new PackageResponseHead((JSONObject) resData.getHeader());
                    ErrorInfo error = ErrorInfo.fromResponseHead(header);
                    if (error != null) {
                        // Header errors are marked with service code 1 before they are wrapped for
                        // onException.
                        error.setServiceCode(1);
                        notifyFailure(callback, new SAException(error));
                    } else {
                        // parseData runs on the OkHttp thread, so an override must not touch
                        // views; only the later onSuccess runs on the main thread.
                        Object parsedData = callback.parseData(resData.getContent());
                        notifySuccess(callback, parsedData);
                    }
                } else {
                    Log.e(TAG, "onResponse Error: " + response.message());
                    notifyError(callback, response.message());
                }
                } catch (Exception e) {
                    Log.e(TAG, "onResponse Error: " + e.toString());
                    notifyError(callback, e.toString());
                } finally {
                    response.body().close();
                }
            }
        });
    }

    public void postJson(String url, JSONObject postJson, final ResultCallback callback) {
        // Packing needs the current user's package head, so getUserManager must work, which
        // requires PatchContext.context to be set.
        JSONObject postData = RequestPacker.packRequest(DealerApplicationLike.getUserManager().getPackageHead(), postJson);
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, postData.toString());
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        prepareRequest(callback);
        Log.i("OkHttpRequest", "request url=" + url);
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call request, IOException e) {
                Log.e(TAG, "onFailure: " + e.toString());
                notifyError(callback, e.toString());
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call request, Response response) throws IOException {
                try {
                if (response.isSuccessful()) {
                    byte[] data = readBytes(response.body().byteStream());
                    String strData = new String(data, "UTF-8");
                    Log.i("OkHttpResponse", "response data=" + strData);
                    ResponseData resData = new ResponseData();
                    resData.loadFromString(strData);
                    PackageResponseHead header = new PackageResponseHead((JSONObject) resData.getHeader());
                    ErrorInfo error = ErrorInfo.fromResponseHead(header);
                    if (error != null) {
                        error.setServiceCode(1);
                        notifyFailure(callback, new SAException(error));
                    } else {
                        Object parsedData = callback.parseData(resData.getContent());
                        notifySuccess(callback, parsedData);
                    }
                } else {
                    Log.e(TAG, "onResponse Error: " + response.message());
                    notifyError(callback, response.message());
                }
                } catch (Exception e) {
                    Log.e(TAG, "onResponse Error: " + e.toString());
                    notifyError(callback, e.toString());
                } finally {
                    response.body().close();
                }
            }
        });
    }

    /**
     * Builds a multipart form: the user package head as Head, the file under its own name as File,
     * then each entry of params as a text field, so params must not be null. For example, params
     * {id=5} adds field id and logs "id=5; " after the file path. A missing file surfaces only
     * when OkHttp writes the body, and then reaches showError.
     */
    public void uploadFile(String url, String filePath, Map<String, String> params, final ResultCallback callback) {
        UserManager um = DealerApplicationLike.getUserManager();
        File file = new File(filePath);
        MultipartBody.Builder requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("Head", um.getPackageHead().getJsonObject().toString())
                //MediaType.parse() 里面是上传的文件类型。
                .addFormDataPart("File", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));

        String paramsDesc = "";
        for (Map.Entry<String, String> item : params.entrySet()) {
            requestBody.addFormDataPart(item.getKey(), item.getValue());
            paramsDesc += item.getKey() + "=" + item.getValue() + "; ";
        }
        RequestBody body = requestBody.build();
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        prepareRequest(callback);
        Log.i("OkHttpRequest", "request url=" + url + "; File=" + filePath + "; " + paramsDesc);
        Call call = client.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                String str = e.getMessage();
                notifyError(callback, str);
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                if (response.isSuccessful()) {
                    byte[] data = readBytes(response.body().byteStream());
                    String strData = new String(data, "UTF-8");
                    Log.i("OkHttpResponse", "response data=" + strData);
                    ResponseData resData = new ResponseData();
                    resData.loadFromString(strData);
                    PackageResponseHead header = new PackageResponseHead((JSONObject) resData.getHeader());
                    ErrorInfo error = ErrorInfo.fromResponseHead(header);
                    if (error != null) {
                        error.setServiceCode(1);
                        notifyFailure(callback, new SAException(error));
                    } else {
                        Object parsedData = callback.parseData(resData.getContent());
                        notifySuccess(callback, parsedData);
                    }
                } else {
                    notifyError(callback, response.message());
                }
                } catch (Exception e) {
                    Log.e(TAG, "onResponse Error: " + e.toString());
                    notifyError(callback, e.toString());
                } finally {
                    response.body().close();
                }
            }
        });
    }

    /**
     * Runs on the calling thread before the call is enqueued, so requests that show a dialog
     * should start on the UI thread. With no recorded activity no dialog is shown, and a failure
     * to show one is ignored.
     */
    private void prepareRequest(ResultCallback callback) {
        if(showLoading) {
            if (CurrentActivityHolder.getInstance().getActivity() != null) {
                loadingDialog = new LoadingDialog(CurrentActivityHolder.getInstance().getActivity(), null);
                try {
                    loadingDialog.show();
                } catch (Exception e) {
                }
            }
        }
        if (callback != null) {
            callback.onStart();
        }
    }

    /**
     * If the callback is null nothing is posted, so the dialog is not dismissed by this path.
     */
    private void notifySuccess(final ResultCallback callback, final Object result) {
        if (callback != null) {
            mainHandler.post(new Runnable() {
                public void run() {
                    callback.onSuccess(result);
                    dismissLoading();
                }
            });
        }
    }

    private void notifyFailure(final ResultCallback callback, final SAException exception) {
        if (callback != null) {
            mainHandler.post(new Runnable() {
                public void run() {
                    callback.onException(exception);
                    dismissLoading();
                }
            });
        }
    }

    private void notifyError(final ResultCallback callback, final String err) {
        if (callback != null) {
            mainHandler.post(new Runnable() {
                public void run() {
                    callback.showError(err);
                    dismissLoading();
                }
            });
        }
    }

    /**
     * Failures while cancelling, such as when the dialog's activity is gone, are ignored.
     */
    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.cancel();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Copies the stream in 4096-byte chunks until read returns -1, keeping the whole body in
     * memory.
     */
    private byte[] readBytes(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] x = new byte[4096];
        int len = 0;
        while ((len = is.read(x)) != -1) {
            bos.write(x, 0, len);
        }
        return bos.toByteArray();
    }

    /**
     * Callers subclass this and must implement onException and onSuccess. showError, onStart and
     * parseData have defaults. Whatever parseData returns is what onSuccess receives; the default
     * passes the content through unchanged.
     */
    public static abstract class ResultCallback {
        /**
         * 错误时报错方法可重写
         */
        public void showError(String err) {
            // Nothing is shown until some activity has been recorded as current.
            if (CurrentActivityHolder.getInstance().getActivity() != null) {
                Toast.makeText(CurrentActivityHolder.getInstance().getActivity(), "请求出错，请重试或检查网络设置! err:" + err, Toast.LENGTH_SHORT).show();
            }
        }

        public void onStart() {
        }

        public Object parseData(Object data) {
            return data;
        }

        public abstract void onException(SAException error);

        public abstract void onSuccess(Object objData);
    }


}
