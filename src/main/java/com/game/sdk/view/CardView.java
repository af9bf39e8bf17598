/*
 * A coupon list screen backed by CardListAdapter. The constructor inflates the layout, sizes the
 * window by screen status, wires both title buttons and shows an empty list. setList later
 * replaces the data. When the adapter reports a pick through syncCard, the card is returned to the
 * caller and the screen closes. In "my coupons" mode the left title button goes back to the user
 * centre; in any other case either title button just closes the screen.
 */
package com.game.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.YTSDKManager;
import com.game.sdk.bean.CardBean;
import com.game.sdk.event.CardSyncListener;
import com.game.sdk.floatwindow.FloatWindowManager;
import com.game.sdk.ui.adapter.CardListAdapter;
import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.util.MResource;

import java.util.ArrayList;

/**
 * A list of coupons: the user's own ("my coupons", to look at) or those a recharge may use (a
 * tap picks one and returns it to the caller as result 1234, "selectCardBean").
 */
public class CardView extends BaseView implements CardSyncListener {
    public static final int RESULT_CARD = 1234;

    private final Activity activity;
    private final boolean isFromMyCard;
    private final RelativeLayout titleLeft;
    private final RelativeLayout titleRight;
    private final TextView emptyText;
    private final CardListAdapter adapter;

    public CardView(Activity activity, boolean isFromMyCard) {
        this.activity = activity;
        this.isFromMyCard = isFromMyCard;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(MResource.getIdByName(activity, "layout", "new_card_portrait"), null);
        // Screen status 1 selects the narrower landscape width; both branches use the fixed-height
        // window.
        if (YTSDKManager.getInstance(activity).getScreenView() == 1) {
            setViewHeight(activity, true, true);
        } else {
            setViewHeight(activity, false, true);
        }
        setTitlebackground(activity);
        titleLeft = (RelativeLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "title_left_linear"));
        titleRight = (RelativeLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "title_right"));
        TextView titleName = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "title_name"));
        titleName.setText(isFromMyCard ? "我的代金券" : "选择代金券");
        emptyText = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "defaul_text"));
        ListView listView = (ListView) rootView.findViewById(MResource.getIdByName(activity, "id", "card_listview"));
        // The view passes itself as the listener, so a tap on a card comes back through syncCard.
        adapter = new CardListAdapter(activity, false, this);
        listView.setAdapter(adapter);
        titleLeft.setOnClickListener(this);
        titleRight.setOnClickListener(this);
        // Starts empty, so the empty hint shows until real data arrives.
        setList(null, "", null);
    }

    public void setList(ArrayList<CardBean> list, String type, String selectmoney) {
        // A null list is replaced by an empty one for the adapter, and a null type by "".
        adapter.setCards(list == null ? new ArrayList<CardBean>() : list, selectmoney);
        adapter.setFilterType(type == null ? "" : type);
        adapter.notifyDataSetChanged();
        // Example: a null or empty list shows the hint, and a list of one card hides it.
        emptyText.setVisibility(list == null || list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void syncCard(String payType, CardBean card) {
        // The result is set before finish, so the caller receives it with the chosen card.
        activity.setResult(RESULT_CARD, new Intent().putExtra("selectCardBean", card));
        activity.finish();
    }

    @Override
    public View getContentView() {
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // In my-coupons mode the left button removes the "CardActivity" entry and returns to the
        // user centre instead of just closing.
        if (v.getId() == titleLeft.getId() && isFromMyCard) {
            ActivityTaskManager.getInstance().removeActivity("CardActivity");
            FloatWindowManager.getInstance(activity).backToUserCenter(activity);
        } else if (v.getId() == titleLeft.getId() || v.getId() == titleRight.getId()) {
            activity.finish();
        }
    }
}
