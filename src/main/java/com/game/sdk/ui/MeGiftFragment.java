/*
 * Shows the user's gift list in a fragment: onCreateView builds a FragmentMeGiftView and returns
 * its content view, and addGift passes each new GiftBean to that view.
 */
package com.game.sdk.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.game.sdk.bean.GiftBean;
import com.game.sdk.view.FragmentMeGiftView;

public class MeGiftFragment extends BaseFragment {

	private FragmentMeGiftView giftView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		giftView = new FragmentMeGiftView(getActivity());
		return giftView.getContentView();
	}
	
	/**
	 * A null bean, or a call made before onCreateView has built the view, is dropped silently.
	 */
	public void addGift(GiftBean bean) {
		if (bean != null) {
			if (giftView != null) {
				giftView.notifyListView(bean);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
