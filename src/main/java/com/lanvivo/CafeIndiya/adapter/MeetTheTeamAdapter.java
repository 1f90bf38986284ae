/*
 * Feeds an expandable list where each group is a title from parentItems with exactly one child
 * showing a description and a Glide-loaded photo. Child data is read by group position from
 * childDescription and childImageUrl, so both lists must be at least as long as parentItems. The
 * constructor leaves the inflater unset, so setInflater has to be called before the list requests
 * any view. Tapping a child opens PhotoViewActivity with that group's image URL, passed through
 * its static mUrl field.
 */
package com.lanvivo.CafeIndiya.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanvivo.CafeIndiya.PhotoViewActivity;
import com.lanvivo.CafeIndiya.R;

import java.util.ArrayList;

public class MeetTheTeamAdapter extends BaseExpandableListAdapter {
    private LayoutInflater inflater;

    private ArrayList<String> parentItems, childDescription, childImageUrl;
    private Context context;


    public MeetTheTeamAdapter(Context context, ArrayList<String> parents,
                          ArrayList<String> childdescription,
                          ArrayList<String> childImageUrls) {

        this.context = context;
        this.parentItems = parents;
        this.childDescription = childdescription;
        this.childImageUrl=childImageUrls;

    }

    /**
     * Must run before the first getGroupView or getChildView, which inflate through this field and
     * fail with a NullPointerException if it is null.
     */
    public void setInflater(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null, as getGroup does; views are built from the lists directly.
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child and group id is 0, with hasStableIds reporting false.
        return 0;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_meet_the_team, null);
        }

        TextView sTv = (TextView) convertView.findViewById(R.id.meet_the_team_description);
        // childPosition is ignored: group 2's child shows childDescription.get(2) and
        // childImageUrl.get(2).
        sTv.setText(childDescription.get(groupPosition));
        ImageView sImg = (ImageView) convertView
                .findViewById(R.id.meet_the_team_image);



        Glide.with(context).load(childImageUrl.get(groupPosition)).diskCacheStrategy(
                DiskCacheStrategy.ALL)
                .into(sImg);
        // Each bind replaces the click listener with one bound to this group's position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PhotoViewActivity.mUrl =childImageUrl.get(groupPosition).toString();
                Intent mIntent = new Intent(context, PhotoViewActivity.class);
                context.startActivity(mIntent);
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // One child per group, matching the by-group lookups in getChildView.
        return 1;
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
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {


        if (convertView == null) {

            convertView = inflater.inflate(
                    R.layout.listview_meet_the_team_header, parent, false);
        }

        TextView textView = (TextView) convertView
                .findViewById(R.id.meet_the_team_header_title);
        textView.setText(parentItems.get(groupPosition));

        ImageView image = (ImageView) convertView.findViewById(R.id.meet_the_team_imageViewArrow);

        // The arrow is set on every bind because recycled headers keep their last image.
        if (isExpanded)
            image.setImageResource(R.drawable.arrow_down_white);
        else
            image.setImageResource(R.drawable.arrow_neww);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }


}
