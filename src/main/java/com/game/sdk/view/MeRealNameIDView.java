/*
 * Collects a real name, an 18-character ID number and a phone number and submits them for identity
 * verification of the saved user. inItView loads the saved UserInfoBean from preferences before
 * binding widgets, and inItData then prefills the phone and takes the user id from it, so the
 * constructor's call order matters. On a successful check the entered name and ID are written back
 * to the saved bean, the float window returns to the user center and the activity finishes. When
 * the stored identity switch is 2, both title buttons are hidden.
 */
package com.game.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.bean.UserInfoBean;
import com.game.sdk.cmsnet.UserCmsApi;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.floatwindow.FloatWindowManager;
import com.game.sdk.init.InitResultListener;
import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.PreferencesUtil;
import com.game.sdk.util.ToolsUtil;
import com.game.sdk.util.Util;

public class MeRealNameIDView extends BaseView {
	private Activity activity;
	private RelativeLayout titleLeftLayout, titleRightLayout;
	private TextView titleName;
	private Button doneButton;
	private LinearLayout nameLayout,idLayout,phoneLayout;
	private EditText nameEdit, idEdit, phoneEdit;
	/**
	 * User id sent with the verification; set to an empty string when no saved user info exists.
	 */
	private String userId;
	private UserInfoBean userInfo;
	
	public MeRealNameIDView(Activity pactivity) {
		activity = pactivity;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(MResource.getIdByName(activity, "layout",
				"new_realnameid_portrait"), null);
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
	 * Checks in order: name present, ID present, ID exactly 18 characters; the first failure shows
	 * its toast and returns false, e.g. a 15-character ID fails the third check.
	 */
	private boolean validateInput() {
		boolean isValidate = false;
		if (!ToolsUtil.isNotNull(nameEdit.getText().toString())) {
			Toast.makeText(activity, "请填写姓名", Toast.LENGTH_SHORT)
					.show();
		} else {
			if (!ToolsUtil.isNotNull(idEdit.getText().toString())) {
				Toast.makeText(activity, "请填写身份证号", Toast.LENGTH_SHORT)
						.show();
			} else {
				if (idEdit.getText().toString().length() != 18) {
					Toast.makeText(activity, "请输入正确的身份证号",
							Toast.LENGTH_SHORT).show();
				} else {
					isValidate = true;
				}
			}
		}

		return isValidate;
	}

	/**
	 * On success the server message is toasted and the saved bean updated before leaving; failure
	 * only dismisses the dialog and shows a toast with the result code.
	 */
	public void checkID(final Context context,String userId, String realname,
			String idNumber,String mobile) {

		UserCmsApi.verifyIdentity( context, userId, realname, idNumber,mobile,new InitResultListener() {

			@Override
			public void onInitFail( ResultCode code) {

				DialogUtil.dismissDialogOnly();
				Util.showNetFailToast(context, "实名制失败", code);

			}

			@Override
			public void onInitSuccess( ResultCode code) {
				if (code != null) {
					DialogUtil.dismissDialogOnly();
					Toast.makeText(context, code.msg, Toast.LENGTH_SHORT).show();
					saveUserInfo();
					FloatWindowManager.getInstance(activity).backToUserCenter(activity);

					activity.finish();
				}
			}
		});
	}

	@Override
	public View getContentView() {
		return rootView;
	}

	public void inItData() {
		titleName.setText("实名认证");
		if (userInfo!=null) {
			// The phone is prefilled only when the saved mobile is non-empty; otherwise the field
			// is left for the user to fill.
			if(!TextUtils.isEmpty(userInfo.getMobile())){
				phoneEdit.setText(userInfo.getMobile());
			}
			 this.userId=userInfo.getId();
		}else {
			this.userId="";

		}	
		
	}		

	public void inItView() {
		// Read first because inItData and the identity switch check below both depend on it.
		userInfo=(UserInfoBean) PreferencesUtil.readsharedPreferencesBean(activity, YTAppService.userInfoKey);
		titleLeftLayout = (RelativeLayout) rootView.findViewById(MResource
				.getIdByName(activity, "id", "title_left_linear"));
		titleRightLayout = (RelativeLayout) rootView.findViewById(MResource
				.getIdByName(activity, "id", "title_right"));
		titleName = (TextView) rootView.findViewById(MResource.getIdByName(
				activity, "id", "title_name"));
		nameLayout = (LinearLayout) rootView.findViewById(MResource.getIdByName(
				activity, "id", "linear_realname_name"));
		idLayout= (LinearLayout) rootView.findViewById(MResource.getIdByName(
				activity, "id", "linear_realname_ID"));
		phoneLayout= (LinearLayout) rootView.findViewById(MResource.getIdByName(
				activity, "id", "linear_realname_phone"));
		phoneEdit = (EditText) rootView.findViewById(MResource.getIdByName(
				activity, "id", "bind_phone_edit"));
		nameEdit = (EditText) rootView.findViewById(MResource.getIdByName(
				activity, "id", "realname_name"));
		idEdit = (EditText) rootView.findViewById(MResource.getIdByName(
				activity, "id", "realname_ID"));
		doneButton = (Button) rootView.findViewById(MResource.getIdByName(
				activity, "id", "realname_done"));
		titleLeftLayout.setOnClickListener(this);
		titleRightLayout.setOnClickListener(this);
		doneButton.setOnClickListener(this);
		if (userInfo!=null) {
			// Switch value 2 hides both title buttons so this screen cannot be left from the title
			// bar.
			if (userInfo.getIdentity_switch()==2) {
				titleLeftLayout.setVisibility(View.INVISIBLE);
				titleRightLayout.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == titleLeftLayout.getId()) {
			// The left button removes the tracked MeRealNameIDActivity entry and returns to the
			// user center; unlike the right button it does not call finish here.
			ActivityTaskManager.getInstance().removeActivity("MeRealNameIDActivity");
			FloatWindowManager.getInstance(activity).backToUserCenter(activity);
		} else if (v.getId() == titleRightLayout.getId()) {
			activity.finish();

		} else if (v.getId() == doneButton.getId()) {
			if (validateInput()) {
				DialogUtil.showDialog(activity, "请稍后");
				checkID(activity,userId, nameEdit.getText()
						.toString(), idEdit.getText().toString(),phoneEdit.getText().toString());
			}
		}
	}
/**
 * Copies the entered ID and name into the saved bean and persists it under the same preferences
 * key it was read from; with no saved bean nothing is stored. It reads the fields at call time, so
 * it runs before the activity finishes.
 */
public void saveUserInfo(){
	if(userInfo!=null){
		userInfo.setRealID(idEdit.getText().toString());
		userInfo.setRealName(nameEdit.getText().toString());
		PreferencesUtil.saveSharedPreferencesBean(activity, userInfo,  YTAppService.userInfoKey);
	}
	
}
}
