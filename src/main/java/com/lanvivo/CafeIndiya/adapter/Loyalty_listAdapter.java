/*
 * Fills list rows from card-detail entries, showing a text and an icon only for entries typed
 * offer and hiding both for every other type. An offer's icon depends on whether its card is in
 * LoyaltyCardNew_Fragment.storedCardsList, falling back to the image array at the row's position.
 */
package com.lanvivo.CafeIndiya.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvivo.CafeIndiya.LoyaltyCardNew_Fragment;
import com.lanvivo.CafeIndiya.R;
import com.lanvivo.skeleton.CardDetail_Class;

import java.util.ArrayList;

public class Loyalty_listAdapter extends BaseAdapter {
    ArrayList<CardDetail_Class> result;
    public class Holder
    {
        TextView tv;
        ImageView img;

    }
    Context context;
    int[] imageId;
    ArrayList<String> storedCardsList;
    private LayoutInflater inflater = null;


    /**
     * The images array is indexed by row position, so it must be longer than the position of any
     * unstored offer or getView throws ArrayIndexOutOfBoundsException.
     */
    public Loyalty_listAdapter(Context context, ArrayList<CardDetail_Class> cardDetails, int[] images)
    {
        result=cardDetails;
        this.context=context;
        imageId=images;
        inflater = ( LayoutInflater )this.context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount()
    {
        return result.size();
    }

    @Override
    public Object getItem(int position)
    {
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        Holder holder=new Holder();
        View rowView;

        // A row is inflated on each call and convertView is ignored; a null parent means the
        // layout's root layout params are not applied.
        rowView = inflater.inflate(R.layout.listviewdata, null);
        holder.tv=(TextView) rowView.findViewById(R.id.textView1);
        holder.img=(ImageView) rowView.findViewById(R.id.imageView1);

            if (result.get(position).gettype().equalsIgnoreCase("offer")){
                // Offers whose card is already stored get the star image
                if (LoyaltyCardNew_Fragment.storedCardsList.contains(result.get(position).getCard())) {

                    holder.img.setImageResource(R.drawable.star);
                    holder.tv.setText(result.get(position).getDetail());


                }else {

                    holder.tv.setText(result.get(position).getDetail());
                    // An unstored offer at position 3 shows imageId[3].
                    holder.img.setImageResource(imageId[position]);
                }

            }else {

                // Non-offer rows still take a row view; only its text and image are hidden.
                holder.img.setVisibility(View.GONE);
                holder.tv.setVisibility(View.GONE);

            }


        return rowView;
    }
}
