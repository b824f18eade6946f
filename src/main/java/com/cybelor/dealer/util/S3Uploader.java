package com.cybelor.dealer.util;

import com.cybelor.dealer.net.ApiUrls;
import com.cybelor.dealer.net.HttpClientHolder;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Puts a picture into the object store and gives back its public url. The store is the backend's
 * /s3/ folder on the host of ApiUrls.baseUrl: a PUT of the file's bytes to
 * {@code <scheme://host:port>/s3/dealer/<yyyyMMdd>/<uuid><ext>}; a GET of that url serves the
 * file back. Blocking: call it off the main thread.
 */
public class S3Uploader {

    /**
     * Uploads file and returns its public url; an IOException when it can't be read or the store
     * answers other than 2xx.
     */
    public static String uploadFile(File file) throws IOException {
        URI base = URI.create(ApiUrls.baseUrl);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 ? name.substring(dot).toLowerCase(Locale.ROOT) : "";
        String url = base.getScheme() + "://" + base.getRawAuthority() + "/s3/dealer/"
                + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + "/"
                + UUID.randomUUID().toString().replace("-", "") + ext;

        Request request = new Request.Builder()
                .url(url)
                .put(RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        Response response = HttpClientHolder.getClient().newCall(request).execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("upload failed: HTTP " + response.code() + " " + url);
            }
        } finally {
            response.close();
        }
        return url;
    }

    /** Same as {@link #uploadFile(File)}. */
    public static String upload(File file) throws IOException {
        return uploadFile(file);
    }
}
