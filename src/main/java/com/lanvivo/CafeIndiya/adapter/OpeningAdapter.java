/*
 * Renders a list of expandable opening-hours cards, one per OpeningData, each with a header, a
 * footer and a block of day/time rows built from its inner list. getView binds a fresh or recycled
 * row through a ViewHolder, rebuilds the day rows, and picks the open or closed state from the
 * item's select flag. Tapping a card's header flips that flag on the shared data object and calls
 * notifyDataSetChanged, so the next getView pass applies the new visibility. The first card reads
 * the flag inverted, so it starts open.
 */
package com.lanvivo.CafeIndiya.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvivo.CafeIndiya.R;
import com.lanvivo.skeleton.OpeningData;
import com.lanvivo.skeleton.OpeningDataInner;

import java.util.List;

public class OpeningAdapter extends ArrayAdapter<OpeningData> {

	/**
	 * The same list is handed to the superclass; getCount and getItem read it directly, so changes
	 * made to it show after notifyDataSetChanged.
	 */
	public List<OpeningData> itemList;
	private final Context context;

	public OpeningAdapter(Context context, List<OpeningData> openingList) {
		super(context, R.layout.item_opening, openingList);
		this.itemList = openingList;
		this.context = context;

		// Field initializers run before the constructor body wherever they sit in the class, so
		// the null initializer of inflater below runs first and this assignment is the value kept.
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public OpeningData getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private LayoutInflater inflater = null;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View vi = convertView;
		ViewHolder holder;
		if (convertView == null) {
			try {
				vi = inflater.inflate(R.layout.item_opening, parent, false);
			} catch (Exception e) {
				e.printStackTrace();
			}

			holder = new ViewHolder();
			holder.imageViewArrow = (ImageView) vi
					.findViewById(R.id.imageViewArrow);
			holder.linearDay = (LinearLayout) vi.findViewById(R.id.linearDay);
			holder.txtFooter = (TextView) vi.findViewById(R.id.txtDay8);
			holder.txtHeader = (TextView) vi
					.findViewById(R.id.mTextViewUserName);
			holder.ll1 = (RelativeLayout) vi.findViewById(R.id.ll1);
			holder.ll2 = (LinearLayout) vi.findViewById(R.id.ll2);
			holder.mView = (View) vi.findViewById(R.id.mView);
			holder.mView1 = (View) vi.findViewById(R.id.mView1);

			vi.setTag(holder);
		} else
			holder = (ViewHolder) vi.getTag();

		final OpeningData mData = itemList.get(position);
		// Only the first row shows mView; a recycled row must have it hidden again, hence both
		// branches.
		if (position == 0) {
			holder.mView.setVisibility(View.VISIBLE);
		} else {
			holder.mView.setVisibility(View.GONE);
		}

		holder.txtHeader.setText(mData.getHeader());
		holder.txtFooter.setText(mData.getFooter());
		// A recycled row still holds the previous item's day rows, so they are cleared before the
		// inner list is added; otherwise rows would pile up on every rebind.
		holder.linearDay.removeAllViews();
		for (OpeningDataInner openingDataInner : mData.getInnerList()) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View addView = inflater.inflate(R.layout.item_opening_day, null);

			TextView txtDay = (TextView) addView.findViewById(R.id.txtDay);
			TextView txtTime = (TextView) addView.findViewById(R.id.txTime);
			txtDay.setText(openingDataInner.getDay());
			txtTime.setText(openingDataInner.getTime());
			holder.linearDay.addView(addView);
		}

		// The first item is shown expanded unless it has been toggled
		if (position == 0)

		{
			if (!mData.isSelect()) {
				holder.imageViewArrow.setImageResource(R.drawable.arrow_down_white);
				holder.ll2.setVisibility(View.VISIBLE);
			} else {
				holder.imageViewArrow.setImageResource(R.drawable.arrow_neww);
				holder.ll2.setVisibility(View.GONE);
			}
		} else {
			// For other rows the flag means open: an item at position 2 with isSelect false is
			// closed, and one tap sets it true so the rebuilt row shows ll2 with the down arrow.
			if (mData.isSelect()) {
				holder.imageViewArrow.setImageResource(R.drawable.arrow_down_white);
				holder.ll2.setVisibility(View.VISIBLE);
			} else {
				holder.imageViewArrow.setImageResource(R.drawable.arrow_neww);
				holder.ll2.setVisibility(View.GONE);
			}
		}

		final ViewHolder holder2 = holder;
		holder.ll1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The flag lives on the data object, not the view, so the state survives row
				// recycling; only the arrow changes here, and ll2 is updated by the getView pass
				// that notifyDataSetChanged triggers.
				mData.setSelect(!mData.isSelect());
				if (mData.isSelect()) {
					holder2.imageViewArrow.setImageResource(R.drawable.arrow_down_white);
				} else {
					holder2.imageViewArrow.setImageResource(R.drawable.arrow_neww);
				}
				notifyDataSetChanged();
			}
		});

		return vi;
	}

	static class ViewHolder {
		public ImageView imageViewArrow;
		public TextView txtFooter;
		public TextView txtHeader;
		public LinearLayout ll2, linearDay;
		public RelativeLayout ll1;
		public View mView;
		public View mView1;
	}
}
