/*
 * Builds the gift screen: a title bar and a two-page ViewPager kept in step with a two-button
 * RadioGroup. Page 0 holds the gift fragment and page 1 holds the my-gifts fragment. The
 * constructor stores itself in a static field so other components can fetch it through
 * getGiftCallBack and report gift events. giftCallback then forwards new gifts to the my-gifts
 * fragment and results to the gift fragment. The gift fragment receives that same callback in
 * inItData, so sharedCallback must be assigned before inItData runs.
 */
package com.game.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.YTSDKManager;
import com.game.sdk.bean.GiftBean;
import com.game.sdk.event.GiftCallback;
import com.game.sdk.floatwindow.FloatWindowManager;
import com.game.sdk.ui.GiftActivity;
import com.game.sdk.ui.GiftFragment;
import com.game.sdk.ui.MeGiftFragment;
import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

public class GiftView extends BaseView implements GiftCallback {
	private Activity activity;
	private ChildViewPager viewPager;
	private RelativeLayout titleLeft;
	private RelativeLayout titleRight;
	private RelativeLayout titleBar;
	private TextView titleName;
	private RadioGroup radioGroup;
	private MeGiftFragment meGiftFragment;
	private GiftFragment giftFragment;

	/**
	 * Holds the most recently constructed GiftView; each new instance replaces the previous one
	 * until setGiftCallbackNull clears it.
	 */
	private static GiftCallback sharedCallback;

	public GiftView(Activity activity) {
		this.activity = activity;
		sharedCallback = this;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(MResource.getIdByName(activity, "layout",
				"new_gift_portrait"), null);
        // Passes true as the first flag to setViewHeight only when getScreenView returns 1.
        if(YTSDKManager.getInstance(activity).getScreenView()==1)
		setViewHeight(this.activity, true, false);
		else
			setViewHeight(this.activity, false, false);
		setTitlebackground(this.activity);
		inItView();
		inItData();
	}

	public static GiftCallback getGiftCallBack() {
		return sharedCallback;
	}

	public static void setGiftCallbackNull() {
		sharedCallback = null;
	}

	@Override
	public View getContentView() {
		return rootView;
	}

	/**
	 * The two type checks are independent. "add" only inserts the bean into my gifts, while
	 * "getgiftAndAdd" does that and also passes resultCode and msg to the gift fragment. A null
	 * bean, or a fragment not yet created, skips that step.
	 */
	@Override
	public void giftCallback(String callbackType, int resultCode,
			String msg, GiftBean bean) {
		if(!TextUtils.isEmpty(callbackType)){
			if("add".equals(callbackType)){
				//领取礼包
				if(meGiftFragment != null){
					if(bean != null){
						meGiftFragment.addGift(bean);
					}
				}
			}
			if("getgiftAndAdd".equals(callbackType)){
				if(meGiftFragment != null){
					if(bean != null){
						meGiftFragment.addGift(bean);
					}
				}
				if(giftFragment != null){
					giftFragment.notifiGift(resultCode, msg);
				}
			}
		}
	}

	/**
	 * List order fixes the page indices, 0 for the gift fragment and 1 for my gifts, matching the
	 * radio and page listeners in inItView. The hosting activity has to be a GiftActivity, because
	 * its support fragment manager backs the pager adapter.
	 */
	public void inItData() {
		titleName.setText("礼包");
		giftFragment = new GiftFragment();
		giftFragment.setGiftCallBack(sharedCallback);
		meGiftFragment = new MeGiftFragment();
		List<Fragment> list = new ArrayList<Fragment>();
		list.add(giftFragment);
		list.add(meGiftFragment);
		GiftActivity ac = null;
		try {
			ac = (GiftActivity) activity;
		} catch (Exception e) {
		}
		NewGameViewPageAdapter adapter = new NewGameViewPageAdapter(
				ac.getSupportFragmentManager(), list);
		viewPager.setAdapter(adapter);
	}

	public void inItView() {
		titleLeft = (RelativeLayout) rootView.findViewById(MResource
				.getIdByName(activity, "id", "title_left_linear"));
		titleRight = (RelativeLayout) rootView.findViewById(MResource
				.getIdByName(activity, "id", "title_right"));
		titleName = (TextView) rootView.findViewById(MResource.getIdByName(
				activity, "id", "title_name"));
		viewPager = (ChildViewPager) rootView.findViewById(MResource
				.getIdByName(activity, "id", "newgame_viewPager"));
		viewPager.setOffscreenPageLimit(0);
		radioGroup = (RadioGroup) rootView.findViewById(MResource.getIdByName(
				activity, "id", "newgame_radioGroup"));
		titleLeft.setOnClickListener(this);
		titleRight.setOnClickListener(this);
		// Tapping a tab moves the pager with animation, and the page listener below does the
		// reverse, so swiping and tapping both leave the tab and the page matched.
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == MResource.getIdByName(activity, "id",
								"gift")) {
							viewPager.setCurrentItem(0, true);
						} else if (checkedId == MResource.getIdByName(activity,
								"id", "megift")) {
							viewPager.setCurrentItem(1, true);
						}
					}
				});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int pos) {
				switch (pos) {
				case 0:
					radioGroup.check(MResource.getIdByName(activity, "id",
							"gift"));
					break;
				case 1:
					radioGroup.check(MResource.getIdByName(activity, "id",
							"megift"));
					break;

				default:
					break;
				}
			}
		});
	}

	/**
	 * The left title button drops GiftActivity from the task manager and returns to the float
	 * window menu without finishing here; the right button only finishes.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == titleLeft.getId()) {
			ActivityTaskManager.getInstance().removeActivity("GiftActivity");
			FloatWindowManager.getInstance(activity).backToMenu(activity);
		} else if (v.getId() == titleRight.getId()) {
			activity.finish();
		}
	}

	/**
	 * Serves the given fragment list unchanged, so the page count equals the list size.
	 */
	public class NewGameViewPageAdapter extends FragmentPagerAdapter {
		private List<Fragment> myfragment;

		public NewGameViewPageAdapter(FragmentManager fm,
				List<Fragment> fragment) {
			super(fm);
			myfragment = fragment;
		}

		@Override
		public int getCount() {
			return myfragment.size();
		}

		@Override
		public Fragment getItem(int arg0) {
			return myfragment.get(arg0);
		}
	}
}
