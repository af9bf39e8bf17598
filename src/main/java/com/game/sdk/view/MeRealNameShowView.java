/*
 * Shows an already verified real-name record, with the name and ID read from the hosting
 * activity's intent extras "name" and "id" and masked before display. The constructor inflates and
 * sizes the layout, then inItView finds the widgets and blanks their texts before inItData fills
 * them. The only controls are the two title-bar buttons, which return to the user center or finish
 * the activity.
 */
package com.game.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.YTSDKManager;
import com.game.sdk.floatwindow.FloatWindowManager;
import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.util.MResource;

public class MeRealNameShowView extends BaseView {

	private Activity activity;
	private RelativeLayout titleLeft;// 标题栏返回
	private RelativeLayout titleRight;// 标题栏关闭
	private TextView titleName;// 标题栏文本
	
	private TextView showTitle;//标题
	private TextView showName;//姓名
	private TextView showId;//身份证
	private String name;
	private String idNumber;
	public MeRealNameShowView(Activity activity) {
		this.activity = activity;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(MResource.getIdByName(activity, "layout", "new_realnameshow_portrait"),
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
	 * Each text is set only when its extra is present and passes its check; otherwise the blank
	 * text from inItView stays.
	 */
	public void inItData() {
		showTitle.setText("您的账号已实名");
		if (activity.getIntent().getStringExtra("name")!=null) {
			name=activity.getIntent().getStringExtra("name");
			if (!TextUtils.isEmpty(name)) {
				// A one-character name shows "*"; lengths 2 to 5 keep the first character and star
				// the rest, so a 3-character name becomes its first character plus "**"; longer
				// names keep the single "*".
				String maskedName="*";
				if (name.length()==1) {
					maskedName="*";
				}else if (name.length()==2) {
					maskedName=name.substring(0, 1)+"*";
				}else if (name.length()==3) {
					maskedName=name.substring(0, 1)+"**";
				}else if (name.length()==4) {
					maskedName=name.substring(0, 1)+"***";
				}else if (name.length()==5) {
					maskedName=name.substring(0, 1)+"****";
				}
				
				showName.setText(maskedName);
			}
		}
		if (activity.getIntent().getStringExtra("id")!=null) {
			idNumber=activity.getIntent().getStringExtra("id");
			// IDs shorter than 18 characters are not shown; otherwise this shows index 0, sixteen
			// stars and index 17, so an 18-character ID stays 18 characters long, and anything
			// after index 17 is dropped.
			if (!TextUtils.isEmpty(idNumber)&&idNumber.length()>=18) {
				showId.setText(idNumber.substring(0, 1)+"****************"+idNumber.substring(17,18));
			}
			
		}
		
		titleName.setText("实名认证");
	}

	public void inItView() {
		titleLeft = (RelativeLayout) rootView.findViewById(MResource.getIdByName(
				activity, "id", "title_left_linear"));
		titleRight = (RelativeLayout) rootView
				.findViewById(MResource.getIdByName(activity, "id", "title_right"));
		titleName = (TextView) rootView
				.findViewById(MResource.getIdByName(activity, "id", "title_name"));
		showTitle=(TextView) rootView
				.findViewById(MResource.getIdByName(activity, "id", "realname_show_title"));
		// Blanking the texts here keeps any layout default from showing when an extra is missing.
		showTitle.setText(" ");
		showName=(TextView) rootView
				.findViewById(MResource.getIdByName(activity, "id", "realname_show_name"));
		showName.setText(" ");
		showId=(TextView) rootView
				.findViewById(MResource.getIdByName(activity, "id", "realname_show_id"));
		showId.setText(" ");
		
		titleLeft.setOnClickListener(this);
		titleRight.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == titleLeft.getId()) {
			// Drops this screen's record from ActivityTaskManager before going back to the user
			// center.
			ActivityTaskManager.getInstance().removeActivity("MeRealNameShowActivity");
			FloatWindowManager.getInstance(activity).backToUserCenter(activity);
		} else if (v.getId() == titleRight.getId()) {

			activity.finish();
		}
	}

}
