/*
 * Binds review records to list rows showing rating, summary, stylist line, user name and visit
 * date, and lets each row switch between a collapsed and an expanded form when its header is
 * tapped. Rows are recycled through a ViewHolder kept in the view tag, so every bind resets each
 * visibility it touches. The expanded flag is stored on the ReviewData item through isSelect and
 * setSelect, so it survives scrolling and recycling. Images load with Glide into a small or a
 * large image view, and tapping the large one opens PhotoViewActivity with its URL.
 */
package com.lanvivo.CafeIndiya.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanvivo.CafeIndiya.PhotoViewActivity;
import com.lanvivo.CafeIndiya.R;
import com.lanvivo.skeleton.ReviewData;

import java.util.List;

public class ListAdapterReview extends ArrayAdapter<ReviewData> {

    /**
     * Static, so all instances share one list, and each construction replaces it; count, items and
     * views all read from this field.
     */
    public static List<ReviewData> itemList;
    private final Context context;
    private LayoutInflater inflater = null;
    private FragmentManager fragmentManager;


    /**
     * The same list and row layout go to ArrayAdapter; the inflater is fetched once here and
     * reused by every getView call.
     */
    public ListAdapterReview(Context context, List<ReviewData> itemList, FragmentManager mFragmentManager) {
        super(context, R.layout.item_review_1, itemList);
        this.itemList = itemList;
        this.fragmentManager = mFragmentManager;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public ReviewData getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so an item's id changes when items before it are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // With no recycled row, a new one is inflated and its child views are found once and
        // cached in the holder set as the tag.
        if (convertView == null) {
            try {
                convertView = inflater.inflate(R.layout.item_review_1, parent, false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            holder = new ViewHolder();
            holder.mRelay = (LinearLayout) convertView.findViewById(R.id.mRelay);
            holder.mTextViewDescription = (TextView) convertView.findViewById(R.id.mTextViewDescription);
            holder.mImageViewCamera = (ImageView) convertView.findViewById(R.id.mImageViewCamera);
            holder.mImageViewCamera2 = (ImageView) convertView.findViewById(R.id.mImageViewCamera2);
            holder.mRatingBarStar = (RatingBar) convertView.findViewById(R.id.mRatingBarStar);
            holder.mTextViewReview = (TextView) convertView.findViewById(R.id.mTextViewReview);
            holder.mTextViewStyle = (TextView) convertView.findViewById(R.id.mTextViewStyle);
            holder.mTextViewUserName = (TextView) convertView.findViewById(R.id.mTextViewUserName);
            holder.mTextViewDate = (TextView) convertView.findViewById(R.id.mTextViewDate);
            holder.imageViewArrow = (ImageView) convertView.findViewById(R.id.imageViewArrow);
            holder.mView = convertView.findViewById(R.id.mView);
            holder.mView1 = convertView.findViewById(R.id.mView1);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only the first row shows mView; both branches are needed because a recycled row keeps
        // its earlier visibility.
        final ReviewData mData = itemList.get(position);
        if (position == 0) {
            holder.mView.setVisibility(View.VISIBLE);
        } else {
            holder.mView.setVisibility(View.GONE);
        }
        // The rating text is parsed as a float, so "4.5" shows four and a half stars and a
        // non-numeric value throws NumberFormatException.
        holder.mRatingBarStar.setRating(Float.parseFloat(mData.getRating()));
        holder.mTextViewReview.setText(mData.getReview_summery());
        holder.mTextViewStyle.setText("Service provided by: " + mData.getStylish());
        holder.mTextViewUserName.setText(mData.getUser_name());
        holder.mTextViewDate.setText(mData.getVisit_date());
        holder.mTextViewDescription.setText(mData.getFull_review());
        // Collapsed arrow first; the expanded branch overwrites it.
        holder.imageViewArrow.setImageResource(R.drawable.arrow_neww);

        // Expanded rows show the full description and hide the small image; the large image loads
        // with a progress placeholder, or is hidden when the path is empty.
        if (mData.isSelect()) {
            holder.imageViewArrow.setImageResource(R.drawable.arrow_down_white);
            holder.mImageViewCamera.setVisibility(View.GONE);
            holder.mTextViewDescription.setVisibility(View.VISIBLE);

            if (!mData.getImage_path().equalsIgnoreCase("")) {
                holder.mImageViewCamera2.setVisibility(View.VISIBLE);
                Glide.with(context).load(mData.getImage_path()).fitCenter().diskCacheStrategy(
                        DiskCacheStrategy.ALL).placeholder(R.anim.progress_bar).error(
                        R.drawable.imz_error).into(holder.mImageViewCamera2);
            } else {
                holder.mImageViewCamera2.setVisibility(View.GONE);
            }
        } else {
            // Collapsed rows hide the description and the large image, and show the small image
            // with a camera placeholder only when a path exists.
            holder.imageViewArrow.setImageResource(R.drawable.arrow_neww);
            if (mData.getImage_path().equalsIgnoreCase("")) {
                holder.mImageViewCamera.setVisibility(View.GONE);
            } else {
                Glide.with(context).load(mData.getImage_path()).fitCenter().diskCacheStrategy(
                        DiskCacheStrategy.ALL).placeholder(R.drawable.ic_camera).error(
                        R.drawable.imz_error).into(holder.mImageViewCamera);
                holder.mImageViewCamera.setVisibility(View.VISIBLE);
            }
            holder.mTextViewDescription.setVisibility(View.GONE);
            holder.mImageViewCamera2.setVisibility(View.GONE);
        }

        // Each bind replaces the listener with one for the current item; the URL must go into the
        // static mUrl before the activity starts.
        holder.mImageViewCamera2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PhotoViewActivity.mUrl = mData.getImage_path();
                Intent mIntent = new Intent(context, PhotoViewActivity.class);
                context.startActivity(mIntent);
            }
        });

        // A tap flips the item's flag and then applies the same layout as the bind above, in
        // place; e.g. a collapsed item with an image becomes selected, gets the down arrow, hides
        // the small image and loads the large one. The two copies of this layout logic must stay
        // in step.
        holder.mRelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mData.setSelect(!mData.isSelect());
                if (mData.isSelect()) {
                    holder.imageViewArrow.setImageResource(R.drawable.arrow_down_white);
                    holder.mImageViewCamera.setVisibility(View.GONE);
                    holder.mTextViewDescription.setVisibility(View.VISIBLE);

                    if (!mData.getImage_path().equalsIgnoreCase("")) {
                        holder.mImageViewCamera2.setVisibility(View.VISIBLE);
                        Glide.with(context).load(mData.getImage_path()).fitCenter().diskCacheStrategy(
                                DiskCacheStrategy.ALL).placeholder(R.anim.progress_bar).error(
                                R.drawable.imz_error).into(holder.mImageViewCamera2);
                    } else {
                        holder.mImageViewCamera2.setVisibility(View.GONE);
                    }
                } else {
                    holder.imageViewArrow.setImageResource(R.drawable.arrow_neww);
                    if (mData.getImage_path().equalsIgnoreCase("")) {
                        holder.mImageViewCamera.setVisibility(View.GONE);
                    } else {
                        Glide.with(context).load(mData.getImage_path()).fitCenter().diskCacheStrategy(
                                DiskCacheStrategy.ALL).placeholder(R.drawable.ic_camera).error(
                                R.drawable.imz_error).into(holder.mImageViewCamera);
                        holder.mImageViewCamera.setVisibility(View.VISIBLE);
                    }
                    holder.mTextViewDescription.setVisibility(View.GONE);
                    holder.mImageViewCamera2.setVisibility(View.GONE);
                }
            }
        });
        return convertView;
    }

    /**
     * Holds a row's child views so a recycled row is rebound without repeated lookups.
     */
    static class ViewHolder {
        public LinearLayout mRelay;
        public TextView mTextViewDescription, mTextViewReview, mTextViewStyle, mTextViewUserName, mTextViewDate;
        public ImageView mImageViewCamera, mImageViewCamera2, imageViewArrow;
        public RatingBar mRatingBarStar;
        public View mView, mView1;
    }
}
