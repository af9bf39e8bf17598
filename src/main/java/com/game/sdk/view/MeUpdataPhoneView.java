/*
 * Changes or binds the account phone from the user center. The title reads change or bind
 * depending on whether the intent carries a non-empty "from" extra. Sending a code and binding
 * follow the same path as the real-name phone step: UserCmsApi.sendSmsCode starts a 100-second
 * countdown on success, and UserCmsApi.bindMobile stores the phone as a login account and in the
 * cached profile. After a bind this screen returns to the user center instead of moving to another
 * step.
 */
package com.game.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.bean.UserInfoBean;
import com.game.sdk.cmsnet.UserCmsApi;
import com.game.sdk.db.impl.UserLoginManager;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.floatwindow.FloatWindowManager;
import com.game.sdk.init.InitResultListener;
import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.PreferencesUtil;
import com.game.sdk.util.ToolsUtil;
import com.game.sdk.util.Util;

public class MeUpdataPhoneView extends BaseView {

	private Activity activity;
	private RelativeLayout rootLayout;
	private RelativeLayout titleLeft;// 标题栏返回
	private RelativeLayout titleRight;// 标题栏关闭
	private TextView titleName;// 标题栏文本
	//个人中心修改手机
	private EditText phoneEdit;
	private EditText codeEdit;
	private EditText passwordEdit;
	private Button updateButton;
	private Button sendCodeButton;
	private String source;
	/**
	 * Calls inItView before inItData because inItData sets the title on titleName, which inItView
	 * looks up.
	 */
	public MeUpdataPhoneView(Activity activity) {
		this.activity = activity;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(MResource.getIdByName(activity, "layout", "new_updatephone_portrait"),
				null);
		// A screen view value of 1 passes true as the first setViewHeight flag; any other value
		// passes false.
		if(YTSDKManager.getInstance(activity).getScreenView()==1){
			setViewHeight(activity,true,true);
		}else{
			setViewHeight(activity,false,true);
		}
		setTitlebackground(activity);
		inItView();
		inItData();
	}

