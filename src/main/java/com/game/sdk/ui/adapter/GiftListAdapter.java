/*
 * Lists gift packs with a button whose label shows the pack's state. bindView checks the states in
 * this order: claimed, all taken, expired, claimable. Claiming shows a loading dialog and calls
 * CmsRequests.receiveGift. On success, the returned code is copied to the clipboard, stored in the
 * list entry and the bean, and reported to GiftCallback as "add". The dialog is closed on both
 * success and failure. Tapping the row opens MeGiftDetialActivity with the bean and its position.
 */
package com.game.sdk.ui.adapter;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.bean.GiftBean;
import com.game.sdk.cmsnet.CmsRequests;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.event.GiftCallback;
import com.game.sdk.init.InitResultCallback;
import com.game.sdk.ui.MeGiftDetialActivity;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.Logger;
import com.game.sdk.util.MResource;
import com.game.sdk.util.TimeUtill;
import com.game.sdk.util.ToolsUtil;

import java.util.List;

public class GiftListAdapter extends BaseAdapter
{
	private Context context;
	/**
	 * Replaced through setGifts, which also redraws.
	 */
	private List<GiftBean> gifts;
	private GiftCallback giftListener;

	public GiftListAdapter(Context context, GiftCallback giftListener)
	{
		super();
		this.context = context;
		this.giftListener = giftListener;
	}
	
	/**
	 * Does nothing for a null list, a position at or past the list size, or an empty code;
	 * otherwise it stores the code and redraws, which turns the button to "已领取".
	 */
	public void updateGiftCode(int position, String code){
		if (null != gifts && gifts.size() > position && ToolsUtil.isNotNull(code)) {
			gifts.get(position).setGiftcode(code);
			this.notifyDataSetChanged();
		}
	}
	
	/**
	 * 兑换礼包
	 */
	public void exchangeGift(final Context context, final GiftBean gift, final int position){
		
		// The request uses the adapter's own context, while the copy and toast use the context
		// passed in.
		CmsRequests.receiveGift(this.context, gift.getId(), new InitResultCallback() {
			
			@Override
			public void onInitSuccess(ResultCode resultInfo) {
				// A null result only closes the dialog; no code is stored.
				if (null != resultInfo) {
					copyGiftCode(context, resultInfo.giftcode);
					updateGiftCode(position, resultInfo.giftcode);
					// Also set on the captured bean, so the callback carries the code even when
					// updateGiftCode skipped a position that is no longer in range.
					gift.setGiftcode(resultInfo.giftcode);
					if (null != giftListener) {
						giftListener.giftCallback("add", 0, "", gift);
					}
				}
				DialogUtil.dismissDialogOnly();
			}
			
			@Override
			public void onInitFail(ResultCode resultInfo) {
				DialogUtil.dismissDialogOnly();
			}
		});
	}
	
