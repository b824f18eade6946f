package com.cybelor.dealer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.target.Target;

/**
 * 网络图片加载，交给 Glide 完成。
 */
public class ImageLoader {

    /**
     * Loads url into imageView, with Glide's default cross-fade and no placeholder.
     */
    public static void loadImage(Context context, String url, ImageView imageView, Priority priority) {
        Glide.with(context).load(url).priority(priority).into(imageView);
    }

    /** Same as {@link #loadImage(Context, String, ImageView, Priority)}. */
    public static void load(Context context, String url, ImageView imageView, Priority priority) {
        loadImage(context, url, imageView, priority);
    }

    /** Same as {@link #loadImageWithPlaceholder(Context, String, int, ImageView, Priority)}. */
    public static void loadImage(Context context, String url, int placeholderResId, ImageView imageView,
                                 Priority priority) {
        loadImageWithPlaceholder(context, url, placeholderResId, imageView, priority);
    }

    /**
     * Like {@link #loadImageWithPlaceholder(Context, String, int, ImageView, Priority)}, with the
     * load tied to the fragment's life cycle.
     */
    public static void loadImage(Fragment fragment, String url, int placeholderResId, ImageView imageView,
                                 Priority priority) {
        Glide.with(fragment).load(url).placeholder(placeholderResId).error(placeholderResId)
                .priority(priority).into(imageView);
    }

    /**
     * Loads url into imageView, showing placeholderResId while loading and when the load fails
     * (or url is empty).
     */
    public static void loadImageWithPlaceholder(Context context, String url, int placeholderResId,
                                                ImageView imageView, Priority priority) {
        Glide.with(context).load(url).placeholder(placeholderResId).error(placeholderResId)
                .priority(priority).into(imageView);
    }

    /**
     * Like {@link #loadImageWithPlaceholder(Context, String, int, ImageView, Priority)} but
     * without the cross-fade, which views such as CircleImageView can't draw.
     */
    public static void loadImageNoAnimation(Context context, String url, int placeholderResId,
                                            ImageView imageView, Priority priority) {
        Glide.with(context).load(url).placeholder(placeholderResId).error(placeholderResId)
                .dontAnimate().priority(priority).into(imageView);
    }

    /**
     * Downloads url as a full-size Bitmap, blocking; call it off the main thread. The bitmap is
     * kept out of Glide's memory cache, so the caller may recycle it. Null when the download
     * fails.
     */
    public static Bitmap downloadBitmap(Context context, String url) {
        try {
            return Glide.with(context).load(url).asBitmap().skipMemoryCache(true)
                    .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
