/*
 * Adapts a list of coupon cards to a ListView, greying out the cards the current amount does not
 * reach and reporting a chosen card to a CardSyncListener. setCards stores the list and the amount
 * together, but it does not refresh the list itself. setFilterType picks the tag ("recharge" or
 * "pay") sent with each choice. A choice arrives either by ticking a row's checkbox or, when the
 * adapter is not selectable, by tapping the row's left area. In "pay" mode, each choice redraws
 * the list.
 */
package com.game.sdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.bean.CardBean;
import com.game.sdk.event.CardSyncListener;
import com.game.sdk.util.MResource;
import com.game.sdk.util.ToolsUtil;

import java.util.List;

public class CardListAdapter extends BaseAdapter {

	private Context context;
	private List<CardBean> cards;
	/**
	 * The empty default matches neither "recharge" nor "pay", so choices are ignored until
	 * setFilterType is called.
	 */
	private String filterType = "";
	private CardSyncListener cardSyncListener;
	/**
	 * When false, a tap handler is placed on each row's left area; when true, choices come only
	 * from the checkbox.
	 */
	private boolean selectable;
	public CardBean selectedCard = null;
	/**
	 * Compared against each card's threshold; null or empty counts as 0.
	 */
	private String amount;

	public CardListAdapter(Context context, boolean selectable, CardSyncListener cardSyncListener) {
		super();
		this.context = context;
		this.selectable = selectable;
		this.cardSyncListener = cardSyncListener;
	}

	/**
	 * 金额阈值判定
	 * 
	 * @param gold
	 * @param card
	 * @return
	 */
	private boolean meetsThreshold(String gold, CardBean card) {
		// Both strings are parsed as floats, and a missing value counts as 0. Example: amount "50"
		// with threshold "100" gives 50 >= 100, which is false, so the row is greyed. A card with
		// no threshold passes for any amount, and a null card always fails. A non-numeric string
		// makes Float.parseFloat throw NumberFormatException.
		float card_threshold, curGold;
		if (card != null) {
			card_threshold = ToolsUtil.isNotNull(card.getThreshold()) ? Float.parseFloat(card.getThreshold()) : 0f;
			curGold = ToolsUtil.isNotNull(gold) ? Float.parseFloat(gold) : 0f;
			return curGold >= card_threshold;
		}
		return false;
	}
	
	/**
	 * 存储类别
	 * 
	 * @param type
	 *            recharge---充值时调用 pay---支付时调用
	 */
	public void setFilterType(String type) {
		filterType = type;
	}
	
	public void setCards(List<CardBean> cards,String amount){
		this.cards = cards;
		this.amount = amount;
	}

	/**
	 * Compares by id; a null first card gives false.
	 */
	public boolean isSameCard(CardBean card1, CardBean card2) {
		return card1 != null && card1.getId().equals(card2.getId());
	}

