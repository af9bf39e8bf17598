/*
 * Keeps one draggable floating icon over the game as a system overlay window, with a pop-up menu
 * whose entries open web pages or a native activity. The window manager, layout params, root view,
 * application context and instance are static, so getInstance, show, hide and destroy all act on
 * the same overlay. The window is built once, from the constructor through attach and
 * createWindow. Dragging moves the window with the finger, and a release snaps it to the nearer
 * side edge. Three seconds after the last release, a handler message swaps the icon for an edge
 * image. One click listener handles every tap and picks the action by view id.
 */
package com.game.sdk.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.game.sdk.cmsnet.CommonParamFiller;
import com.game.sdk.domain.ParamJson;
import com.game.sdk.ui.FloatActivity;
import com.game.sdk.util.MResource;

public class FloatWindow {
	private static WindowManager windowManager;
	private static WindowManager.LayoutParams layoutParams;
	/**
	 * Root of the overlay; null means no window is attached, which is what show, hide, destroy and
	 * createWindow test.
	 */
	private static RelativeLayout floatView;
	private static FloatWindow instance = null;
	/**
	 * Application context set in attach and used for every resource lookup and activity start,
	 * including from the static methods.
	 */
	private static Context appContext;
	private LayoutInflater layoutInflater;
	private ImageView iconView;
	private LinearLayout itemLayout;
	private ImageView closeView;
	private LinearLayout userLayout;
	private LinearLayout giftLayout;
	private LinearLayout serverLayout;
	private LinearLayout bbsLayout;
	private LinearLayout addGroupLayout;
	private LinearLayout gameWebLayout;
	private boolean enabled = false;
	private boolean pending = false;
	private int state = 0;
	protected static final String TAG = "FloatActivity";
	/**
	 * Icon position worked out on ACTION_UP with the same formula as the drag; snapToEdge reads
	 * it.
	 */
	private int touchX, touchY;
	boolean visible = true;
	/**
	 * The what-code of the delayed edge-image message; it is a constant so it can serve as a case
	 * label in the handler.
	 */
	private final int messageType = 1;

	/**
	 * Only the application context is stored in the static field, so no Activity is held by it;
	 * the overlay is built right away.
	 */
	private FloatWindow(Context context) {
		attach(context.getApplicationContext());
	}

	/**
	 * Synchronized lazy creation. Every call also makes an existing window visible again, so
	 * calling it after hide() brings the icon back.
	 */
	public synchronized static FloatWindow getInstance(Context context) {
		if (instance == null) {
			instance = new FloatWindow(context);
		}
		if (floatView != null) {
			instance.show();
		}
		return instance;
	}

	/**
	 * Detaches the view and clears both static references, so the next getInstance builds a fresh
	 * window. appContext must already be set for the fallback lookup of the window manager. When
	 * no view exists, only the instance is cleared.
	 */
	public static void destroy() {
		if (floatView != null) {
			floatView.removeAllViews();
			if (windowManager == null) {
				windowManager = (WindowManager) appContext
						.getSystemService(Context.WINDOW_SERVICE);
			}
			windowManager.removeView(floatView);
			floatView = null;
		}
		instance = null;
	}

	/**
	 * Does nothing without an instance. It re-creates the window only when the view is missing.
	 */
	public static void show() {
		if (instance != null) {
			if (floatView != null) {
				floatView.setVisibility(View.VISIBLE);
			} else {
				instance.createWindow();
			}
		}
	}

	/**
	 * GONE keeps the view attached to the window manager, so show can restore it without adding it
	 * again.
	 */
	public static void hide() {
		if (floatView != null) {
			floatView.setVisibility(View.GONE);
		}
	}

