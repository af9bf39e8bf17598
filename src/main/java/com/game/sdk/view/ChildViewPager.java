/*
 * A ViewPager that, when it holds more than one page, stops its parent from intercepting touches
 * while a press or drag is under way. It lifts that block when the finger is raised or the gesture
 * is cancelled.
 */
package com.game.sdk.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ChildViewPager extends ViewPager {

	/**
	 * These hold where the press started and where the current event is. Comparing them on release
	 * tells a tap from a drag.
	 */
	PointF downPoint = new PointF();
	PointF currentPoint = new PointF();

	public ChildViewPager(Context context) {
		super(context);
	}

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 只有一个子View时按默认处理；否则在按下和滑动时阻止父容器拦截事件。
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (this.getChildCount() <= 1) {
			return super.onTouchEvent(event);
		} else {
			currentPoint.x = event.getX();
			currentPoint.y = event.getY();

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				downPoint.x = event.getX();
				downPoint.y = event.getY();
				/** 告知父类，不要拦截我的事件 **/
				getParent().requestDisallowInterceptTouchEvent(true);

			}
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				/** 告知父类，不要拦截我的事件 **/
				getParent().requestDisallowInterceptTouchEvent(true);
			}

			/** 抬起后 一定要以false 告诉父类**/
			if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				getParent().requestDisallowInterceptTouchEvent(false);
				
				// A release at exactly the press point is consumed without passing it to the
				// pager.
				if (downPoint.x == currentPoint.x && downPoint.y == currentPoint.y) {
					return true;
				}
			}
			super.onTouchEvent(event);
		}

		// Every event in the multi-page branch is reported as consumed, whatever the pager itself
		// returns.
		return true;
	}

}
