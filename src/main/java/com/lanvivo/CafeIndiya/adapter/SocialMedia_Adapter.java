/*
 * Shows a list of social-media entries, each a name with an icon, from two parallel lists read at
 * the same index. Rows are recycled through a ViewHolder stored as the view's tag, so the child
 * views are looked up only once for each inflated row.
 */
package com.lanvivo.CafeIndiya.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvivo.CafeIndiya.R;

import java.util.ArrayList;

public class SocialMedia_Adapter extends BaseAdapter {

	public LayoutInflater inflater = null;
	private ArrayList<String> n_names;
	private ArrayList<Integer> i_images;

	public SocialMedia_Adapter(Context context, ArrayList<String> names,
			ArrayList<Integer> images) {
		inflater = LayoutInflater.from(context);
		this.n_names = names;
		// images holds drawable resource ids; the count follows names, so images must be at least
		// as long.
		this.i_images = images;

	}

	@Override
	public int getCount() {
		return n_names.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns the position itself, not an entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listviewdata_social_media,
					null);
			holder.social_text = (TextView) convertView
					.findViewById(R.id.social_text);
			holder.social_image = (ImageView) convertView
					.findViewById(R.id.social_image);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.social_text.setText(n_names.get(position));
		
		holder.social_image
		.setImageResource(i_images.get(position));
		
		return convertView;
	}

	
	static class ViewHolder {
		TextView social_text;
		ImageView social_image;
	}

}
