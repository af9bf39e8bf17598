/*
 * Runs the SMS security check before real-name entry: it shows the masked phone number passed in
 * the hosting activity's intent, sends a verification code to it and checks the code the user
 * types. The send button calls get_MSG_Code, which on success starts a countdown on that button.
 * The next button validates the code field and calls checkPhone, which on success opens
 * MeRealNameIDActivity and finishes this activity. Both network calls expect a progress dialog
 * shown by onClick and dismiss it in their callbacks.
 */
package com.game.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.YTSDKManager;
import com.game.sdk.cmsnet.UserCmsApi;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.floatwindow.FloatWindowManager;
import com.game.sdk.init.InitResultListener;
import com.game.sdk.ui.MeRealNameIDActivity;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.ToolsUtil;
import com.game.sdk.util.Util;

public class MeRealNameCheckView extends BaseView {

	private Activity activity;
	private RelativeLayout titleLeftLayout, titleRightLayout;
	private TextView titleName, phoneText;
	private EditText codeEdit, passwordEdit;
	private Button sendCodeButton, nextButton;
	private RelativeLayout unusedLayout;
	/**
	 * Phone number read from the intent extra in inItData and reused for both the send and check
	 * requests.
	 */
	private String phone;
	

	public MeRealNameCheckView(Activity pactivity) {
		activity = pactivity;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(MResource.getIdByName(activity, "layout",
				"new_updatecheckphone_portrait"), null);
		int screenView = YTSDKManager.getInstance(activity).getScreenView();

		if (screenView == 1) {
			setViewHeight(activity, true, true);
		} else {
			setViewHeight(activity, false, true);
		}

		setTitlebackground(activity);

		inItView();
		inItData();
	}

	/**
	 * Counts down 100000 ms in 1000 ms ticks, so the label runs down from about 100 seconds with
	 * the button unclickable until onFinish restores it with a retry label.
	 */
	private void startCountdown(Button sendCodeButton) {
		CountDownTimer mTimer = new CountDownTimer(100000,1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				if (sendCodeButton != null) {
					sendCodeButton.setClickable(false);
					sendCodeButton.setText(millisUntilFinished / 1000 + "秒");

				}
			}

			@Override
			public void onFinish() {
				if (sendCodeButton != null) {
					sendCodeButton.setClickable(true);
					sendCodeButton.setText("重新获取");
				}
			}
		};
		mTimer.start();

	}

	/**
	 * Only checks that the code field is non-empty; a toast explains a failure.
	 */
	private boolean validateCode() {
		boolean isValidate = true;
		if (!ToolsUtil.isNotNull(codeEdit.getText().toString())) {
			isValidate = false;
			Toast.makeText(activity, "请填写验证码", Toast.LENGTH_SHORT).show();
		} 
		return isValidate;
	}

	/**
	 * On success the dialog is dismissed, the ID entry screen is started with the new-task flag
	 * and this activity finishes, so back does not return here; on failure a toast reports the
	 * error with the result code.
	 */
	public void checkPhone(final Context context,String phone, String code,
			String password) {

		UserCmsApi.checkSmsCode( context, phone, code,
				new InitResultListener() {

					@Override
					public void onInitFail(ResultCode code) {
						DialogUtil.dismissDialogOnly();
						Util.showNetFailToast(context, "验证失败", code);

					}

					@Override
					public void onInitSuccess(ResultCode code) {
						if (code != null) {
							DialogUtil.dismissDialogOnly();
							Intent intent=new Intent(activity, MeRealNameIDActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							activity.startActivity(intent);
							activity.finish();
						}
					}
				});
	}

	@Override
	public View getContentView() {
		return rootView;
	}

	// 获取验证码
		public void get_MSG_Code(final Context context, String type, String phone,
				final Button sendCodeButton) {
			// Requests an SMS code for the phone with the given type; the dialog is dismissed on
			// both outcomes, and the countdown and server message appear only when a non-null
			// result arrives.
			UserCmsApi.sendSmsCode(context, phone,type,new InitResultListener() {
				
				@Override
				public void onInitSuccess(ResultCode code) {
					DialogUtil.dismissDialogOnly();
					if (code != null) {
						startCountdown(sendCodeButton);
						Toast.makeText(context,code.msg,Toast.LENGTH_SHORT).show();


					}
				}

				@Override
				public void onInitFail(ResultCode code) {
					DialogUtil.dismissDialogOnly();
					Util.showNetFailToast(context, "发送失败", code);

				
			}});
		}

	public void inItData() {
		// When present, the phone keeps characters 0-2 and 7-10 around four asterisks, e.g.
		// 12345678901 becomes 123****8901.
		phone = activity.getIntent().getStringExtra("phone");
		if(ToolsUtil.isNotNull(phone)){
			String maskedPhone = phone.substring(0, 3) + "****"
					+ phone.substring(7, 11);
			phoneText.setText(maskedPhone);
		}
		
		titleName.setText("安全验证");
		nextButton.setText("下一步");
	}

	public void inItView() {
		titleLeftLayout = (RelativeLayout) rootView.findViewById(MResource
				.getIdByName(activity, "id", "title_left_linear"));
		titleRightLayout = (RelativeLayout) rootView.findViewById(MResource
				.getIdByName(activity, "id", "title_right"));
		titleName = (TextView) rootView.findViewById(MResource.getIdByName(
				activity, "id", "title_name"));
		phoneText = (TextView) rootView.findViewById(MResource.getIdByName(
				activity, "id", "bind_phone"));
		codeEdit = (EditText) rootView.findViewById(MResource.getIdByName(
				activity, "id", "code_edit"));
		passwordEdit = (EditText) rootView.findViewById(MResource
				.getIdByName(activity, "id", "password"));
		sendCodeButton = (Button) rootView.findViewById(MResource
				.getIdByName(activity, "id", "send_code"));
		nextButton = (Button) rootView.findViewById(MResource.getIdByName(
				activity, "id", "update"));
		// All four click targets route to onClick, which tells them apart by view id.
		titleLeftLayout.setOnClickListener(this);
		titleRightLayout.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		sendCodeButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The left title button returns to the user center before finishing, while the right one
		// only finishes.
		if (v.getId() == titleLeftLayout.getId()) {
			FloatWindowManager.getInstance(activity).backToUserCenter(activity);

			activity.finish();
		} else if (v.getId() == titleRightLayout.getId()) {
			activity.finish();

		} else if (v.getId() == nextButton.getId()) {
			if (validateCode()) {
				DialogUtil.showDialog(activity, "验证中...");
				checkPhone(activity,phone, codeEdit.getText().toString(), passwordEdit
						.getText().toString());
			}
		} else if (v.getId() == sendCodeButton.getId()) {
			DialogUtil.showDialog(activity, "发送中...");
			// The type value is passed through unchanged to sendSmsCode along with the phone from
			// the intent.
			get_MSG_Code(activity, "3",phone, sendCodeButton);
		}
	}
	

}
