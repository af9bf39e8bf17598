/*
 * Feeds a list of MePTBBean records into a list widget, one row per record. setBeans supplies the
 * list and getCount sizes the widget from it. getView inflates a row or recycles one, then hands
 * the row's cached views to bindView, which fills them from the record at that position. Until
 * setBeans is called with a non-null list the adapter reports zero rows.
 */
package com.game.sdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.bean.MePTBBean;
import com.game.sdk.util.MResource;

import java.util.List;

public class PtbDetailAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * Held by reference from setBeans; null means the adapter shows no rows.
	 */
	private List<MePTBBean> beans;
	
	public PtbDetailAdapter(Context context){
		this.context=context;
	}
	
	@Override
	public int getCount() {
		
		return (beans == null) ? 0 : beans.size();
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
		ViewHolder viewHolder = null;
		// A row layout is inflated only when no recycled view is offered. The six child views are
		// looked up once and kept in a ViewHolder stored as the view's tag, so a reused row skips
		// findViewById.
		if (null == convertView) {
			
			viewHolder = new ViewHolder();
			
			convertView = LayoutInflater.from(context).inflate(MResource.getIdByName(context,"layout", "layout_jifen_detial_item"), null);
			viewHolder.date = (TextView) convertView.findViewById(MResource
					.getIdByName(context, "id", "date"));
			viewHolder.time = (TextView) convertView.findViewById(MResource
					.getIdByName(context, "id", "time"));
			viewHolder.name = (TextView) convertView.findViewById(MResource
					.getIdByName(context, "id", "name"));
			viewHolder.ptb = (TextView) convertView.findViewById(MResource
					.getIdByName(context, "id", "ptb"));
			viewHolder.type = (ImageView) convertView.findViewById(MResource
					.getIdByName(context, "id", "type"));
			viewHolder.itemLayout = (LinearLayout) convertView
					.findViewById(MResource.getIdByName(context, "id", "item_linear"));
			
			convertView.setTag(viewHolder);
		} else {
			// Every row inflated above gets a ViewHolder tag, so a recycled view always carries
			// one.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		bindView(viewHolder, position);
		return convertView;
	}
	
	public void bindView(ViewHolder holder, int position){
		// Positions come from getView and stay below getCount, so beans is non-null whenever this
		// runs.
		MePTBBean bean = beans.get(position);
		
		if (bean != null){
			holder.date.setText(bean.getCreate_y() + "-" + bean.getCreate_md());
			holder.time.setText(bean.getCreate_hi());
			holder.name.setText(bean.getFlag_desc());
			// An in_out of "1" marks income and gets a plus sign; any other value gets a minus.
			// For example, a count of 50 shows as "+ 50" or "- 50".
			if (bean.getIn_out().equals("1")){
				holder.ptb.setText("+ " + bean.getPtb_cnt());
			}else {
				holder.ptb.setText("- " + bean.getPtb_cnt());
				
			}
			// The flag picks the icon: 4 or 8 share one drawable, 5 or 7 share another, and -1 and
			// -2 each have their own.
			if (bean.getFlag().equals("4") || bean.getFlag().equals("8")){
				holder.type.setImageResource(MResource.getIdByName(context, "drawable", "me_ptb_r"));
				
			}else if (bean.getFlag().equals("7") || bean.getFlag().equals("5")){
				holder.type.setImageResource(MResource.getIdByName(context, "drawable", "me_ptb_rf"));
				
			}else if (bean.getFlag().equals("-1")){
				holder.type.setImageResource(MResource.getIdByName(context, "drawable", "me_ptb_xf"));
			}else if (bean.getFlag().equals("-2")){
				holder.type.setImageResource(MResource.getIdByName(context, "drawable", "me_ptb_db"));
			}
		}
	}

    /**
     * Only stores the reference and does not call notifyDataSetChanged itself.
     */
    public void setBeans(List<MePTBBean> beans){

        this.beans = beans;
    }
	
	/**
	 * Caches one row's child views so bindView can set them without searching the layout again;
	 * bindView never writes itemLayout.
	 */
	class ViewHolder{
		
		public TextView date;
		public TextView time;
		public TextView name;
		public TextView ptb;
		public ImageView type;
		public LinearLayout itemLayout;
	}

}
