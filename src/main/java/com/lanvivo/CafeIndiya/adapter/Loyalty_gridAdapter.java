/*
 * Builds one image cell per card-detail entry for a grid, picking the drawable from whether the
 * entry's card is in LoyaltyCardNew_Fragment.storedCardsList, its type and its visit number.
 * Stored stamp entries show user_share for visits "1" to "12", stored non-stamp entries show
 * star_1, and unstored entries show a cross for stamps or offer_icon otherwise. Each call creates
 * a fresh ImageView that wraps its content.
 */
package com.lanvivo.CafeIndiya.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lanvivo.CafeIndiya.LoyaltyCardNew_Fragment;
import com.lanvivo.CafeIndiya.R;
import com.lanvivo.skeleton.CardDetail_Class;

import java.util.ArrayList;

public class Loyalty_gridAdapter extends BaseAdapter {

    private Context mContext;
    int[] gridimageId;
    ArrayList<CardDetail_Class> visitar;
    /**
     * Written only when a stored stamp entry has visit "1", holding the star_1 resource id as text
     * read back from the view tag; other cells leave its earlier value.
     */
    String backgroundImageName;


    /**
     * The list is kept by reference, so edits the caller makes to it appear when the grid next
     * refreshes.
     */
    public Loyalty_gridAdapter(Context c, ArrayList<CardDetail_Class> visitArray, int[] imageIds) {

        this.mContext = c;
        this.visitar = visitArray;
        this.gridimageId = imageIds;
    }

    public int getCount() {
        // One cell per entry; an empty list gives an empty grid.
        return visitar.size();
    }

