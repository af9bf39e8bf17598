/*
 * Lists records fetched by PayApi.queryPtbRecord one page at a time, loading more when the list is
 * scrolled to its footer. loadRecords asks for the current page, and its callback parses the array
 * a into beans and hands them to setListView, which replaces the list on page 1 and appends on
 * later pages. The fields page, loading and noMoreData are shared between the scroll listener and
 * the callback: the listener advances page only when no scroll-started request is running and a
 * short page has not yet been seen. An empty first page, a parse error or a failure on page 1
 * shows the empty-state layout instead.
 */
package com.game.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.YTSDKManager;
import com.game.sdk.bean.MePTBBean;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.floatwindow.FloatWindowManager;
import com.game.sdk.init.InitResultListener;
import com.game.sdk.pay.PayApi;
import com.game.sdk.ui.adapter.PtbDetailAdapter;
import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.Logger;
import com.game.sdk.util.MResource;
import com.game.sdk.util.ToolsUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeRecordView extends BaseView {

	private RelativeLayout titleLeftLayout, titleRightLayout,
			defaultLayout1;
	private LinearLayout defaultLayout;

	private TextView titleName;
	private MyNoFocusListView recordList;
	private TextView emptyText, footerText;
	private Activity activity;
	/**
	 * Records gathered from every page loaded so far; the adapter is given this same list.
	 */
	private List<MePTBBean> records = new ArrayList<MePTBBean>();
	private PtbDetailAdapter adapter;

	/**
	 * Visible row count from the latest onScroll, used to compute lastVisiblePosition.
	 */
	private int visibleCount;

	// 每页显示内容的数量
	private static final int PAGE_SIZE = 10;
	// 当前页码
	private int page = 1;
	/**
	 * Index of the last row on screen, counting the footer, updated on every scroll.
	 */
	private int lastVisiblePosition = 0;

	/**
	 * Set once a page returns fewer than PAGE_SIZE rows and never cleared here, so no further
	 * pages are requested after that.
	 */
	private boolean noMoreData = false;
	/**
	 * True while a scroll-started request is in flight; both callbacks clear it, and the listener
	 * starts no other request until then.
	 */
	private boolean loading = false;

	public RechargeRecordView(Activity activity) {
		this.activity = activity;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(MResource.getIdByName(activity, "layout",
				"new_rechargerecord_portrait"), null);
		if (YTSDKManager.getInstance(activity).getScreenView() == 1) {
			setViewHeight(this.activity, true, false);
		} else {
			setViewHeight(this.activity, false, false);
		}
		setTitlebackground(this.activity);
		inItView();
		inItData();

	}

	private void loadRecords() {
		// The second argument is the fixed string 1, while page picks which page the server
		// returns.
		PayApi.queryPtbRecord(page, "1",
				activity, new InitResultListener() {
					@Override
					public void onInitSuccess(ResultCode resultCode) {
						loading = false;
						Logger.msg("平台币明细" + resultCode.data);
						if (ToolsUtil.isNotNull(resultCode.data)) {
							List<MePTBBean> ptbDetailBeans = new ArrayList<MePTBBean>();
							try {
								JSONObject result = new JSONObject(
										resultCode.data);
								JSONArray list = result
										.getJSONArray("a");
								for (int i = 0; i < list.length(); i++) {
									JSONObject ptbDetail = list
											.optJSONObject(i);
									MePTBBean ptbDetailBean = new MePTBBean(
											ptbDetail);
									ptbDetailBeans.add(ptbDetailBean);
								}
								// A short page, for example 7 rows against PAGE_SIZE 10, marks the
								// end; a full page of 10 leaves another request possible even if
								// it was the last.
								if (ptbDetailBeans.size() < PAGE_SIZE) {
									noMoreData = true;
								}
								setListView(ptbDetailBeans);
								DialogUtil.dismissDialogOnly();
							} catch (JSONException e) {
								Log.e("catch", "err: ", e);
								DialogUtil.dismissDialogOnly();
								// Only the first page shows the empty-state layout; on later pages
								// the rows already shown stay as they are.
								if (page == 1) {
									defaultLayout.setVisibility(View.VISIBLE);
								}
							}
						} else {
							DialogUtil.dismissDialogOnly();
							if (page == 1) {
								defaultLayout.setVisibility(View.VISIBLE);
							}
						}
					}

					@Override
					public void onInitFail(ResultCode resultCode) {
						loading = false;
						DialogUtil.dismissDialogOnly();
						// A later page that failed is asked for again on the next scroll.
						if (page > 1) {
							page--;
						} else {
							defaultLayout.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	@Override
	public View getContentView() {

		return rootView;
	}

	public void inItData() {
		titleName.setText("充值记录");
		emptyText.setText("额~ 暂无充值记录");
		adapter = new PtbDetailAdapter(activity);
		recordList.setAdapter(adapter);
		// The dialog opened here is closed by dismissDialogOnly in whichever loadRecords callback
		// runs; pages loaded by scrolling do not open it.
		DialogUtil.showDialog(activity, "加载中...");
		loadRecords();
	}

	public void inItView() {

		titleLeftLayout = (RelativeLayout) rootView.findViewById(MResource
				.getIdByName(activity, "id", "title_left_linear"));
		titleRightLayout = (RelativeLayout) rootView.findViewById(MResource
				.getIdByName(activity, "id", "title_right"));
		titleName = (TextView) rootView.findViewById(MResource.getIdByName(
				activity, "id", "title_name"));
		emptyText = (TextView) rootView.findViewById(MResource.getIdByName(
				activity, "id", "defaul_text"));
		defaultLayout = (LinearLayout) rootView.findViewById(MResource
				.getIdByName(activity, "id", "default_lin"));
		// The empty-state layout starts hidden and is shown only by the load paths for page 1.
		defaultLayout.setVisibility(View.GONE);

		recordList = (MyNoFocusListView) rootView.findViewById(MResource
				.getIdByName(activity, "id", "lv_order_success"));
		footerText = new TextView(activity);
		footerText.setBackgroundColor(activity.getResources().getColor(
				MResource.getIdByName(activity, "color", "white")));
		// -1 is MATCH_PARENT for both width and height.
		footerText.setLayoutParams(new AbsListView.LayoutParams(-1, -1));
		footerText.setText("");
		footerText.setTextSize(12);
		footerText.setGravity(Gravity.CENTER_HORIZONTAL);
		// The footer sits just after the last record, at index adapter.getCount(), which is the
		// position the scroll listener checks for.
		recordList.addFooterView(footerText);

		recordList.setOnScrollListener(new listOnScrollListener());
		titleLeftLayout.setOnClickListener(this);
		titleRightLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == titleLeftLayout.getId()) {
			ActivityTaskManager.getInstance().removeActivity(
					"RechargeRecordActivity");
			FloatWindowManager.getInstance(activity).backToUserCenter(activity);
		} else if (v.getId() == titleRightLayout.getId()) {
			activity.finish();
		}

	}

	/**
	 * 为ListView填充数据
	 */
	public void setListView(List<MePTBBean> ptbDetailBeans) {
		if (ptbDetailBeans != null && ptbDetailBeans.size() > 0) {
			// 分页获取的数据在这里可以分别处理
			if (page == 1) {
				// Page 1 replaces any earlier records while later pages append, and the passed
				// list is emptied once copied.
				records.clear();
				records.addAll(ptbDetailBeans);
				ptbDetailBeans.clear();
			} else {
				records.addAll(ptbDetailBeans);
				ptbDetailBeans.clear();
			}
			// The footer tells whether more pages remain; it stays blank until the first non-empty
			// page arrives.
			if (noMoreData) {
				footerText.setText("数据加载完成");
			} else {
				footerText.setText("加载中...");
			}
			adapter.setBeans(records);
			adapter.notifyDataSetChanged();
		} else {
			if (page == 1) {
				defaultLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	private class listOnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			visibleCount = visibleItemCount;
			// For example, first row 3 with 8 rows visible gives 10, which is the footer's index
			// when there are 10 records.
			lastVisiblePosition = visibleCount + firstVisibleItem - 1;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			if (adapter == null) {
				return;
			}
			int count = adapter.getCount();
			// This equals the adapter's record count, which is the footer's position in the list.
			int allItemCount = count - 1 + 1;

			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// A load starts only once scrolling stops with the footer as the last visible row.
				if (lastVisiblePosition == allItemCount) {

					if (!noMoreData && !loading) {
						// page is advanced before the request; onInitFail steps it back if the
						// request fails.
						page++;
						loading = true;
						loadRecords();
					} else if (noMoreData) {
						Logger.msg("充值记录,获取不到数据");
					}
				}
			}
		}

	}

}
