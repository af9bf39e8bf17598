/*
 * Shows the outcome of a recharge, taken from the int extra status of the activity's intent. A
 * status of 9000 gives the success text, image and colour and starts a user-info refresh behind a
 * loading dialog. Any other value, including a missing extra read as -1, gives the failure text,
 * hides the record button and relabels the back button. The title buttons and the back button
 * remove the activity from the task manager and return to the user center, while the record button
 * opens the recharge record screen instead.
 */
package com.game.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.YTSDKManager;
import com.game.sdk.floatwindow.FloatWindowManager;
import com.game.sdk.ui.RechargeRecordActivity;
import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.MResource;

public class RechargeCallbackView extends BaseView {
	private RelativeLayout titleLeftLayout, titleRightLayout,titleLayout;
	private TextView resultText, titleName;
	private Button backButton, recordButton;
	private ImageView resultImage;
	private LinearLayout defaultLayout;
	private RelativeLayout callbackLayout;

	private Activity activity;
	private Intent intent;

	public RechargeCallbackView(Activity activity) {

		// The intent is kept for inItData, which reads status from it after the views exist.
		intent = activity.getIntent();
		this.activity = activity;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater
				.inflate(
						MResource.getIdByName(activity, "layout",
								"new_recharge_callback_portrait"), null);
		// Unlike PubWebView and RechargeRecordView, this passes true as the third setViewHeight
		// flag; the first flag is true only for screen-view value 1.
		if (YTSDKManager.getInstance(activity).getScreenView() == 1) {
			setViewHeight(this.activity, true, true);
		} else {
			setViewHeight(this.activity, false, true);
		}
		setTitlebackground(this.activity);
		inItView();
		inItData();

	}

	@Override
	public View getContentView() {

		return rootView;
	}

	public void inItData() {
		defaultLayout.setVisibility(View.VISIBLE);
		titleName.setText("充值结果");
		callbackLayout.setVisibility(View.VISIBLE);
		// Only the exact value 9000 counts as success; a missing extra reads as -1 and falls to
		// the failure branch.
		if (intent.getIntExtra("status", -1) == 9000) {
			resultText.setText(MResource.getIdByName(activity, "string",
					"recharge_ok"));
			resultImage
					.setImageResource(MResource
							.getIdByName(activity, "drawable", "rechargeok"));
			resultText.setTextColor(activity.getResources().getColor(MResource
					.getIdByName(activity, "color", "red")));
			// The dialog stays up while LoginView.getsdkUserInfo runs with the update argument;
			// this class never dismisses it.
			DialogUtil.showDialog(activity, "加载中...");
			LoginView.getsdkUserInfo(activity, null, null, "update");
		} else {
			resultText.setText(MResource.getIdByName(activity, "string",
					"recharge_fail"));
			resultImage
					.setImageResource(MResource.getIdByName(activity,
							"drawable", "rechargefail"));
			// On failure the record link is gone, leaving the back button and the title bar as the
			// only actions.
			recordButton.setVisibility(View.GONE);
			backButton.setText("关闭页面");
		}
	}

	public void inItView() {
		
		titleLayout = (RelativeLayout) rootView.findViewById(MResource
				.getIdByName(activity, "id", "title_relat"));
		// Alpha 250 out of 255 keeps the title bar background almost fully opaque.
		titleLayout.getBackground().setAlpha(250);
		
		titleLeftLayout = (RelativeLayout) rootView.findViewById(MResource
				.getIdByName(activity, "id", "title_left_linear"));
		titleRightLayout = (RelativeLayout) rootView.findViewById(MResource
				.getIdByName(activity, "id", "title_right"));
		titleName = (TextView) rootView.findViewById(MResource.getIdByName(
				activity, "id", "title_name"));
		callbackLayout = (RelativeLayout) rootView.findViewById(MResource
				.getIdByName(activity, "id", "recharge_callback_rel"));
		resultText = (TextView) rootView.findViewById(MResource.getIdByName(
				activity, "id", "defaul_text"));
		backButton = (Button) rootView.findViewById(MResource.getIdByName(
				activity, "id", "recharge_back"));
		recordButton = (Button) rootView.findViewById(MResource.getIdByName(
				activity, "id", "recharge_record"));
		defaultLayout = (LinearLayout) rootView.findViewById(MResource
				.getIdByName(activity, "id", "default_lin"));

		resultImage = (ImageView) rootView.findViewById(MResource
				.getIdByName(activity, "id", "default_img"));

		// All four clickable views share the onClick below, which tells them apart by view id.
		titleLeftLayout.setOnClickListener(this);
		titleRightLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		recordButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		if (v.getId() == titleLeftLayout.getId()) {
			// Title left, title right and the back button all remove the activity and return to
			// the user center, so they behave the same.
			ActivityTaskManager.getInstance().removeActivity(
					"RechargeCallBackActivity");
			FloatWindowManager.getInstance(activity).backToUserCenter(activity);

		} else if (v.getId() == titleRightLayout.getId()) {
			ActivityTaskManager.getInstance().removeActivity(
					"RechargeCallBackActivity");
			FloatWindowManager.getInstance(activity).backToUserCenter(activity);

		} else if (v.getId() == titleRightLayout.getId()) {
			ActivityTaskManager.getInstance().removeActivity(
					"RechargeCallBackActivity");
			FloatWindowManager.getInstance(activity).backToUserCenter(activity);

		} else if (v.getId() == backButton.getId()) {
			ActivityTaskManager.getInstance().removeActivity(
					"RechargeCallBackActivity");
			FloatWindowManager.getInstance(activity).backToUserCenter(activity);

		} else if (v.getId() == recordButton.getId()) {
			ActivityTaskManager.getInstance().removeActivity(
					"RechargeCallBackActivity");
			// The record screen is started with FLAG_ACTIVITY_NEW_TASK after this activity has
			// been removed from the task manager list.
			Intent intent = new Intent(activity, RechargeRecordActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		}

	}

}
