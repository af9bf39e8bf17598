/*
 * Lists gift packs the user already holds. Each row shows the pack's name, a redemption period
 * built with TimeUtill from its begin and end times, and its code in an orange font. The row's
 * button copies that code to the clipboard and shows a toast. The list is given once in the
 * constructor and has no setter, and a null list shows no rows.
 */
package com.game.sdk.ui.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.bean.GiftBean;
import com.game.sdk.util.MResource;
import com.game.sdk.util.TimeUtill;

import java.util.List;

public class GiftMeListAdapter extends BaseAdapter {

	private List<GiftBean> gifts;
	private Context context;

	public GiftMeListAdapter(List<GiftBean> gifts, Context context) {
		this.gifts = gifts;
		this.context = context;
	}
	/**
	 * Copies the code and shows the same "copied" toast used when claiming; if no clipboard
	 * service is returned, nothing is copied and no toast appears.
	 */
	private  void  copyToClipboard(String code){
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clipboard = (ClipboardManager)
					context.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("simple text",code);
			if (clipboard != null)
			{
				clipboard.setPrimaryClip(clip);
				Toast.makeText(context, "领取成功，礼包码已自动复制", Toast.LENGTH_LONG).show();
			}
		} else {
			ClipboardManager clipboard = (ClipboardManager)
					context.getSystemService(Context.CLIPBOARD_SERVICE);
			if (clipboard != null)
			{
				clipboard.setText(code);
				Toast.makeText(context, "领取成功，礼包码已自动复制", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public int getCount() {
		// A null list gives 0 rows, so getView runs only with a list.
		return gifts != null ? gifts.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GiftMeViewHolder holder = null;
		if (convertView == null) {
			holder = new GiftMeViewHolder();
			// Rows are inflated once and then recycled, with the looked-up child views kept in the
			// tag.
			convertView = LayoutInflater.from(context).inflate(
					MResource.getIdByName(context, "layout", "new_layout_giftme_item"),
					null);
			holder.nameView = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "giftname"));
			holder.timeView = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "gifttime"));
			holder.codeView = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "giftcode"));
			holder.copyButton = (Button) convertView.findViewById(MResource.getIdByName(context, "id", "giftcopy"));
			convertView.setTag(holder);
		} else {
			holder = (GiftMeViewHolder) convertView.getTag();
		}
		// Entries must be non-null, because name, times and code are read from the entry without a
		// check.
		final GiftBean gift = gifts.get(position);
		holder.nameView.setText(gift.getName());
		String validity = "兑换时间：" + TimeUtill.getDAYforDATETIME(gift.getBegintime()) + " 到 " + TimeUtill.getDAYforDATETIME(gift.getEndtime());
		holder.timeView.setText(validity);
		// The code is placed inside a font tag so that Html.fromHtml draws it in #FF8400; the text
		// is read as HTML.
		String codeHtml="激活码：<font color='#FF8400'>"+gift.getGiftcode()+"</font>";
		holder.codeView.setText(Html.fromHtml(codeHtml));
		// The listener is set again on each bind, so a recycled button copies the code of the gift
		// now shown.
		holder.copyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				copyToClipboard(gift.getGiftcode());
			}
		});

		return convertView;
	}

	class GiftMeViewHolder {
		public TextView nameView;
		public TextView timeView;
		public TextView codeView;
		public Button copyButton;
	}
}