    public Object getItem(int position) {

        // Returns the position as a boxed Integer, not the card entry, so getItem(2) gives 2.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view on every call means convertView is never reused; FIT_CENTER keeps the whole
        // drawable inside the cell.
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
                AbsListView.LayoutParams.WRAP_CONTENT));

        // Membership uses contains on the card value, so it rests on that value's equals; if the
        // stored list is empty, every entry takes the not-stored branch.
        if (LoyaltyCardNew_Fragment.storedCardsList.contains(visitar.get(position).getCard())) {
            // Type and visit checks ignore case, so "Stamp" and "STAMP" both count as stamp.
            if (visitar.get(position).gettype().equalsIgnoreCase("stamp")) {

                // Visit "1" also tags the view with the star_1 id before setting
                // backgroundImageName; visits "2" to "12" only set the image. A visit such as "0"
                // or "13" matches nothing and the cell stays blank.
                if (visitar.get(position).getVisit().equalsIgnoreCase("1")) {
                    imageView.setImageResource(R.drawable.user_share);
                    imageView.setTag(R.drawable.star_1);
                    backgroundImageName = String.valueOf(imageView.getTag());

                } else if (visitar.get(position).getVisit().equalsIgnoreCase("2")) {
                    imageView.setImageResource(R.drawable.user_share);
                } else if (visitar.get(position).getVisit().equalsIgnoreCase("3")) {

                    imageView.setImageResource(R.drawable.user_share);

                } else if (visitar.get(position).getVisit().equalsIgnoreCase("4")) {
                    imageView.setImageResource(R.drawable.user_share);

                } else if (visitar.get(position).getVisit().equalsIgnoreCase("5")) {
                    imageView.setImageResource(R.drawable.user_share);

                } else if (visitar.get(position).getVisit().equalsIgnoreCase("6")) {
                    imageView.setImageResource(R.drawable.user_share);

                } else if (visitar.get(position).getVisit().equalsIgnoreCase("7")) {
                    imageView.setImageResource(R.drawable.user_share);

                } else if (visitar.get(position).getVisit().equalsIgnoreCase("8")) {
                    imageView.setImageResource(R.drawable.user_share);

                } else if (visitar.get(position).getVisit().equalsIgnoreCase("9")) {
                    imageView.setImageResource(R.drawable.user_share);

                } else if (visitar.get(position).getVisit().equalsIgnoreCase("10")) {
                    imageView.setImageResource(R.drawable.user_share);

                } else if (visitar.get(position).getVisit().equalsIgnoreCase("11")) {
                    imageView.setImageResource(R.drawable.user_share);

                } else if (visitar.get(position).getVisit().equalsIgnoreCase("12")) {
                    imageView.setImageResource(R.drawable.user_share);

                }
            } else {
                // A stored entry of any other type shows star_1 whatever its visit value.
                imageView.setImageResource(R.drawable.star_1);
            }
        } else {
            // Within visits "1" to "12" only the type changes the image: a stamp at visit "5" gets
            // cross, an offer at visit "5" gets offer_icon. Other visit values leave the cell
            // blank.
            if (visitar.get(position).getVisit().equalsIgnoreCase("1")) {

                if (visitar.get(position).gettype().equalsIgnoreCase("stamp")) {

                    imageView.setImageResource(R.drawable.cross);
                } else {
                    imageView.setImageResource(R.drawable.offer_icon);
                }

            } else if (visitar.get(position).getVisit().equalsIgnoreCase("2")) {
                if (visitar.get(position).gettype().equalsIgnoreCase("stamp")) {

                    imageView.setImageResource(R.drawable.cross);
                } else {
                    imageView.setImageResource(R.drawable.offer_icon);
                }

            } else if (visitar.get(position).getVisit().equalsIgnoreCase("3")) {
                if (visitar.get(position).gettype().equalsIgnoreCase("stamp")) {

                    imageView.setImageResource(R.drawable.cross);
                } else {
                    imageView.setImageResource(R.drawable.offer_icon);
                }

            } else if (visitar.get(position).getVisit().equalsIgnoreCase("4")) {
                if (visitar.get(position).gettype().equalsIgnoreCase("stamp")) {

                    imageView.setImageResource(R.drawable.cross);
                } else {
                    imageView.setImageResource(R.drawable.offer_icon);
                }

            } else if (visitar.get(position).getVisit().equalsIgnoreCase("5")) {
                if (visitar.get(position).gettype().equalsIgnoreCase("stamp")) {

                    imageView.setImageResource(R.drawable.cross);
                } else {
                    imageView.setImageResource(R.drawable.offer_icon);
                }

            } else if (visitar.get(position).getVisit().equalsIgnoreCase("6")) {
                if (visitar.get(position).gettype().equalsIgnoreCase("stamp")) {

                    imageView.setImageResource(R.drawable.cross);
                } else {
                    imageView.setImageResource(R.drawable.offer_icon);
                }

            } else if (visitar.get(position).getVisit().equalsIgnoreCase("7")) {
                if (visitar.get(position).gettype().equalsIgnoreCase("stamp")) {

                    imageView.setImageResource(R.drawable.cross);
                } else {
                    imageView.setImageResource(R.drawable.offer_icon);
                }

            } else if (visitar.get(position).getVisit().equalsIgnoreCase("8")) {
                if (visitar.get(position).gettype().equalsIgnoreCase("stamp")) {

                    imageView.setImageResource(R.drawable.cross);
                } else {
                    imageView.setImageResource(R.drawable.offer_icon);
                }

            } else if (visitar.get(position).getVisit().equalsIgnoreCase("9")) {
                if (visitar.get(position).gettype().equalsIgnoreCase("stamp")) {

                    imageView.setImageResource(R.drawable.cross);
                } else {
                    imageView.setImageResource(R.drawable.offer_icon);
                }

            } else if (visitar.get(position).getVisit().equalsIgnoreCase("10")) {
                if (visitar.get(position).gettype().equalsIgnoreCase("stamp")) {

                    imageView.setImageResource(R.drawable.cross);
                } else {
                    imageView.setImageResource(R.drawable.offer_icon);
                }

            } else if (visitar.get(position).getVisit().equalsIgnoreCase("11")) {
                if (visitar.get(position).gettype().equalsIgnoreCase("stamp")) {

                    // Visit "11" is the one stamp case that uses cross_latest instead of cross.
                    imageView.setImageResource(R.drawable.cross_latest);
                } else {
                    imageView.setImageResource(R.drawable.offer_icon);
                }

            } else if (visitar.get(position).getVisit().equalsIgnoreCase("12")) {
                if (visitar.get(position).gettype().equalsIgnoreCase("stamp")) {

                    imageView.setImageResource(R.drawable.cross);
                } else {
                    imageView.setImageResource(R.drawable.offer_icon);
                }

            }
        }

        // The returned view is a new one each time, so cells are rebuilt on every scroll.
        return imageView;
    }
}
