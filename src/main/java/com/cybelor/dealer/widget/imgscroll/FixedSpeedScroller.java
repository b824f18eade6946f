/*
 * Scroller that swaps any requested scroll duration for its own fixed value, 500 ms unless
 * changed, and can install itself into a ViewPager by reflection so page changes animate at that
 * speed.
 */
package com.cybelor.dealer.widget.imgscroll;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class FixedSpeedScroller extends Scroller {

	private int duration = 500;
	Context context;

	public FixedSpeedScroller(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * 替换 ViewPager 的滚动器并设定滑动时间
	 */
	public void attachTo(ViewPager viewpager, int durationMillis) {
		try {
			// Reflection reaches the pager's private field named "m". If the lookup or the
			// assignment throws, the exception is ignored and the pager keeps its current
			// scroller.
			Field mScoller = ViewPager.class.getDeclaredField("m");
			mScoller.setAccessible(true);
			setDuration(durationMillis);
			mScoller.set(viewpager, this);
		} catch (Exception e) {
		}
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// Ignore received duration, use fixed one instead
		super.startScroll(startX, startY, dx, dy, this.duration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		// Ignore received duration, use fixed one instead
		super.startScroll(startX, startY, dx, dy, duration);
	}

	/**
	 * 设定动画时间
	 */
	public void setDuration(int time) {
		duration = time;
	}

}
