/*
 * Shows one gift package's details and lets the player claim or copy its activation code. The
 * constructor inflates the layout, sizes it from the screen orientation flag, binds widgets in
 * inItView and then fills them in inItData, which needs the bound fields. The copy button's label
 * also serves as state: it shows the copy label once a code exists, and onClick either copies the
 * stored code or calls fetchGift. On success fetchGift shows and copies the new code, stores it on
 * the shared GiftBean and notifies GiftView's callback with the list position.
 */
package com.game.sdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.YTSDKManager;
import com.game.sdk.bean.GiftBean;
import com.game.sdk.cmsnet.CmsRequests;
import com.game.sdk.domain.ImageLoadCallback;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.init.InitResultCallback;
import com.game.sdk.util.BitmapUtil;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.ImageTask;
import com.game.sdk.util.MResource;
import com.game.sdk.util.TimeUtill;
import com.game.sdk.util.ToolsUtil;

public class MeGiftDetialView extends BaseView {
	private Activity activity;
	private RelativeLayout titleLeftLayout, titleRightLayout;
	private TextView titleName;
	private TextView defaultText, giftName, giftTime, giftCodeText, giftDetail,
			giftUse;
	private TextView progressText;
	private Button copyButton;
	private ProgressBar progressBar;
	private ImageView giftImage;
	/**
	 * Gift being shown; fetchGift writes the claimed code back into this same object, so later
	 * copy clicks read the stored code instead of requesting again.
	 */
	private GiftBean gift;
	/**
	 * Index of this gift in the caller's list, passed unchanged to the GiftView callback so the
	 * caller can update that entry.
	 */
	private int position;

	public MeGiftDetialView(Activity activity, GiftBean gift,int position) {
		this.activity = activity;
		this.gift = gift;
		this.position=position;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(MResource.getIdByName(activity, "layout",
				"new_megiftdetial_portrait"), null);
		// A screen view value of 1 selects the first setViewHeight variant; any other value takes
		// the second.
		int screenView = YTSDKManager.getInstance(activity).getScreenView();
		if (screenView == 1) {
			setViewHeight(activity, true, false);		
		} else {
			setViewHeight(activity, false, false);		
		}
		setTitlebackground(activity);
		inItView();
		inItData();
	
	}

	/**
	 * Asks the server to claim the gift by id through the activity field; the loading dialog shown
	 * by onClick is dismissed on both success and failure.
	 */
	private void fetchGift(Context context, GiftBean gift,final int position) {
		CmsRequests.receiveGift(activity, gift.getId(),
				new InitResultCallback() {

					@Override
					public void onInitFail(ResultCode code) {
						DialogUtil.dismissDialogOnly();

					}

					@Override
					public void onInitSuccess(ResultCode code) {
						// A null result code skips the display, copy and callback steps, but the
						// dialog is still dismissed below.
						if (code != null) {
							showGiftCode(code.giftcode);
							copyGiftCode(code.giftcode);	
							gift.setGiftcode(code.giftcode);
							// The callback is held statically on GiftView and may be unset, so it
							// is checked before the list is told to add the code at this position.
							if (GiftView.getGiftCallBack()!=null) {
								GiftView.getGiftCallBack().giftCallback("getgiftAndAdd", position,code.giftcode, gift);
								
							}
						}
						DialogUtil.dismissDialogOnly();
					}

				});
	}

	/**
	 * Renders the code in orange after the label and switches the button to its copy label, which
	 * onClick later uses to choose copying over claiming.
	 */
	private void showGiftCode(String giftCode) {
		giftCodeText.setText(Html.fromHtml("激活码：" + "<font color='#FF8400'>"
				+ giftCode + "</font>"));
		copyButton.setText("复制");
	}

