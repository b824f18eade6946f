package com.cybelor.dealer.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.cybelor.dealer.page.AutoWebViewActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Turns a page param (ModInfo.mPageParam of a home module, AdActivityInfo.mPageParam of an ad, or
 * a param a web page sends) into the screen it names. The one place that knows the format:
 * <pre>
 *   &lt;class path under com.cybelor.dealer.page&gt;[?Key=Value&amp;Key2=Value2]
 * </pre>
 * e.g. {@code sale.SaleScanActivity} or {@code stock.InStockActivity?Type=1}. Each Key=Value
 * becomes an extra of the intent under Key: a value of digits (that fits an int) an int extra,
 * {@code true}/{@code false} a boolean extra, anything else a String extra (URL-decoded).
 * A param starting with http:// or https:// opens that url in AutoWebViewActivity.
 */
public class PageNavigator {

    /** The package the class paths of page params are under. */
    private static final String PAGE_PACKAGE = "com.cybelor.dealer.page";

    /**
     * Opens the screen the page param names; an empty param or one that names no screen shows a
     * short Toast and does nothing else.
     */
    public static void navigateToPage(Activity activity, String pageParam) {
        Intent intent = getPageIntent(activity, pageParam);
        if (intent == null) {
            Toast.makeText(activity, "暂不支持该功能", Toast.LENGTH_SHORT).show();
            return;
        }
        activity.startActivity(intent);
    }

    /** The intent that opens the screen the page param names, with its extras; null when none. */
    public static Intent getPageIntent(Context context, String pageParam) {
        if (TextUtils.isEmpty(pageParam)) {
            return null;
        }
        String param = pageParam.trim();
        if (param.startsWith("http://") || param.startsWith("https://")) {
            Intent intent = new Intent(context, AutoWebViewActivity.class);
            intent.putExtra("url", param);
            return intent;
        }

        String path = param;
        String query = null;
        int mark = param.indexOf('?');
        if (mark >= 0) {
            path = param.substring(0, mark);
            query = param.substring(mark + 1);
        }
        if (path.isEmpty()) {
            return null;
        }
        Class<?> pageClass;
        try {
            pageClass = Class.forName(PAGE_PACKAGE + "." + path);
        } catch (ClassNotFoundException e) {
            return null;
        }
        if (!Activity.class.isAssignableFrom(pageClass)) {
            return null;
        }
        Intent intent = new Intent(context, pageClass);
        if (!TextUtils.isEmpty(query)) {
            for (String pair : query.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = decode(eq >= 0 ? pair.substring(0, eq) : pair);
                String value = eq >= 0 ? decode(pair.substring(eq + 1)) : "";
                putExtra(intent, key, value);
            }
        }
        return intent;
    }

    /** Digits become an int extra, true/false a boolean extra, anything else a String extra. */
    private static void putExtra(Intent intent, String key, String value) {
        if (value.matches("\\d+")) {
            try {
                intent.putExtra(key, Integer.parseInt(value));
                return;
            } catch (NumberFormatException e) {
                // too long for an int: kept as text
            }
        }
        if ("true".equals(value) || "false".equals(value)) {
            intent.putExtra(key, Boolean.parseBoolean(value));
        } else {
            intent.putExtra(key, value);
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
}
