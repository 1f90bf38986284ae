/*
 * Adapts a list of strings to dropdown rows: each new row inflates dropdown_listdata once, keeps
 * its TextView in a ViewHolder tag, and on reuse only resets the text for the new position.
 */
package com.lanvivo.CafeIndiya.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvivo.CafeIndiya.R;

import java.util.ArrayList;

public class Dropdown_Adapter extends BaseAdapter {
	
	ArrayList<String> gender;
	Context context;
	private LayoutInflater inflater=null;

	public Dropdown_Adapter(Context context, ArrayList<String> gender) {
	
		this.gender=gender;
		this.context = context;
		inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return gender.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position index itself, not the string, just as getItemId does.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public   class ViewHolder
	{
		TextView tv;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	 ViewHolder holder; 
		View vi=convertView;
		// Recycled rows skip inflation and findViewById; their holder comes back from the tag set
		// when they were first built.
		if (convertView == null) 
		{
			holder=new ViewHolder();
			vi = inflater.inflate(R.layout.dropdown_listdata, null);
			holder.tv = (TextView) vi.findViewById(R.id.textView);
			vi.setTag(holder);
		} 
		else
		{
			holder = (ViewHolder) vi.getTag();
		}
		
		holder.tv.setText(gender.get(position));

		return vi;
	}
}
