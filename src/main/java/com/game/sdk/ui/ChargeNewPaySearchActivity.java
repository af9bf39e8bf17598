/*
 * Builds a record list from the new_card_portrait layout, finding each view by name through
 * MResource, and registers itself with ActivityTaskManager for as long as it lives. The logged-in
 * user's id and token are read on the UI thread, the payRecord request runs on
 * YTAppService.threadPool, and the reply is rendered back on the UI thread. Both title buttons, a
 * touch outside and a single back press close it.
 */
package com.game.sdk.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.YTAppService;
import com.game.sdk.cmsnet.OrderCmsClient;
import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.util.MResource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's game payment records (payRecord), fetched off the UI thread.
 */
public class ChargeNewPaySearchActivity extends BaseActivity {
    private ArrayAdapter<String> adapter;
    private TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A touch outside the dialog-styled window finishes it.
        setFinishOnTouchOutside(true);
        View root = getLayoutInflater().inflate(MResource.getIdByName(this, "layout", "new_card_portrait"), null);
        ((TextView) root.findViewById(MResource.getIdByName(this, "id", "title_name"))).setText("支付记录");
        View.OnClickListener close = v -> finish();
        ((RelativeLayout) root.findViewById(MResource.getIdByName(this, "id", "title_left_linear"))).setOnClickListener(close);
        ((RelativeLayout) root.findViewById(MResource.getIdByName(this, "id", "title_right"))).setOnClickListener(close);
        emptyText = (TextView) root.findViewById(MResource.getIdByName(this, "id", "defaul_text"));
        emptyText.setText("加载中...");
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) root.findViewById(MResource.getIdByName(this, "id", "card_listview"))).setAdapter(adapter);
        pushView2Stack(root);
        ActivityTaskManager.getInstance().putActivity("ChargeNewPaySearchActivity", this);
        loadRecords();
    }

    private void loadRecords() {
        // With no logged-in user both id and token are empty strings and the request is still
        // sent.
        final String userId = YTAppService.userInfo == null ? "" : YTAppService.userInfo.mem_id;
        final String token = YTAppService.userInfo == null ? "" : YTAppService.userInfo.user_token;
        YTAppService.threadPool.execute(() -> {
            final String reply = OrderCmsClient.getInstance(this).fetchPayRecord(this, userId, "", YTAppService.sdkAppId, 1, token);
            // showRecords changes the adapter and views, so it has to run on the UI thread.
            runOnUiThread(() -> showRecords(reply));
        });
    }

    /**
     * One line per order: product, amount, time and whether it is paid.
     */
    private void showRecords(String reply) {
        List<String> lines = new ArrayList<>();
        try {
            // A reply that is not a JSON object, or an entry that is not an object, leaves the old
            // list in place and shows 查询失败.
            JSONObject json = new JSONObject(reply);
            JSONArray orders = json.optJSONArray("data");
            // A missing or non-array "data" gives no lines, so the screen ends on 暂无记录.
            for (int i = 0; orders != null && i < orders.length(); i++) {
                JSONObject order = orders.getJSONObject(i);
                // Only a status of exactly "1" reads 已支付; any other value, missing included, reads
                // 未支付, for example "月卡  30元  <time>  未支付".
                lines.add(order.optString("productname") + "  " + order.optString("amount") + "元  "
                        + order.optString("time") + "  " + ("1".equals(order.optString("status")) ? "已支付" : "未支付"));
            }
        } catch (JSONException e) {
            emptyText.setText("查询失败");
            return;
        }
        // Clearing first makes a reload replace the list rather than append to it.
        adapter.clear();
        adapter.addAll(lines);
        emptyText.setText("暂无记录");
        // The empty text is visible only when there are no lines.
        emptyText.setVisibility(lines.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTaskManager.getInstance().removeActivityCommon(this, "ChargeNewPaySearchActivity");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event closes the screen; repeats from a held key fall through.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