	@SuppressLint("NewApi")
	private void copyGiftCode(String giftString) {
		// Only API levels above HONEYCOMB use the ClipData-based manager; HONEYCOMB itself and
		// older take the legacy text ClipboardManager. The success toast appears only when the
		// service is present, so a null manager skips it.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clipboardManager = (ClipboardManager) activity
					.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("simple text", giftString);
			if (clipboardManager != null) {
				clipboardManager.setPrimaryClip(clip);
				Toast.makeText(activity, "领取成功，礼包码已自动复制",
						Toast.LENGTH_LONG).show();
			}
		} else {
			android.text.ClipboardManager clipboardManager2 = (android.text.ClipboardManager) activity
					.getSystemService(Context.CLIPBOARD_SERVICE);
			if (clipboardManager2 != null) {
				clipboardManager2.setText(giftString);
				Toast.makeText(activity, "领取成功，礼包码已自动复制",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public View getContentView() {
		return rootView;
	}

	/**
	 * With a null gift only the title and empty-state text are set and every other widget keeps
	 * its layout default.
	 */
	public void inItData() {
		titleName.setText("礼包详情");
		defaultText.setText(MResource.getIdByName(activity, "string",
				"megift_nothing"));
		if (gift != null) {
			giftName.setText(gift.getName());
			giftTime.setText("兑换时间："
					+ TimeUtill.getDAYforDATETIME(gift.getBegintime()) + " 到 "
					+ TimeUtill.getDAYforDATETIME(gift.getEndtime()));
			// A gift that already holds a code shows it with the copy label; otherwise an empty
			// orange span and the claim label are shown, so a click runs fetchGift.
			if (ToolsUtil.isNotNull(gift.getGiftcode())) {
				giftCodeText.setText(Html.fromHtml("激活码："
						+ "<font color='#FF8400'>" + gift.getGiftcode()
						+ "</font>"));
				copyButton.setText("复制");
			} else {
				giftCodeText
						.setText(Html
								.fromHtml("激活码："
										+ "<font color='#FF8400'>"
										+ ""
										+ "</font>"));
				copyButton.setText("领取");
			}
			giftDetail.setText(Html.fromHtml(gift.getContent()));
			if (ToolsUtil.isNotNull(gift.getUsemethod())) {
				String userMethod = gift.getUsemethod();
				// Newlines become br tags because Html.fromHtml treats raw line breaks as
				// whitespace; the link movement method makes links in the usage text tappable.
				userMethod = userMethod.replace("\n", "<br />");
				giftUse.setClickable(true);
				giftUse.setMovementMethod(LinkMovementMethod.getInstance());
				giftUse.setText(Html.fromHtml(userMethod));
			}
			// Progress is filled only when both total and remaining quantity are present; both are
			// parsed as integers, so non-numeric text throws NumberFormatException.
			if (ToolsUtil.isNotNull(gift.getTotal())&&ToolsUtil.isNotNull(gift.getQuantity())) {
				float total=Integer.parseInt(gift.getTotal());
				float quantity=Integer.parseInt(gift.getQuantity());
				// Claimed count is total minus remaining, e.g. total 200 and quantity 50 give 150.
				float claimed=(total-quantity);
				
				if(total>0){
					// Percent claimed, e.g. 100 - (50/200)*100 = 75, shown as 75% with the bar at
					// 150 of max 200. A remaining quantity equal to or above total gives zero or
					// less and takes the 0% branch.
					float percent=100-((quantity/total)*100);
					if (percent<=0) {
						progressText.setText("0%");					
						progressBar.setProgress(0);
					}else {
						progressText.setText((int)percent+"%");					
						progressBar.setMax((int)total);
						progressBar.setProgress((int)claimed);
					}
				}else {
					// A zero or negative total would make the division meaningless, so it is shown
					// as 0% without computing a percent.
					progressText.setText("0%");					
					progressBar.setProgress(0);
				}					
			}
			// The thumbnail path for a 120 by 120 image is appended to a fixed image host prefix.
			String imageUrl = "https://sdk.gamesdk.example/rewrite/"
					+ ImageTask.getThumbnailPath(gift.getLogofile(), 120, 120);
			if (!TextUtils.isEmpty(imageUrl)) {
				ImageTask.loadImage(activity, imageUrl, new ImageLoadCallback() {

					@Override
					public void loadStart() {
						// A placeholder drawable is set when loading starts so the image slot is
						// not blank during the download.
						if (giftImage != null && activity != null) {
							giftImage.setScaleType(ImageView.ScaleType.FIT_XY);
							int defaultImage = MResource.getIdByName(activity,
									"drawable", "floating_view_icon_normal");
							BitmapUtil.setViewDrawable(activity, giftImage,
									defaultImage);
						}
					}

					@Override
					public void loadFinish(Bitmap bitmap) {
						// A null bitmap leaves the placeholder in place.
						if (activity != null && bitmap != null) {
							BitmapDrawable bitmapDrawable = BitmapUtil
									.bitmapTOdrawab(
											activity.getApplicationContext(),
											bitmap);
							if (giftImage != null && bitmapDrawable != null) {
								giftImage.setImageDrawable(bitmapDrawable);
							}
						}

					}
				});
			}
		}
	}

	/**
	 * Looks up each widget by resource name through MResource rather than generated ids, then
	 * routes both title buttons and the copy button to onClick.
	 */
	public void inItView() {
		titleLeftLayout = (RelativeLayout) rootView.findViewById(MResource
				.getIdByName(activity, "id", "title_left_linear"));
		titleRightLayout = (RelativeLayout) rootView.findViewById(MResource
				.getIdByName(activity, "id", "title_right"));
		titleName = (TextView) rootView.findViewById(MResource.getIdByName(
				activity, "id", "title_name"));
		defaultText = (TextView) rootView.findViewById(MResource.getIdByName(
				activity, "id", "defaul_text"));
		giftName = (TextView) rootView.findViewById(MResource.getIdByName(
				activity, "id", "giftname"));
		giftTime = (TextView) rootView.findViewById(MResource.getIdByName(
				activity, "id", "gifttime"));
		giftCodeText = (TextView) rootView.findViewById(MResource
				.getIdByName(activity, "id", "giftcode"));
		giftDetail = (TextView) rootView.findViewById(MResource.getIdByName(
				activity, "id", "gift_detial"));
		giftUse = (TextView) rootView.findViewById(MResource.getIdByName(
				activity, "id", "gift_use"));
		giftImage = (ImageView) rootView.findViewById(MResource.getIdByName(
				activity, "id", "gift_img"));
		copyButton = (Button) rootView.findViewById(MResource
				.getIdByName(activity, "id", "giftcopy"));
		progressBar = (ProgressBar) rootView.findViewById(MResource.getIdByName(
				activity, "id", "item_gift_progressbar"));
		progressText = (TextView) rootView.findViewById(MResource.getIdByName(
				activity, "id", "item_gift_progress_size"));
		titleLeftLayout.setOnClickListener(this);
		titleRightLayout.setOnClickListener(this);
		copyButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both title buttons close the hosting activity; the copy button does nothing when no gift
		// was given.
		if (v.getId() == titleLeftLayout.getId()) {

			activity.finish();
		} else if (v.getId() == titleRightLayout.getId()) {
			activity.finish();

		} else if (v.getId() == copyButton.getId()) {
			if (gift != null) {
				// The button label is the only record of whether a code is held: the copy label
				// copies the stored code, any other label claims a new one.
				if (copyButton.getText().toString().equals("复制")) {
					copyGiftCode(gift.getGiftcode());
				} else {
					fetchGift(activity, gift,position);
				}
			}
		}
	}

}
