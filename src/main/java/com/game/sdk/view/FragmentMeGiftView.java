/*
 * Shows the list of gifts the user has already received. The constructor inflates the layout,
 * binds the views and attaches an adapter over the shared gifts list. It then starts a request for
 * page 0 behind a progress indicator. The request callback parses each JSON entry into a GiftBean,
 * appends it to gifts and lets refreshList choose between the list layout and the empty layout. A
 * -240 failure leads to one call to LoginView.cmsinfo followed by a repeat of the request; any
 * other failure shows the empty layout. notifyListView lets callers push a newly obtained gift to
 * the top of the same list.
 */
package com.game.sdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.game.sdk.bean.GiftBean;
import com.game.sdk.cmsnet.CmsRequests;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.event.ActionCallback;
import com.game.sdk.floatwindow.FloatWindowManager;
import com.game.sdk.init.InitResultCallback;
import com.game.sdk.ui.MeGiftDetialActivity;
import com.game.sdk.ui.adapter.GiftMeListAdapter;
import com.game.sdk.util.MResource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class FragmentMeGiftView extends BaseView {
    private Activity activity;
    private int page = 0;

    private ListView listView;

    private TextView emptyText;
    private LinearLayout giftListLayout, emptyLayout;
    private GiftMeListAdapter adapter;

    /**
     * Shared by the adapter, the row click handler and notifyListView, so a row position maps
     * directly to a GiftBean in this list.
     */
    private List<GiftBean> gifts = new ArrayList<GiftBean>();

    /**
     * inItView must run before inItData, because inItData sets the adapter and the empty text on
     * the views that inItView binds.
     */
    public FragmentMeGiftView(Activity activity) {
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(MResource.getIdByName(activity, "layout", "new_fragment_megift_portrait"), null);
        inItView();
        inItData();
    }

    @Override
    public View getContentView() {
        return rootView;
    }

    public void inItData() {
        adapter = new GiftMeListAdapter(gifts, activity);
        listView.setAdapter(adapter);
        emptyText.setText(MResource.getIdByName(activity, "string", "megift_nothing"));
        showProgess(activity);
        loadGifts();
    }

    public void inItView() {
        emptyText = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "defaul_text"));
        listView = (ListView) rootView.findViewById(MResource.getIdByName(activity, "id", "rechargerecord_listview"));
        giftListLayout = (LinearLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "gift_list_lin"));
        emptyLayout = (LinearLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "default_lin"));
        // The row position indexes gifts directly, so the adapter must present items in list
        // order.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, MeGiftDetialActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("giftbean", (Serializable) gifts.get(position));
                activity.startActivity(intent);
            }
        });
    }

    // 加载数据
    private int retryCount = 0;

    /**
     * retryCount is never reset, so each view instance retries at most once after a -240 failure.
     * gifts is not cleared here, so a repeated call appends to whatever is already in the list.
     */
    private void loadGifts() {
        if (gifts == null)
            gifts = new ArrayList<GiftBean>();
        CmsRequests.getReceivedGiftData(activity, page + "", new InitResultCallback() {

            @Override
            public void onInitSuccess(ResultCode result) {
                try {
                    // result.data must be a JSON array. Each element is read as a string and
                    // re-parsed as an object, so an element whose text is not an object throws and
                    // ends the loop.
                    JSONArray json = new JSONArray(result.data);

                    for (int i = 0; i < json.length(); i++) {
                        String item = json.getString(i);
                        if (item != null) {
                            JSONObject jsonObject = new JSONObject(item);
                            GiftBean giftBean = new GiftBean(jsonObject);
                            gifts.add(giftBean);
                        }
                    }
                    refreshList();
                } catch (JSONException e) {
                    // Items parsed before the failure stay in gifts, but refreshList is skipped,
                    // so layout visibility is not updated; the progress indicator is still
                    // dismissed below.
                    Log.e("catch", "err: ", e);
                }
                dissmisProgess(activity);
            }

            @Override
            public void onInitFail(ResultCode result) {
                // Example: the first -240 sets retryCount to 1 and requests again once cmsinfo
                // calls back. A second -240 falls through to the empty layout. The progress
                // indicator stays up during the retry and is dismissed by whichever callback ends
                // the chain.
                if (result != null && result.code == -240) {
                    // session expired: refresh login info once, then retry
                    if (retryCount < 1) {
                        retryCount++;
                        LoginView.cmsinfo(activity, new ActionCallback() {

                            @Override
                            public void callback() {
                                loadGifts();
                            }
                        });
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                        giftListLayout.setVisibility(View.GONE);
                        dissmisProgess(activity);
                    }
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    giftListLayout.setVisibility(View.GONE);
                    dissmisProgess(activity);
                }

            }
        });

    }

    /**
     * Chooses the visible layout from the size of gifts. Null or zero entries show the empty
     * layout. Otherwise the list layout is shown, the adapter is created if needed, and it is told
     * the data changed.
     */
    private void refreshList() {
        if (gifts != null && gifts.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            giftListLayout.setVisibility(View.VISIBLE);
            if (adapter == null) {
                adapter = new GiftMeListAdapter(gifts, activity);
                listView.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            giftListLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The two ids are checked independently. The left one also returns to the float window menu
     * before finishing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == MResource.getIdByName(activity, "id", "title_left_linear")) {
            FloatWindowManager.getInstance(activity).backToMenu(activity);
            activity.finish();

        }
        if (v.getId() == MResource.getIdByName(activity, "id", "title_right")) {
            activity.finish();
        }

    }

    /**
     * Inserts at index 0 so the newest gift appears first, and forces the list layout visible even
     * if the empty state was showing.
     */
    public void notifyListView(GiftBean giftBean) {
        if (gifts == null) {
            gifts = new ArrayList<GiftBean>();
        }
        gifts.add(0, giftBean);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (emptyLayout != null)
            emptyLayout.setVisibility(View.GONE);
        if (giftListLayout != null)
            giftListLayout.setVisibility(View.VISIBLE);
    }

}