	private void createWindow() {
		// The guard makes sure the view is added to the window manager only once.
		if (floatView == null) {

			layoutParams = new WindowManager.LayoutParams();
			windowManager = (WindowManager) appContext
					.getSystemService(Context.WINDOW_SERVICE);
			Log.i(TAG, "mWindowManager--->" + windowManager);
			// From Android 8 an app's overlay must be TYPE_APPLICATION_OVERLAY; TYPE_PHONE is refused.
			layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
					? LayoutParams.TYPE_APPLICATION_OVERLAY : LayoutParams.TYPE_PHONE;
			layoutParams.format = PixelFormat.RGBA_8888;
			// NOT_TOUCH_MODAL passes touches outside the window's bounds to the windows behind it;
			// NOT_FOCUSABLE leaves key input (back, the keyboard) to the game underneath.
			layoutParams.flags =LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE;
			// With LEFT|TOP gravity, x and y are offsets from the screen's top-left corner, which
			// is what lets the drag code set them from raw screen coordinates.
			layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
			layoutParams.x = 0;
			layoutParams.y = 0;
			// WRAP_CONTENT sizes the window to the layout, so only the icon and menu area catch
			// touches.
			layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			LayoutInflater inflater = LayoutInflater.from(appContext);
			layoutInflater = (LayoutInflater) appContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The layout id comes from MResource.getIdByName, given a resource type and a name
			// string; the same lookup is used for every id and drawable below.
			floatView = (RelativeLayout) inflater.inflate(MResource.getIdByName(appContext, "layout", "float_dj_layout"),null);
			// The view is added before the listeners are bound, so updateViewLayout calls from the
			// touch listener act on a view that is attached.
			windowManager.addView(floatView, layoutParams);
			bindViews();
		}
	}