	/**
	 * 复制兑换码
	 * @param context
	 * @param code
	 */
	public  void copyGiftCode(Context context,String code){
		Logger.msg("______________code"+code);
		// HONEYCOMB is API 11, so API 11 itself takes the older android.text clipboard branch.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
					context.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("simple text",code);
			if (clipboard != null)
			{
				clipboard.setPrimaryClip(clip);
				// The same toast appears when the code is copied again from a claimed button.
				Toast.makeText(context, "领取成功，礼包码已自动复制", Toast.LENGTH_LONG).show();
			}
		} else {
			android.text.ClipboardManager clipboard = 
					(android.text.ClipboardManager)
					context.getSystemService(Context.CLIPBOARD_SERVICE);
			if (clipboard != null)
			{
				clipboard.setText(code);
				Toast.makeText(context, "领取成功，礼包码已自动复制", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * 绑定数据到view
	 * @param holder
	 * @param position
	 */
	public void bindView(final GiftViewHolder holder,final int position){
		 final GiftBean gift = gifts.get(position);
		if (gift != null) {
			
			holder.giftName.setText(gift.getName());
			holder.giftDetail.setText(Html.fromHtml(gift.getContent()));
			long nowTime = 0;
			long endtime = 0;
			if (ToolsUtil.isNotNull(gift.getEndtime()))
			{
				// Now is derived from today's date through TimeUtill, and the end is the first 10
				// characters of getEndtime, which must be digits or parseLong throws. Without an
				// end time both stay 0, so the pack is never treated as expired.
				nowTime = Long.parseLong(TimeUtill.getStringToDate(TimeUtill.gettedaydetial()));
				endtime = Long.parseLong(gift.getEndtime().substring(0, 10));
			}
			// 是否领满
			boolean isfull = false;
			if (ToolsUtil.isNotNull(gift.getTotal())
					&& ToolsUtil.isNotNull(gift.getQuantity())) {
				int total = Integer.parseInt(gift.getTotal());
				int quantity = Integer.parseInt(gift.getQuantity());
				// Example: total 100 and quantity 100 give 0, so the pack counts as all taken; a
				// missing total or quantity never marks it full.
				if(total - quantity <= 0){
					isfull = true;
				}
			}
			// A stored code wins over the full and expired checks, so a claimed pack stays
			// copyable after it expires.
			if (ToolsUtil.isNotNull(gift.getGiftcode()))
			{
				holder.actionButton.setBackgroundResource(MResource.getIdByName(context, "drawable", "garden_gray"));
				holder.actionButton.setClickable(true);
				holder.actionButton.setFocusable(true);
				holder.actionButton.setText("已领取");
			}
			else if(isfull)
			{
				holder.actionButton.setBackgroundResource(MResource.getIdByName(context, "drawable", "garden_gray"));
				holder.actionButton.setClickable(false);
				holder.actionButton.setFocusable(false);
				holder.actionButton.setText("已领完");
			}
			else if (nowTime > endtime)
			{
				holder.actionButton.setBackgroundResource(MResource.getIdByName(context, "drawable", "garden_gray"));
				holder.actionButton.setClickable(false);
				holder.actionButton.setFocusable(false);
				holder.actionButton.setText("已过期");
			}
			else
			{
				holder.actionButton.setBackgroundResource(MResource.getIdByName(context, "drawable", "garden_org"));
				holder.actionButton.setClickable(true);
				holder.actionButton.setFocusable(true);
				holder.actionButton.setText("领取");
			}
			
			// 各种按钮的状态
			holder.actionButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The action follows the current label, so the labels set above also act as
					// state. "领取" shows the dialog and starts a claim, "已领取" copies, and other
					// labels do nothing.
					if(holder.actionButton.getText().toString().equals("已领取"))
					{
						copyGiftCode(context, gift.getGiftcode());
						return ;
					}
					else if(holder.actionButton.getText().toString().equals("领取"))
					{
						// The dialog opened here is closed only by the receiveGift callbacks.
						DialogUtil.showDialog(context, "正在领取...");
						exchangeGift(context, gift, position);
					}
				}
			});

			holder.itemLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an
					// Activity.
					Intent i = new Intent(context, MeGiftDetialActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("giftbean", gift);
					i.putExtra("position", position);
					context.startActivity(i);
				}
			});
		
		}
	}
	
	class GiftViewHolder{
		public TextView giftName;
		public TextView giftDetail;
		public Button actionButton;
		public LinearLayout itemLayout;
	}
	
	public void setGifts(List<GiftBean> gifts) {
		this.gifts = gifts;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives 0 rows, so bindView runs only when a list is set.
		if ((null != gifts) && (gifts.size() > 0))
		{
			return gifts.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GiftViewHolder holder = null;
		if (convertView == null) {
			holder = new GiftViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					MResource.getIdByName(context, "layout", "new_layout_gift_item"),
					null);
			holder.giftName = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "giftname"));
			holder.giftDetail = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "giftdetial"));
			holder.actionButton = (Button) convertView.findViewById(MResource.getIdByName(context, "id", "getgift"));
			holder.itemLayout = (LinearLayout) convertView.findViewById(MResource.getIdByName(context, "id", "item_relat"));
			convertView.setTag(holder);
		} else {
			holder = (GiftViewHolder) convertView.getTag();
		}
		// bindView sets new listeners on each call, so a recycled row acts on the gift now at its
		// position.
		bindView(holder, position);
		return convertView;
	}

}
