/*
 * Shows a set of pictures as swipeable full-screen pages with an "n/m" indicator that follows the
 * current page. onCreate reads the url array and the start index from the intent. It gives the
 * pager an adapter that builds one ImageView per url on demand, and keeps the indicator in step
 * through a page-change listener. The urls field is shared by the adapter and the indicator, so it
 * is filled in before the adapter is attached and is never left null.
 */
package com.cybelor.dealer.viewimage;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.cybelor.dealer.R;
import com.cybelor.dealer.base.BaseActivity;
import com.cybelor.dealer.util.ImageLoader;

/**
 * Shows pictures full screen, one page each, with an "n/m" indicator. Extras: "image_urls" (the
 * String[] of picture urls) and "image_index" (the page shown first, from 0; a larger index
 * shows the last page).
 */
public class ImagePagerActivity extends BaseActivity {

    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";

    private ViewPager mPager;
    private TextView mIndicator;
    private String[] urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);

        urls = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);
        if (urls == null) {
            urls = new String[0];
        }
        int index = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);

        mPager = (ViewPager) findViewById(R.id.image_pager);
        mIndicator = (TextView) findViewById(R.id.image_indicator);
        mPager.setAdapter(new ImagePagerAdapter());
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // ViewPager clamps the index to the pages that exist: with 3 urls, an index of 5 opens
        // page 2 and the indicator reads 3/3.
        mPager.setCurrentItem(index);
        // The listener only hears page changes, and starting on page 0 changes nothing, so the
        // indicator is set here from the page actually selected.
        showIndicator(mPager.getCurrentItem());
    }

    private void showIndicator(int position) {
        // Positions count from 0, so the second of four pages passes 2 and 4 to the format string.
        mIndicator.setText(getString(R.string.shared_image_indicator, position + 1, urls.length));
    }

    /** One ImageView per url. */
    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so identity is the
            // match.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ImagePagerActivity.this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The placeholder shows until the picture is loaded, and the visible page's load gets
            // high priority.
            ImageLoader.loadImageWithPlaceholder(ImagePagerActivity.this, urls[position],
                    R.drawable.def_img_square_large, imageView, Priority.HIGH);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // object is the ImageView made in instantiateItem, so removing it drops that page's
            // view from the pager.
            container.removeView((View) object);
        }
    }
}
