/*
 * Shows personal messages as list rows with the message text above its time, reusing rows through
 * a ViewHolder kept in the view tag. The list sits in a static field shared by all instances, and
 * count, items and views are all read from it.
 */
package com.lanvivo.CafeIndiya.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanvivo.CafeIndiya.R;
import com.lanvivo.skeleton.PersonalMessageData;

import java.util.List;

public class MessageAdapter extends ArrayAdapter<PersonalMessageData> {

    /**
     * Static, so each new adapter replaces the list every earlier instance reads.
     */
    public static List<PersonalMessageData> itemList;
    private final Context context;
    private LayoutInflater inflater = null;

    public MessageAdapter(Context context, List<PersonalMessageData> itemList) {
        super(context, R.layout.item_message, itemList);
        this.itemList = itemList;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public PersonalMessageData getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Inflation and view lookups happen only for fresh rows; recycled rows get their holder
        // back from the tag.
        if (convertView == null) {
            try {
                convertView = inflater.inflate(R.layout.item_message, parent, false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            holder = new ViewHolder();
            holder.titl = (TextView) convertView.findViewById(R.id.titl);
            holder.belowtext = (TextView) convertView.findViewById(R.id.belowtext);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final PersonalMessageData mData = itemList.get(position);
        // Both texts are set on each bind so a recycled row never keeps an earlier message.
        holder.titl.setText(mData.getMessage());
        holder.belowtext.setText(mData.getTime());

        return convertView;
    }

    static class ViewHolder {
        public TextView titl, belowtext;
    }
}
