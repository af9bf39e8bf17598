/*
 * Shows a paged list of the gifts the user has received and loads the next page when the list
 * comes to rest with its footer row in view. The fields pageIndex, loading, noMoreData and
 * retryCount are shared by the loadGifts callbacks and the scroll listener. These fields keep at
 * most one scroll-triggered request in flight and stop requests once a short page arrives. The
 * constructor runs inItView to build the list, footer and adapter, then inItData to show progress
 * and request page 0. A -240 failure triggers a single re-login through LoginView.cmsinfo, then
 * the same page is requested again.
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
import android.widget.ListView;
import android.widget.TextView;

import com.game.sdk.bean.GiftBean;
import com.game.sdk.cmsnet.CmsRequests;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.event.ActionCallback;
import com.game.sdk.event.GiftCallback;
import com.game.sdk.floatwindow.FloatWindowManager;
import com.game.sdk.init.InitResultCallback;
import com.game.sdk.ui.adapter.GiftListAdapter;
import com.game.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentGiftView extends BaseView{

    private Activity activity;
    public GiftListAdapter giftAdapter;
    private TextView defaultText, footerText;
    /**
     * A zero-based page number sent to the server as a string. It is raised before each
     * scroll-triggered request and lowered again if that later page fails.
     */
    private int pageIndex = 0;
    /**
     * Never reset, so the -240 re-login retry happens at most once for the life of this view.
     */
    private int retryCount = 0;
    private List<GiftBean> gifts = new ArrayList<GiftBean>();
    private GiftCallback listener;
    /**
     * A page with fewer than 10 items marks the end. A page of 7 sets noMoreData, and so does an
     * empty page that follows a full one.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * The adapter position of the last row on screen, counting the footer row; the scroll listener
     * updates it.
     */
    private int lastVisibleItem = 0;
    private int visibleItemCount;
    private boolean noMoreData = false;
    /**
     * Set just before a scroll-triggered request and cleared on success or on a failed later page,
     * so further idle scrolls do not send duplicate requests.
     */
    private boolean loading = false;
    private LinearLayout defaultLayout;

    public FragmentGiftView(Activity context, GiftCallback listener) {
        activity = context;
        this.listener = listener;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(MResource.getIdByName(activity, "layout", "new_fragment_gift_portrait"), null);
        inItView();
        inItData();
    }

    @Override
    public View getContentView() {
        return rootView;
    }

    public void inItData() {
        // The empty-state text is set now but stays hidden until a load yields no gifts.
        defaultText.setText(MResource.getIdByName(activity, "string", "gift_nothing"));
        showProgess(activity);
        loadGifts();
    }

    public void inItView() {
        defaultText = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "defaul_text"));
        defaultLayout = (LinearLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "default_lin"));
        defaultLayout.setVisibility(View.GONE);
        ListView giftListView = (ListView) rootView.findViewById(MResource.getIdByName(activity, "id", "listview"));
        footerText = new TextView(activity);
        footerText.setBackgroundColor(activity.getResources().getColor(
                MResource.getIdByName(activity, "color", "white")));
        footerText.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        footerText.setText("");
        footerText.setTextSize(12);
        footerText.setPadding(0, 0, 0, 5);
        footerText.setGravity(Gravity.CENTER_HORIZONTAL);
        // The footer is added before setAdapter, which older platform versions require for footer
        // views.
        giftListView.addFooterView(footerText);
        giftAdapter = new GiftListAdapter(activity, listener);
        giftListView.setOnScrollListener(new listOnScrollListener());
        giftListView.setAdapter(giftAdapter);
    }

    private void loadGifts() {
        // Requests the page in pageIndex. The server's result data is expected to be a JSON array
        // of gift objects.
        CmsRequests.getReceivedGiftList(activity, pageIndex + "", new InitResultCallback() {

            @Override
            public void onInitFail(ResultCode code) {
                // Code -240 with no retry yet refreshes the login and then reloads the same
                // pageIndex; loading keeps its current value meanwhile.
                if (code != null && code.code == -240
                        && retryCount < 1) {
                    retryCount++;
                    LoginView.cmsinfo(activity, new ActionCallback() {
                        @Override
                        public void callback() {
                            loadGifts();
                        }
                    });
                } else if (pageIndex > 0) {
                    // A later page failed: it is asked for again on the next scroll, over the
                    // gifts already shown.
                    pageIndex--;
                    loading = false;
                    dissmisProgess(activity);
                } else {
                    defaultLayout.setVisibility(View.VISIBLE);
                    dissmisProgess(activity);
                }
            }

            @Override
            public void onInitSuccess(ResultCode code) {
                // Cleared even when the result is null, so a later scroll can try again.
                loading = false;
                if (null != code) {
                    // 解析数据
                    List<GiftBean> tmpList = new ArrayList<GiftBean>();
                    try {
                        final JSONArray jsonArray = new JSONArray(code.data);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each element is read as a string and parsed again as an object; null
                            // elements are skipped.
                            String item = jsonArray.getString(i);
                            if (item != null) {
                                JSONObject object = new JSONObject(item);
                                GiftBean bean = new GiftBean(object);
                                JSONObject drawrecordobject = object
                                        .optJSONObject("drawrecord");
                                // The gift code comes from the nested "drawrecord" object when one
                                // is present; otherwise the bean keeps whatever its constructor
                                // set.
                                if (drawrecordobject != null) {
                                    String giftcode = drawrecordobject
                                            .optString("giftcode");
                                    bean.setGiftcode(giftcode);
                                }
                                tmpList.add(bean);
                            }
                        }
                        if (tmpList.size() < PAGE_SIZE) {
                            noMoreData = true;
                        }

                        // Runs only when the whole array parsed. After a JSONException the list
                        // stays as it was, but the progress dialog is still closed below.
                        setDataForView(tmpList);
                    } catch (JSONException e) {
                        Log.e("catch", "err: ", e);
                    }
                }
                dissmisProgess(activity);
            }

        });
    }

    @Override
    public void onClick(View v) {
        // The left title button returns to the floating menu before finishing, while the right one
        // only finishes the activity.
        if (v.getId() == MResource.getIdByName(activity, "id", "title_left_linear")) {
            FloatWindowManager.getInstance(activity).backToMenu(activity);
            activity.finish();
        }

        if (v.getId() == MResource.getIdByName(activity, "id", "title_right")) {
            activity.finish();
        }
    }

    /**
     * Page 0 replaces the list only when it brought items, and later pages append. An empty page 0
     * on an empty list shows the empty-state layout.
     */
    public void setDataForView(List<GiftBean> list) {
        if (pageIndex == 0) {
            if (list != null && list.size() > 0) {
                gifts.clear();
                gifts.addAll(list);
            }

        } else {
            if (list != null && list.size() > 0) {
                gifts.addAll(list);
            } else {
                // An empty later page only refreshes the adapter; the footer below then shows the
                // finished text, because noMoreData was set.
                giftAdapter.notifyDataSetChanged();
            }
        }
        if (gifts != null && gifts.size() > 0) {
            giftAdapter.setGifts(gifts);
        } else {
            defaultLayout.setVisibility(View.VISIBLE);
        }

        if (noMoreData) {
            footerText.setText("数据加载完成");
        } else {
            footerText.setText("加载中...");
        }
    }

    private class listOnScrollListener implements AbsListView.OnScrollListener {

        public listOnScrollListener() {
            super();
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            FragmentGiftView.this.visibleItemCount = visibleItemCount;
            // For example, firstVisibleItem 5 with 6 rows visible gives position 10.
            lastVisibleItem = FragmentGiftView.this.visibleItemCount + firstVisibleItem - 1;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            if (giftAdapter != null) {
                // The footer sits at the position equal to the item count. With 10 gifts it is
                // position 10, so a load starts when the list goes idle with lastVisibleItem at
                // 10.
                int itemsLastIndex = giftAdapter.getCount() - 1; // 数据集最后一项的索引
                int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && lastVisibleItem == lastIndex) {
                    if (!noMoreData && !loading) {
                        // Raised before the call; if this page fails, loadGifts lowers it again so
                        // that the next idle scroll asks for the same page.
                        pageIndex++;
                        loading = true;
                        loadGifts();
                    } else {
                        if (noMoreData) {
                            Log.i("充值记录", "获取不到更多数据");
                        }
                    }
                }
            }
        }
    }
}