	@Override
	public int getCount() {
		// A null list gives 0 rows, so getView never runs without a list.
		if (cards != null && cards.size() > 0) {
			return cards.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Items and ids are not exposed; rows read from cards directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CardViewHolder holder = null;
		// Rows are inflated once and then recycled, with the looked-up child views kept in the tag
		// so they are not looked up again.
		if (convertView == null) {
			holder = new CardViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					MResource.getIdByName(context, "layout", "card_list_item"),
					null);
			holder.nameView = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "name"));
			holder.detailView = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "detial"));
			holder.timeView = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "time"));
			holder.itemContainer = (LinearLayout) convertView.findViewById(MResource.getIdByName(context, "id", "linear"));
			holder.leftArea = (LinearLayout) convertView.findViewById(MResource.getIdByName(context, "id", "click_left"));
			holder.checkBox = (CheckBox) convertView.findViewById(MResource.getIdByName(context, "id", "itemcheck1"));
			holder.permissionView = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "quanxian"));
			convertView.setTag(holder);
		} else {
			holder = (CardViewHolder) convertView.getTag();
		}
		CardBean cardBean = cards.get(position);
		// A null entry leaves a recycled view showing its previous card. Unchecking runs while the
		// old listener is still attached, but that listener ignores false, so no choice fires.
		if (cardBean != null) {
			// 复选框状态重置
			holder.checkBox.setChecked(false);
			// 标题
			if (cardBean.getType().equals("3")) //打折券
			{
				if (ToolsUtil.isNotNull(cardBean.getMoney()))
				{
					// Type "3" money is scaled by ten: "0.8" gives 8.0, so the title starts with
					// "8.0折". With no money the title keeps the text of a recycled row.
					float discount = Float.parseFloat(cardBean.getMoney()) * 10;
					holder.nameView.setText(discount + "折" + cardBean.getName());
				}
			}
			else
			{
				holder.nameView.setText(cardBean.getMoney() + "元" + cardBean.getName());
			}
			// 限额
			if (ToolsUtil.isNotNull(cardBean.getThreshold()))
			{
				// A positive threshold shows the "满…元" limit, and zero or negative shows no limit.
				// With a missing threshold the text of a recycled row remains.
				float threshold = Float.parseFloat(cardBean.getThreshold());
				if(threshold > 0) {
					holder.permissionView.setText("(满" + cardBean.getThreshold() + "元可以使用)");
				} else {
					holder.permissionView.setText("(无金额限制)");
				}
			}

			// 描述
            holder.detailView.setText(cardBean.getDesc());
			// 有效期
			holder.timeView.setText("有效期：" + cardBean.getStart_time() + "至" + cardBean.getEnd_time());
			// 判断代金券是否可用
            if (meetsThreshold(amount, cardBean)) {
				// Usable cards get a white background, dark title and visible checkbox; the others
				// are grey with the checkbox removed from the layout.
				holder.itemContainer.setBackgroundColor(context.getResources().getColor(
						MResource.getIdByName(context, "color", "white")));
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.nameView.setTextColor(context.getResources().getColor(
						MResource.getIdByName(context, "color", "blacks")));
				holder.permissionView.setTextColor(context.getResources()
						.getColor(MResource.getIdByName(context, "color", "blacks")));
				holder.detailView.setTextColor(context.getResources().getColor(
						MResource.getIdByName(context, "color", "gray9")));
				holder.timeView.setTextColor(context.getResources().getColor(
						MResource.getIdByName(context, "color", "gray9")));
			} else {
				holder.itemContainer.setBackgroundColor(context.getResources().getColor(
						MResource.getIdByName(context, "color", "gray6")));
				holder.checkBox.setVisibility(View.GONE);
				holder.permissionView.setTextColor(context.getResources().getColor(
						MResource.getIdByName(context, "color","gray9")));
				holder.nameView
						.setTextColor(context.getResources().getColor(
								MResource.getIdByName(context, "color","gray9")));
				holder.detailView.setTextColor(context.getResources().getColor(
						MResource.getIdByName(context, "color", "gray9")));
				holder.timeView.setTextColor(context.getResources().getColor(
						MResource.getIdByName(context, "color", "gray9")));
			}

			// The tag ties the checkbox to the card now bound, so the listener reads the right
			// card after the view is recycled.
			holder.checkBox.setTag(cardBean);
			
			holder.checkBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {

							// Only a change to checked reports a choice; unchecking does nothing.
							if (isChecked) {
								if (filterType.equals("recharge")) {
									CardBean card = (CardBean) buttonView
											.getTag();
									if (cardSyncListener != null) {
										cardSyncListener.syncCard("recharge", card);
									}
								} else if (filterType.equals("pay")) {

									CardBean card = (CardBean) buttonView
											.getTag();

									if (cardSyncListener != null) {
										cardSyncListener.syncCard("pay", card);
									}
									// Redrawing calls getView for every row, which unchecks every
									// checkbox again.
									notifyDataSetChanged();
								}

							}
						}
					});

			holder.leftArea.setTag(cardBean);
			// This tap path checks the threshold itself, since it can be reached on rows whose
			// checkbox is hidden.
			if (!selectable) {
				holder.leftArea.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CardBean card = (CardBean) v.getTag();
						// 判断代金券是否可用
						if (meetsThreshold(amount, card)) { 
							if (filterType.equals("recharge")) {
								if (cardSyncListener != null) {
									cardSyncListener.syncCard("recharge", card);
								}
							} else if (filterType.equals("pay")) {

								if (cardSyncListener != null) {
									cardSyncListener.syncCard("pay", card);
								}
								notifyDataSetChanged();
							}
						} else {
							// A tap on a card below its threshold shows a toast instead of
							// reporting a choice.
							Toast.makeText(context, "代金券不符合要求", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}

		}
		return convertView;
	}

	class CardViewHolder {
		public TextView nameView;
		public TextView detailView;
		public TextView timeView;
		public TextView permissionView;
		public LinearLayout itemContainer;
		public LinearLayout leftArea;
		public CheckBox checkBox;
	}
}
