package com.cybelor.dealer.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 通用工具：日期格式化、手机号校验、Uri 转文件路径、版本信息等。
 */
public class CommonUtils {

    /** Server time stamps, e.g. "2017-05-31 14:08:25". */
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /** Server dates, e.g. "2017-05-31"; a time after the date is ignored. */
    private static final String DATE_PATTERN = "yyyy-MM-dd";

    /** A mainland mobile number: 11 digits starting with 1. */
    private static final Pattern PHONE_PATTERN = Pattern.compile("1\\d{10}");

    /**
     * Where a page param from a web page leads: the screen to start (null when the param names
     * none) and whether the web screen closes afterwards.
     */
    public static class PageIntent {
        public Intent intent;
        public boolean finishWebActivity;
    }

    /**
     * Turns a page param sent by a web page (the same form as ModInfo.mPageParam) into the screen
     * it names, through PageNavigator, the one place that knows the page params. The web screen
     * stays open under it. Null when the param names no screen.
     */
    public static PageIntent parsePageIntent(Context context, String param) {
        Intent intent = PageNavigator.getPageIntent(context, param);
        if (intent == null) {
            return null;
        }
        PageIntent pageIntent = new PageIntent();
        pageIntent.intent = intent;
        pageIntent.finishWebActivity = false;
        return pageIntent;
    }

    /**
     * Decodes a Base64 encoded image (e.g. a payment QR code); null when it can't be decoded.
     */
    public static Bitmap decodeBase64Bitmap(String base64) {
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reformats a server time stamp ("yyyy-MM-dd HH:mm:ss") with outPattern; null when date is
     * null or doesn't parse.
     */
    public static String formatDate(String date, String outPattern) {
        return formatDate(date, DATE_TIME_PATTERN, outPattern);
    }

    /**
     * Reformats a server date ("yyyy-MM-dd", anything after it ignored) with outPattern; null
     * when date is null or doesn't parse.
     */
    public static String formatDateAs(String date, String outPattern) {
        return formatDate(date, DATE_PATTERN, outPattern);
    }

    /**
     * Parses date with inPattern (text after the matched part is ignored) and formats it with
     * outPattern; null when date is null or doesn't parse.
     */
    public static String formatDate(String date, String inPattern, String outPattern) {
        if (date == null) {
            return null;
        }
        try {
            Date parsed = new SimpleDateFormat(inPattern, Locale.getDefault()).parse(date);
            return new SimpleDateFormat(outPattern, Locale.getDefault()).format(parsed);
        } catch (ParseException e) {
            return null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * A new photo file name from the current time, with a leading separator so that it can be
     * appended to a directory path: "/IMG_20170531_140825.jpg".
     */
    public static String generateImageFileName() {
        return File.separator + "IMG_"
                + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date())
                + ".jpg";
    }

    /**
     * The file path behind a picked image's Uri: the path of a file Uri, or the MediaStore DATA
     * column of a content Uri. Null when it can't be found.
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || "file".equalsIgnoreCase(scheme)) {
            return uri.getPath();
        }
        if (!"content".equalsIgnoreCase(scheme)) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /** Same as {@link #getFilePathFromUri(Context, Uri)}. */
    public static String getPathFromUri(Context context, Uri uri) {
        return getFilePathFromUri(context, uri);
    }

    /** The Android release, e.g. "9". */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The app's versionName from its manifest; "" when it can't be read. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** True for an 11-digit mobile number starting with 1; false for null. */
    public static boolean isValidPhone(String phone) {
        return phone != null && PHONE_PATTERN.matcher(phone).matches();
    }

    /** Hides the middle four digits of a valid number: "13812345678" gives "138****5678". */
    public static String maskPhone(String phone) {
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
