/*
 * ViewPager that shows a given list of views as a carousel, with optional endless looping, timed
 * auto-advance and a row of indicator dots. init stores the views, builds the dots and the
 * adapter, and starts the timer. A touch stops the timer and a release restarts it. When looping,
 * the adapter reports Integer.MAX_VALUE pages and maps each position back to a view by modulo. The
 * page listener uses the same modulo to move the selected dot and set currentIndex. When a ratio
 * is set, onMeasure fixes the height from the screen width, using the activity that init stored.
 */
package com.cybelor.dealer.widget.imgscroll;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MyImgScroll extends ViewPager {

	/**
	 * Auto-advance period in milliseconds; 0 disables the timer.
	 */
	int intervalMillis = 0;
	/**
	 * Looping applies only with more than one page; otherwise the adapter reports the real page
	 * count.
	 */
	boolean loop = true;
	int lastIndex = 0;
	int currentIndex = 0;
	List<View> imageViews;
	Timer timer;
	Activity activity;

	private boolean fixedRatio = false;
	private int ratioWidth, ratioHeight;

	/**
	 * The fixed ratio only takes effect when both sides are positive; see onMeasure.
	 */
	public void setRatio(boolean fixedRatio, int w, int h) {
		this.fixedRatio = fixedRatio;
		this.ratioWidth = w;
		this.ratioHeight = h;
	}

	public MyImgScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(final Activity activity, List<View> dots,
			int intervalMillis, boolean loop, final LinearLayout indicatorLayout,
			final int xmlID, final int eleID, final int selectedID,
			final int normalID) {

		this.activity = activity;
		imageViews = dots;
		this.intervalMillis = intervalMillis;
		this.loop = loop;
		setupIndicator(indicatorLayout, xmlID, eleID, selectedID, normalID);
		setAdapter(new ImgPagerAdapter());
		// Auto-scroll, its 700 ms page animation and the touch handling are set up only when an
		// interval is given and there are at least two pages.
		if (intervalMillis != 0 && dots.size() > 1) {
			final FixedSpeedScroller scroller = new FixedSpeedScroller(activity);
			scroller.attachTo(this, 700);
			startAutoScroll();
			setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					// Any touch other than release or cancel stops the timer. Release or cancel
					// restarts it, so the next advance waits a full interval. Returning false lets
					// the pager still handle the swipe.
					if (event.getAction() == MotionEvent.ACTION_UP
							|| event.getAction() == MotionEvent.ACTION_CANCEL) {
						startAutoScroll();
					} else {
						stopAutoScroll();
					}
					return false;
				}

			});
		}
		if (imageViews.size() > 1) {
			setCurrentItem(0);
		}
	}

	private void setupIndicator(final LinearLayout indicatorLayout,
			final int xmlID, final int eleID, final int selectedID,
			final int normalID) {
		// One indicator item is inflated per page. With a null layout or a single page, no dots or
		// page listener are set, so currentIndex stays 0.
		if (indicatorLayout != null && imageViews.size() > 1) {
			LayoutInflater inflater = LayoutInflater.from(activity);
			indicatorLayout.removeAllViews();
			for (int i = 0; i < imageViews.size(); i++) {
				indicatorLayout.addView(inflater.inflate(xmlID, indicatorLayout, false));
			}
			indicatorLayout.getChildAt(0).findViewById(eleID).setBackgroundResource(selectedID);
			lastIndex = 0;
			
			this.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				public void onPageScrollStateChanged(int state) {
				}

				public void onPageScrolled(int position, float offset, int offsetPixels) {
				}

				public void onPageSelected(int position) {
					// When looping, the position can be far past the list end; for example,
					// position 7 with 3 pages gives index 1.
					currentIndex = position % imageViews.size();
					indicatorLayout.getChildAt(lastIndex).findViewById(eleID)
							.setBackgroundResource(normalID);
					indicatorLayout.getChildAt(currentIndex).findViewById(eleID)
							.setBackgroundResource(selectedID);
					lastIndex = currentIndex;
				}
			});
		}
	}

	public int getCurIndex() {
		return currentIndex;
	}
	
	public int getImgCount(){		
		if(imageViews == null)
			return 0;
		return imageViews.size();
	}

	public void stopAutoScroll() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public void startAutoScroll() {
		// Cancelling any running timer first keeps only one timer alive, so repeated touch
		// releases do not stack up advances.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The TimerTask runs on the timer's own thread, so the page change is posted to
				// the UI thread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setCurrentItem(getCurrentItem() + 1);
					}
				});
			}
		}, intervalMillis, intervalMillis);
	}

	public Drawable getCurDrawable() {
		// Requires the page at currentIndex to be an ImageView; any other view type makes the cast
		// fail.
		return ((ImageView) imageViews.get(currentIndex)).getDrawable();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is forced to the screen width times h/w, whatever the parent offers. For example,
		// width 1080 with 16:9 gives 1080*9/16 = 607 after integer division.
		if (fixedRatio && ratioHeight > 0 && ratioWidth > 0) {
			DisplayMetrics outMetrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay()
					.getMetrics(outMetrics);
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(
					outMetrics.widthPixels * ratioHeight / ratioWidth,
					MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private class ImgPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// 如果只有一个图片,不能循环滚动
			return (imageViews.size() == 1 || !loop) ? imageViews.size() : Integer.MAX_VALUE;
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Pages are never removed here; each stays attached until instantiateItem reuses it.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// With no pages, it logs and returns null.
			if (imageViews.size() == 0) {
				Log.e("MyImgScroll", "mListViews.size() is zero!");
				return null;
			}
			ViewPager pViewPager = ((ViewPager) container);
			// One view serves every position with the same remainder, so it is detached before
			// being re-added. This happens here when the pager already holds one child per page,
			// and below when the view has any other parent, because a view can have only one
			// parent.
			if (pViewPager.getChildCount() == imageViews.size()) {
				pViewPager.removeView(imageViews.get(position % imageViews.size()));
			}

			ViewGroup pViewGroup = (ViewGroup) imageViews.get(position % imageViews.size()).getParent();
			if (pViewGroup != null) {
				pViewGroup.removeView(imageViews.get(position % imageViews.size()));
			}
			((ViewPager) container).addView(imageViews.get(position % imageViews.size()), 0);
			return imageViews.get(position % imageViews.size());
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved or restored.
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}
	}
}
