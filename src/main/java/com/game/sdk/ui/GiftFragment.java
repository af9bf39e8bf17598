/*
 * Fragment that wraps a FragmentGiftView built with the callback set earlier. notifiGift pushes a
 * received gift code into that view's adapter.
 */
package com.game.sdk.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.game.sdk.event.GiftCallback;
import com.game.sdk.view.FragmentGiftView;

public class GiftFragment extends BaseFragment {

	private GiftCallback giftCallback;
	private FragmentGiftView giftView;

	/**
	 * Must be called before onCreateView, because the callback is passed only when the view is
	 * built.
	 */
	public void setGiftCallBack(GiftCallback giftCallback) {
		this.giftCallback = giftCallback;
	}

	/**
	 * Does nothing until the view and its adapter exist, so codes that arrive before then are
	 * dropped.
	 */
	public void notifiGift(int position, String giftCode) {
		if(giftView!=null)
			if(giftView.giftAdapter!=null)
				giftView.giftAdapter.updateGiftCode(position, giftCode);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		 giftView = new FragmentGiftView(getActivity(),
				giftCallback);
		return giftView.getContentView();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