	@Override
	public View getContentView() {

		return rootView;
	}
	//开始倒计时
	private void startCountdown(final Button btn) {
		/**
		 * 参数一：总时长,参数二：间隔时间
		 */
		CountDownTimer timer = new CountDownTimer(100000, 1000) {			
			// Ticks every 1000 ms over 100000 ms; millisUntilFinished/1000 drops the remainder, so
			// 45800 ms left shows 45秒 while the button is unclickable.
			@Override
			public void onTick(long millisUntilFinished) {
				if(btn!=null){
					btn.setClickable(false);
					btn.setText(millisUntilFinished/1000+"秒");
				}
				
			}
			
			// Restores clickability and the retry label when the countdown ends.
			@Override
			public void onFinish() {
				if(btn!=null){
					btn.setClickable(true);
					btn.setText("重新获取");
				}
				
			}
		};
		timer.start();		
	}
	/**
	 * Stores the phone as a login account, reusing the last user's saved password; getLastUser is
	 * expected to return a non-null user.
	 */
	private void saveBoundPhone(String phone) {
		UserInfo info=UserLoginManager.getInstance(activity).getLastUser(activity);
		UserLoginManager.getInstance(activity).addUser(activity, phone, info.password);
	}
	private boolean isPhoneFilled() {
		if (!ToolsUtil.isNotNull(phoneEdit.getText().toString())) {
			Toast.makeText(activity, "请填写手机号码", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	/**
	 * Here the dialog is dismissed before the null check, so a null success result still closes it
	 * but starts no countdown.
	 */
	public void get_MSG_Code(Context context, String codeType, final String phone,final Button btn){
		UserCmsApi.sendSmsCode(context, phone, codeType, new InitResultListener() {

			@Override
			public void onInitSuccess(ResultCode rs) {
				DialogUtil.dismissDialogOnly();
				if (rs == null)
					return;				
				startCountdown(btn);
				Util.showNetFailToast(activity, "发送成功,请耐心等待",rs);
			}

			@Override
			public void onInitFail(ResultCode rs) {
				DialogUtil.dismissDialogOnly();
				Util.showNetFailToast(activity, "发送失败", rs);
			}
		});
	}
	private boolean isCodeFilled() {
		if (!ToolsUtil.isNotNull(codeEdit.getText().toString())) {
			Toast.makeText(activity, "请填写验证码", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	/**
	 * Only phone and code reach UserCmsApi.bindMobile; the dialog opened by onClick is dismissed
	 * first in both callbacks.
	 */
	public void bindPhone(Context context, final String phone, String code,
			String password){
		UserCmsApi.bindMobile(context, phone, code, new InitResultListener() {
			
			@Override
			public void onInitSuccess(ResultCode rs) {
				DialogUtil.dismissDialogOnly();
				// On a non-null result: toast, store the account, update the cached profile,
				// return to the user center, then finish this activity.
				if(rs!=null){
					Util.showNetFailToast(activity, "手机绑定成功",rs);
					saveBoundPhone(phone);
					updateUserinfo(phone);
					FloatWindowManager.getInstance(activity).backToUserCenter(activity);
					activity.finish();
				}
			}
			
			@Override
			public void onInitFail(ResultCode rs) {
				DialogUtil.dismissDialogOnly();
				Util.showNetFailToast(activity, "手机绑定失败", rs);

			}
		});
	}

	public void inItData() {
		// source stays null unless the extra exists, and ToolsUtil.isNotNull then picks the change
		// title for a non-empty value and the bind title otherwise.
		if(activity.getIntent().hasExtra("from")){
			source=activity.getIntent().getStringExtra("from");
		}
		if(ToolsUtil.isNotNull(source)){
			titleName.setText("更改手机号码");
		}else{
			titleName.setText("绑定手机号码");
		}
	}

	public void inItView() {
		titleLeft = (RelativeLayout) rootView.findViewById(MResource.getIdByName(
				activity, "id", "title_left_linear"));
		titleRight = (RelativeLayout) rootView
				.findViewById(MResource.getIdByName(activity, "id", "title_right"));
		titleName = (TextView) rootView
				.findViewById(MResource.getIdByName(activity, "id", "title_name"));
		phoneEdit=(EditText) rootView
				.findViewById(MResource.getIdByName(activity, "id", "bind_phone"));
		codeEdit=(EditText) rootView
				.findViewById(MResource.getIdByName(activity, "id", "code_edit"));
		passwordEdit=(EditText) rootView
				.findViewById(MResource.getIdByName(activity, "id", "password"));
		sendCodeButton = (Button) rootView
				.findViewById(MResource.getIdByName(activity, "id", "send_code"));
		updateButton=(Button) rootView
				.findViewById(MResource.getIdByName(activity, "id", "update"));
		
		titleLeft.setOnClickListener(this);
		titleRight.setOnClickListener(this);
		updateButton.setOnClickListener(this);
		sendCodeButton.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == titleLeft.getId()) {
			// Drops this screen's record from ActivityTaskManager before going back to the user
			// center.
			ActivityTaskManager.getInstance().removeActivity("MeUpdatePhoneActivity");
			FloatWindowManager.getInstance(activity).backToUserCenter(activity);
		} else if (v.getId() == titleRight.getId()) {

			activity.finish();
		} else if (v.getId() == updateButton.getId()) {
			// The phone check runs first and && stops there on failure, so only one toast appears.
			if(isPhoneFilled()&&isCodeFilled()){
				DialogUtil.showDialog(activity, "更改中...");
				bindPhone(activity,phoneEdit.getText().toString(),codeEdit.getText().toString(),passwordEdit.getText().toString());
			}
		} else if (v.getId() == sendCodeButton.getId()) {
			
			if(isPhoneFilled()){
				DialogUtil.showDialog(activity, "发送中...");
				// Passes "31" as the SMS code type and the send button so its countdown can start.
				get_MSG_Code(activity, "31", phoneEdit.getText().toString(),sendCodeButton);
			}
		}
	}
	/**
	 * Overwrites both nickname and mobile with the new phone in the profile cached under
	 * YTAppService.userInfoKey, only if a profile is already cached.
	 */
	public void updateUserinfo(String phone){
		UserInfoBean bean=(UserInfoBean) PreferencesUtil.readsharedPreferencesBean(activity, YTAppService.userInfoKey);
		if(bean!=null){
			bean.setNickname(phone);
			bean.setMobile(phone);
			PreferencesUtil.saveSharedPreferencesBean(activity, bean, YTAppService.userInfoKey);
		}
	}

}
