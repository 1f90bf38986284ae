package com.lanvivo.CafeIndiya.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvivo.CafeIndiya.NavDrawerItem;
import com.lanvivo.CafeIndiya.R;

import java.util.ArrayList;

/**
 * Drawer rows: the icon in R.id.icon and the title in R.id.title. MenuNew reads the title back
 * from R.id.title when a row is tapped. The items live in the ArrayAdapter, so clear() and
 * addAll() replace them.
 */
public class NavDrawerListAdapter extends ArrayAdapter<NavDrawerItem> {

    private LayoutInflater inflater = null;

    public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems) {
        super(context, R.layout.drawer_list_item, navDrawerItems);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.drawer_list_item, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        NavDrawerItem item = getItem(position);
        holder.icon.setImageResource(item.getIcon());
        holder.title.setText(item.getTitle());

        return convertView;
    }

    static class ViewHolder {
        ImageView icon;
        TextView title;
    }
}
