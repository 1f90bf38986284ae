/*
 * Feeds an expandable price list from three parallel lists: group titles, and for each group a
 * list of service names and a list of prices at the same indices. Group and child views are looked
 * up purely by position. setInflater must be called before the list asks for any view, since the
 * constructor leaves the inflater unset.
 */
package com.lanvivo.CafeIndiya.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvivo.CafeIndiya.R;

import java.util.ArrayList;

public class PriceAdapter extends BaseExpandableListAdapter {
	/**
	 * child and childPrices hold the lists of whichever group getChildView handled last; each call
	 * overwrites them.
	 */
	private ArrayList<String> child, childPrices, parentItems;
	private LayoutInflater inflater;
	private ArrayList<Object> childItems, prices;

	public PriceAdapter(ArrayList<String> parents, ArrayList<Object> children, ArrayList<Object> cost) {
		this.parentItems = parents;
		this.childItems = children;
		this.prices = cost;
	}

	public void setInflater(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		Log.d("Here", childItems.toString());
		// Each element of childItems and prices is cast to a list of strings, so callers must
		// store one ArrayList<String> per group, with the price list at least as long as the name
		// list.
		child = (ArrayList<String>) childItems.get(groupPosition);
		childPrices = (ArrayList<String>) prices.get(groupPosition);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_price_list, null);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.service_name);
		textView.setText(child.get(childPosition));
		textView = (TextView) convertView.findViewById(R.id.service_price);
		// Prices are stored as bare numbers in text and shown with a leading pound sign; for
		// example "4.50" is displayed as £4.50.
		textView.setText("\u00a3" + childPrices.get(childPosition));
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The child count comes only from the names list.
		return ((ArrayList<String>) childItems.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return parentItems.size();
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_price_header, parent, false);
		}

		TextView textView = (TextView) convertView.findViewById(R.id.header_title);
		textView.setText(parentItems.get(groupPosition));
		ImageView mImg = (ImageView) convertView.findViewById(R.id.imageViewArrow);
		// The arrow follows the expanded state that the list passes in, so it stays correct after
		// a view is recycled.
		if (isExpanded)
			mImg.setImageResource(R.drawable.arrow_down_white);
		else
			mImg.setImageResource(R.drawable.arrow_neww);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}
}
