/*
 * Drives an expandable list whose groups are the header strings and whose children are the
 * LastMinData lists stored in a map under each header. Group rows show the title with an up or
 * down arrow, while child rows rebuild an item_notifications view inside their container on each
 * bind. Tapping Book stores the child in FragmentBook's static lastMinData and then calls back
 * into the owning NotificationFragment.
 */
package com.lanvivo.CafeIndiya.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvivo.CafeIndiya.FragmentBook;
import com.lanvivo.CafeIndiya.NotificationFragment;
import com.lanvivo.CafeIndiya.R;
import com.lanvivo.skeleton.LastMinData;

import java.util.ArrayList;
import java.util.HashMap;

public class LastMinAdapter extends BaseExpandableListAdapter{

	private final NotificationFragment notificationFragment;
	private Context _context;
	/**
	 * Each header must also be a key of _listDataChild, or getChild and getChildrenCount throw
	 * NullPointerException.
	 */
	private ArrayList<String> _listDataHeader; // header titles
	// child data in format of header title, child title
	private HashMap<String, ArrayList<LastMinData>> _listDataChild;

	public LastMinAdapter(NotificationFragment notificationFragment, Context context,
                          ArrayList<String> listDataHeader,
                          HashMap<String, ArrayList<LastMinData>> listChildData) {
		this.notificationFragment = notificationFragment;
		this._context = context;
		this._listDataHeader = listDataHeader;
		this._listDataChild = listChildData;
	}

	@Override
	public LastMinData getChild(int groupPosition, int childPosititon) {
		return this._listDataChild.get(this._listDataHeader.get(groupPosition))
				.get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		final LastMinData childData = getChild(groupPosition, childPosition);

		if (convertView == null) {
		 LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(this._context.LAYOUT_INFLATER_SERVICE);
            // Only this outer child layout is reused; the item content inside it is replaced on
            // every bind below.
            convertView = infalInflater.inflate(R.layout.fragment_notifications_child, null);

		}


        LinearLayout linearLayItem = (LinearLayout) convertView.findViewById(R.id.linearLayItem);
        LinearLayout linearLayHeader = (LinearLayout) convertView.findViewById(R.id.linearLayHeader);
        View mView = convertView.findViewById(R.id.mView);
        // A recycled row still holds the item added on its last bind, so it is emptied before a
        // fresh item view is added.
        linearLayItem.removeAllViews();
        View notificationItemView = LayoutInflater.from(_context).inflate(
                R.layout.item_notifications, null);
        // The header strip inside the child layout shows only above the first child of each group.
        if (childPosition == 0) {
            linearLayHeader.setVisibility(View.VISIBLE);
        } else {
            linearLayHeader.setVisibility(View.GONE);
        }

        TextView txtStylist = (TextView) notificationItemView.findViewById(R.id.txtStylist);
        TextView txtTime = (TextView) notificationItemView.findViewById(R.id.txtTime);
        TextView txtService = (TextView) notificationItemView.findViewById(R.id.txtService);
        TextView txtCost = (TextView) notificationItemView.findViewById(R.id.txtCost);
        TextView txtBook = (TextView) notificationItemView.findViewById(R.id.txtBook);
        TextView txtPatch= (TextView) notificationItemView.findViewById(R.id.txtPatch);


        txtStylist.setText(childData.getName());
        txtTime.setText(childData.getStart_time());
        txtService.setText(childData.getText());

		// Cost "1" shows nothing, "2" shows Free, and any other value is shown after a pound sign,
		// so "12.50" becomes "£12.50"; a null cost throws here.
		if (childData.getCost().equals("1")) {
			txtCost.setText("");
        } else if (childData.getCost().equals("2")) {
			txtCost.setText("Free");
        } else {
			txtCost.setText("\u00A3" + childData.getCost());
        }
		// Only a patch-test value of "0" clears txtPatch; any other value leaves the text from the
		// layout.
		if (childData.getPatchTest().equals("0")) {
			txtPatch.setText("");
        }
		txtBook.setText("Book");

		txtBook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chosen item is stored in the static field first, so it is already in place
				// when onClickBook runs.
				FragmentBook.lastMinData = childData;
				notificationFragment.onClickBook();
			}
		});

        linearLayItem.addView(notificationItemView);
        // The divider view shows only under the last child of the group, e.g. at child position 2
        // of a three-child group.
        if(childPosition==_listDataChild.get(_listDataHeader.get(groupPosition)).size()-1)
        {
            mView.setVisibility(View.VISIBLE);
        }
        else
        {
            mView.setVisibility(View.GONE);
        }

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return this._listDataChild.get(this._listDataHeader.get(groupPosition))
				.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this._listDataHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this._listDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String headerTitle = (String) getGroup(groupPosition);
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(this._context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.fragment_notification_group, null);
		}

        TextView textViewDate = (TextView) convertView.findViewById(R.id.textViewDate);
		ImageView imageViewArrow = (ImageView) convertView.findViewById(R.id.imageViewArrow);
		View mView = convertView.findViewById(R.id.mView);

		// An expanded group shows the up arrow and hides its divider, which the group's last child
		// row then draws; a collapsed group shows the down arrow and its own divider.
		if (isExpanded) {
			imageViewArrow.setImageResource(R.drawable.arrow_up_new);

			mView.setVisibility(View.GONE);
		}
		else
		{
			mView.setVisibility(View.VISIBLE);
			imageViewArrow.setImageResource(R.drawable.arrow_down_new);

		}
        textViewDate.setText(headerTitle);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they are not stable across data changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
