/*
 * Binds Subject items to list rows, reusing each row's views through a ViewHolder kept in the
 * row's tag. getView inflates or recycles a row, then handleConvertView fills it from the subject
 * at that position. setData accumulates subjects across calls. clearDataList drops them so that
 * the next setData starts over.
 */
package com.aldelix.fellow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.image.ImageAsyncCallback;
import com.aldelix.fellow.network.bean.meta.Subject;

import java.util.List;

public class SubjectListAdapter extends BaseAdapter{
	private Context mContext;
	private List<Subject> sbs ;
	
	public SubjectListAdapter(Context context) 
	{
		this.mContext = context;
	}
	
	
	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can be attached before setData is ever
		// called.
		return sbs == null ? 0 : sbs.size();
	}

	@Override
	public Object getItem(int position) {
		return sbs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		
		if(convertView == null)
		{
			// A row is inflated only when no recycled view is offered, so the findViewById lookups
			// below run once per row view rather than once per bind.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_view_subject_list,null);
			
			viewHolder = new ViewHolder();
			viewHolder.tvSubjectItemName = (TextView) convertView.findViewById(R.id.subject_item_name);
			viewHolder.imgHoster = (ImageView) convertView.findViewById(R.id.subject_item_hoster_img);
			viewHolder.imgTop = (ImageView) convertView.findViewById(R.id.subject_is_top);
			viewHolder.tvCount = (TextView) convertView.findViewById(R.id.subject_count);
			viewHolder.imgType = (ImageView) convertView.findViewById(R.id.subject_list_item);
			
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		handleConvertView(viewHolder,position);
		
		return convertView;
	}
	
	private void handleConvertView(ViewHolder viewHolder,int position)
	{
		Subject s = sbs.get(position);
		// The tag is replaced on every bind, so a recycled row carries a callback for its current
		// subject's icon URI instead of the previous one.
		viewHolder.imgType.setTag(new ImageAsyncCallback(viewHolder.imgType, s.getIconUri()));
		viewHolder.tvSubjectItemName.setText(s.getTitle());		
		// Counts above 999 are capped: 1000 shows "999+", while 999 shows "999".
		if(s.getTweetCnt()>999){
			viewHolder.tvCount.setText("999+");			
		}
		else
			viewHolder.tvCount.setText(String.valueOf(s.getTweetCnt()));				
		if(s.isMine())
			viewHolder.imgHoster.setVisibility(View.VISIBLE);
		else
			viewHolder.imgHoster.setVisibility(View.INVISIBLE);
		
		if(s.isTop())			
			viewHolder.imgTop.setVisibility(View.VISIBLE);			
		else
			viewHolder.imgTop.setVisibility(View.INVISIBLE);			
	}
	public void setData(List<Subject> ss)
	{
		// The first list passed in becomes the backing list itself, and later lists are appended
		// into it.
		if(sbs == null)
		{
			sbs = ss;
		}
		else
		{
			sbs.addAll(ss);
		}
		notifyDataSetChanged();
	}
	public void clearDataList()
	{
		if(sbs != null)
		{
			sbs.clear();
			// Nulling the field makes the next setData adopt its argument instead of appending to
			// it.
			sbs =null;
		}
	}
	class ViewHolder
	{
		ImageView imgType;
		//主题标签
		TextView tvSubjectItemName;
		ImageView imgHoster;
		ImageView imgTop;
		TextView tvCount;				   
	}

}
