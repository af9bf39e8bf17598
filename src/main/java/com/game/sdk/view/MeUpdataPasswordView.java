/*
 * Changes the account password from the user center. The constructor inflates and sizes the layout
 * and wires the title bar and submit button. On submit, isPasswordValid checks the three fields, a
 * loading dialog opens, and UserCmsApi.updatePwd sends the old and new passwords. On success
 * saveNewPassword rewrites the locally saved credentials, and the screen returns to the user
 * center, finishes, and toasts the server message.
 */
package com.game.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.YTSDKManager;
import com.game.sdk.cmsnet.UserCmsApi;
import com.game.sdk.db.impl.UserLoginManager;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.floatwindow.FloatWindowManager;
import com.game.sdk.init.InitResultListener;
import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.FilesUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.ToolsUtil;
import com.game.sdk.util.Util;

public class MeUpdataPasswordView extends BaseView {

	private Activity activity;
	private RelativeLayout rootLayout;
	private RelativeLayout titleLeft;// 标题栏返回
	private RelativeLayout titleRight;// 标题栏关闭
	private TextView titleName;// 标题栏文本
	private EditText oldPasswordEdit;//旧密码
	private EditText newPasswordEdit;//新密码
	private EditText confirmPasswordEdit;//重复密码
	private Button updateButton;//提交
	
	public MeUpdataPasswordView(Activity activity) {
		this.activity = activity;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(MResource.getIdByName(activity, "layout", "new_updatepassword_portrait"),
				null);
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
	/**
	 * Checks run in a fixed order and the first failure toasts and returns false: new password
	 * empty, shorter than 6, longer than 16, not equal to the confirmation, equal to the old one.
	 * For example "abc" fails on length, and "abcdef" with confirmation "abcdeg" fails on
	 * mismatch. The old password field is only compared, never checked for emptiness.
	 */
	private boolean isPasswordValid() {
		if (!ToolsUtil.isNotNull(newPasswordEdit.getText().toString())) {
			Toast.makeText(activity, "请填写密码", Toast.LENGTH_SHORT).show();
			return false;
		} else if (newPasswordEdit.getText().toString().length() < 6) {
			Toast.makeText(activity, "密码太短,至少6位", Toast.LENGTH_SHORT)
					.show();
			return false;
		} else if (newPasswordEdit.getText().toString().length() > 16) {
			Toast.makeText(activity, "密码太长,最多16位",
					Toast.LENGTH_SHORT).show();
			return false;
		} else if (!newPasswordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString())) {
			Toast.makeText(activity, "确认密码与新密码不一致",
					Toast.LENGTH_SHORT).show();
			return false;
		} else if (newPasswordEdit.getText().toString().equals(oldPasswordEdit.getText().toString())) {
			Toast.makeText(activity, "新密码不能与旧密码一样",
					Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	public void inItData() {
		titleName.setText("修改密码");
	}

	public void inItView() {
		titleLeft = (RelativeLayout) rootView.findViewById(MResource.getIdByName(
				activity, "id", "title_left_linear"));
		titleRight = (RelativeLayout) rootView
				.findViewById(MResource.getIdByName(activity, "id", "title_right"));
		titleName = (TextView) rootView
				.findViewById(MResource.getIdByName(activity, "id", "title_name"));
		oldPasswordEdit=(EditText) rootView
				.findViewById(MResource.getIdByName(activity, "id", "oldpassword"));
		newPasswordEdit=(EditText) rootView
				.findViewById(MResource.getIdByName(activity, "id", "newpassword"));
		confirmPasswordEdit=(EditText) rootView
				.findViewById(MResource.getIdByName(activity, "id", "confirmpassword"));
		updateButton=(Button) rootView
				.findViewById(MResource.getIdByName(activity, "id", "update"));
		
		titleLeft.setOnClickListener(this);
		titleRight.setOnClickListener(this);
		updateButton.setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v) {
		if (v.getId() == titleLeft.getId()) {
			// Drops this screen's record from ActivityTaskManager before going back to the user
			// center.
			ActivityTaskManager.getInstance().removeActivity("MeUpdatePasswordActivity");
			FloatWindowManager.getInstance(activity).backToUserCenter(activity);
		} else if (v.getId() == titleRight.getId()) {
			activity.finish();
		}else if(v.getId()==updateButton.getId()){
			if(isPasswordValid()){
				DialogUtil.showDialog(activity, "加载中...");
				updatePassword(activity, oldPasswordEdit.getText().toString(), newPasswordEdit.getText().toString(), confirmPasswordEdit.getText().toString());
			}			
		}
	}
	/**
	 * Only oldPassword and newPassword reach UserCmsApi.updatePwd; newPassword is final so the
	 * success callback can save it.
	 */
	public void updatePassword(final Context context, String oldPassword,
			final String newPassword, String yesPassword){
		UserCmsApi.updatePwd(context, oldPassword, newPassword, new InitResultListener() {
			
			@Override
			public void onInitSuccess(ResultCode rs) {
				// A null success result does nothing, so the loading dialog stays open in that
				// case.
				if(rs!=null){					
					saveNewPassword(activity,newPassword);
					DialogUtil.dismissDialogOnly();
					FloatWindowManager.getInstance(activity).backToUserCenter(activity);
					activity.finish();
					// Shows the message text carried by the server result rather than a fixed
					// string.
					Toast.makeText(context,rs.msg, Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onInitFail(ResultCode rs) {
				// On failure the screen stays open so the user can correct the fields and submit
				// again.
				Util.showNetFailToast(activity,"修改失败" ,rs);
				DialogUtil.dismissDialogOnly();

			}
		} );
	}
	/**
	 * The info file holds comma-separated text with the user name first, so "name,old" is
	 * rewritten as "name,new"; nothing is written when the file is empty or its first field is
	 * empty.
	 */
	private void saveNewPassword(Activity activity,String newPassword) {
		String userName="";
		String info=FilesUtil.readInfoFile(activity);
		if(ToolsUtil.isNotNull(info)){
			String[] nameInfo = info.split(",");
			if(nameInfo!=null&&nameInfo.length>0){
				userName=nameInfo[0];
				if(!TextUtils.isEmpty(userName)){
					FilesUtil.saveInfoFile(activity, userName+","+newPassword);
				}
			}
		}
		// The stored account is replaced by a remove then add, and only when UserLoginManager
		// already has that user name; otherwise no account is created.
		if(!TextUtils.isEmpty(userName)&&UserLoginManager.getInstance(activity).hasUser(activity, userName)){
			UserLoginManager.getInstance(activity).removeUser(activity, userName);
			UserLoginManager.getInstance(activity).addUser(activity, userName, newPassword);
		}
	}

}