	private void bindViews() {
		iconView = ((ImageView) floatView.findViewById(MResource.getIdByName(appContext, "id", "iv_float")));
		itemLayout = ((LinearLayout) floatView.findViewById(MResource.getIdByName(appContext, "id", "item_lay")));
		closeView = ((ImageView) floatView.findViewById(MResource.getIdByName(appContext, "id", "float_item_id")));
		userLayout = (LinearLayout) floatView.findViewById(MResource.getIdByName(appContext, "id", "float_item_user_lay"));
		giftLayout = (LinearLayout) floatView.findViewById(MResource.getIdByName(appContext, "id", "float_item_gift_lay"));
		serverLayout=(LinearLayout) floatView.findViewById(MResource.getIdByName(appContext, "id", "float_item_server_lay"));
		bbsLayout=(LinearLayout)floatView.findViewById(MResource.getIdByName(appContext, "id", "float_item_bbs_lay"));
		addGroupLayout = (LinearLayout) floatView.findViewById(MResource.getIdByName(appContext, "id", "add_Group"));
		gameWebLayout = (LinearLayout) floatView.findViewById(MResource.getIdByName(appContext, "id", "game_web"));
		// Measuring with UNSPECIFIED fills getMeasuredWidth/Height before the first layout pass;
		// the touch listener uses them to centre the icon on the finger.
		floatView.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		iconView.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				iconView.setImageResource(MResource.getIdByName(appContext, "drawable", "floating_view_icon_normal"));
				layoutParams.alpha =10f;
				// Every event (down, move, up) moves the window so the icon sits under the finger.
				// With raw (500, 800) and a 100×100 icon, x = 450 and y = 800 − 50 − 25 = 725.
				layoutParams.x =(int) event.getRawX()-iconView.getMeasuredWidth()/2;
				Log.i(TAG,"RawX"+event.getRawX());
				Log.i(TAG,"X"+event.getX());
				Log.i(TAG,"Width:"+iconView.getMeasuredWidth());
				layoutParams.y =(int) event.getRawY()-iconView.getMeasuredHeight()/2-25;
				Log.i(TAG,"RawY"+event.getRawY());
				Log.i(TAG,"Y"+event.getY());
				windowManager.updateViewLayout(floatView, layoutParams);
				switch (event.getAction()){
					case MotionEvent.ACTION_DOWN:
						downX = event.getRawX();
						downY = event.getRawY();
						break;
					case MotionEvent.ACTION_UP:
						// Same formula as the drag, so snapToEdge picks the side from the icon's
						// left edge and keeps its vertical position.
						touchX = (int)event.getRawX()-iconView.getMeasuredWidth()/2;
						touchY = (int)event.getRawY()-iconView.getMeasuredHeight()/2-25;
						itemLayout.setVisibility(View.GONE);
						snapToEdge();
						// The icon moved with the finger, so a drag ends inside it: its UP is
						// consumed here, or the click would open the menu after every drag.
						int slop = ViewConfiguration.get(appContext).getScaledTouchSlop();
						if (Math.abs(event.getRawX() - downX) > slop || Math.abs(event.getRawY() - downY) > slop) {
							v.setPressed(false);
							return true;
						}
						break;

				}

				// Returning false lets the view still handle the event, so a release within the
				// slop reaches the click listener as a tap.
				return false;
			}
		});
		iconView.setOnClickListener(clickListener);
		closeView.setOnClickListener(clickListener);
		giftLayout.setOnClickListener(clickListener);
		serverLayout.setOnClickListener(clickListener);
		bbsLayout.setOnClickListener(clickListener);
		userLayout.setOnClickListener(clickListener);
		gameWebLayout.setOnClickListener(clickListener);
	}
	
	/**
	 * Edge the icon last snapped to; the handler reads it to choose the left or right pull image.
	 */
	private boolean leftSide = true;

	/**
	 * Where the finger went down on the icon, to tell a drag from a tap.
	 */
	private float downX, downY;
	
	/**
	 * Puts the window at x = 0 or x = screen width and keeps y. With a width of 1080 and touchX
	 * 700 (more than 540), x becomes 1080 and leftSide becomes false.
	 */
	private void snapToEdge() {
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();
		layoutParams.x = 0;
		layoutParams.y = touchY;
		itemLayout.setVisibility(View.GONE);
		leftSide = true;
		if (touchX > screenWidth / 2) {
			layoutParams.x = screenWidth;
			leftSide = false;
		}
		windowManager.updateViewLayout(floatView, layoutParams);
		// Removing any pending message first means each release restarts the three-second delay,
		// so only the last one swaps the icon.
		handler.removeMessages(messageType);
		Message msg = handler.obtainMessage(messageType);
		handler.sendMessageDelayed(msg, 3000);

		
	}
	
	/**
	 * Built without a Looper argument, the handler binds to the thread that creates FloatWindow,
	 * and that thread must have a Looper.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case messageType:
				if (leftSide) {
					iconView.setImageResource(MResource.getIdByName(appContext, "drawable", "sdk_pull_left"));
				} else {
					iconView.setImageResource(MResource.getIdByName(appContext, "drawable", "sdk_pull_right"));
				}
				itemLayout.setVisibility(View.GONE);
				// destroy may have cleared the view before the delayed message arrives.
				if (windowManager != null && floatView != null) {
					windowManager.updateViewLayout(floatView, layoutParams);
				}
				break;
			}
		}
	};

	/**
	 * Views are matched by id, so each menu view needs a distinct id. Tapping the icon opens the
	 * menu and restores the normal icon in place of an edge image. Every menu entry hides the icon
	 * before it launches anything.
	 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == iconView.getId()) {
				itemLayout.setVisibility(View.VISIBLE);
				iconView.setImageResource(MResource.getIdByName(appContext, "drawable", "floating_view_icon_normal"));
			} else if (v.getId() == closeView.getId()) {
				itemLayout.setVisibility(View.GONE);
			} else if (v.getId() == userLayout.getId()) {
				hide();
                String url = toUrl("https://sdk.platform.example//float.php");
                String title = "用户中心";
                openWebPageWithParams(title, url, buildParams());
			} else if (v.getId() == giftLayout.getId()) {
				hide();
                String url = toUrl("https://sdk.platform.example//float.php/admin/Gift/index");
                String title = "礼包中心";
                openWebPageWithParams(title, url, buildParams());
			} else if (v.getId() == serverLayout.getId()) {
				hide();
				openWebPageWithParams("客服中心", "https://sdk.platform.example//float.php/admin/Help/index", buildParams());
			} else if (v.getId() == bbsLayout.getId()) {
				hide();

			} else if (v.getId() == gameWebLayout.getId()) {
				// The native menu (FloatActivity); closing it shows the ball again.
				hide();
				Intent intent = new Intent(appContext, FloatActivity.class);
				// A start from the application context rather than an Activity needs
				// FLAG_ACTIVITY_NEW_TASK.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				appContext.startActivity(intent);
			}
		}
	};

	/**
	 * Returns its argument unchanged.
	 */
	public String toUrl(String url) {
		return url;
	}

	/**
	 * Same launch as openWebPageWithParams, but without the params and type extras.
	 */
	public void openWebPage(String title, String url) {
        Intent intent = new Intent(appContext, FloatWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
	}

    public void openWebPageWithParams(String title, String url, ParamJson params) {
        Intent intent = new Intent(appContext, FloatWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        // ParamJson goes in as an intent extra, so it is serialized into the intent rather than
        // shared with the activity.
        intent.putExtra("params", params);
        intent.putExtra("type", "user");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }

	public void setEnabled(boolean flag) {
		this.enabled = flag;
	}

    /**
     * A fresh parameter set for each click, filled with the common fields under the "float" tag.
     */
    protected ParamJson buildParams() {
        ParamJson params = new ParamJson();
        CommonParamFiller.fillCommonParams(params, "float");
        return params;
    }

	public boolean getEnabled() {
		return enabled;
	}

	/**
	 * appContext must be set before createWindow, because createWindow reads it.
	 */
	protected void attach(Context context) {
		appContext = context;
		createWindow();
	}

}
