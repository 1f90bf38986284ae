/*
 * Lists promotion headings and, on a tap, routes by the row's id to a recommend-a-friend screen, a
 * special-offers screen or a loyalty card screen, each swapped into frame_maincontainer. The five
 * lists are parallel and read at the same index, and the count follows headingList. For a loyalty
 * card, the row's id, secret, completion value, message and title are first written to the default
 * shared preferences. Three static flags record which kind of screen was last opened and are reset
 * whenever a new adapter is built.
 */
package com.lanvivo.CafeIndiya.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvivo.CafeIndiya.LoyaltyCardNew_Fragment;
import com.lanvivo.CafeIndiya.R;
import com.lanvivo.CafeIndiya.Recommendfriend_Fragment;
import com.lanvivo.CafeIndiya.SpecialOfferFragment;

import java.util.ArrayList;

public class PromotionAdapter extends BaseAdapter {

	/**
	 * The flags are static, so every instance shares them and they can be read without an adapter
	 * reference; this class only ever sets share_click to false.
	 */
	public static boolean recommend_click;
	public static boolean share_click;
	public static boolean loyalty_click;

	public LayoutInflater inflater = null;
	private ArrayList<String> headingList, idList, secretList, completeList,
			message;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	Context context;
	FragmentManager fragmentManager;

	public PromotionAdapter(Context context, FragmentManager fragmentManager,
			ArrayList<String> headingList, ArrayList<String> idList,
			ArrayList<String> secretList, ArrayList<String> completeList,
			ArrayList<String> message) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		editor = preferences.edit();
		this.headingList = headingList;
		this.idList = idList;
		this.secretList = secretList;
		this.completeList = completeList;
		this.message = message;
		this.fragmentManager = fragmentManager;
		
		recommend_click = false;
		share_click = false;
		loyalty_click = false;
		
	}

	@Override
	public int getCount() {
		return headingList.size();
	}

	@Override
	public Object getItem(int position) {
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
			convertView = inflater.inflate(R.layout.listviewdata_promotion,
					null);
			holder.title_text = (TextView) convertView.findViewById(R.id.titl);
			holder.id_level = (TextView) convertView
					.findViewById(R.id.level_id);
			holder.secret = (TextView) convertView.findViewById(R.id.secret);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title_text.setText(headingList.get(position));
		// The position is stored on the row under the level_id key and read back in the listener,
		// so a recycled row acts on the item it currently shows, not the one it was created for.
		convertView.setTag(R.id.level_id,position);
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
					int position = (Integer) view.getTag(R.id.level_id);
					// "0000" opens the recommend screen, "000" the special offers, "-1" marks an empty card list
					switch (idList.get(position)) {
					// Both special ids set recommend_click, so the flags alone do not tell the
					// recommend and special-offer screens apart.
					case "0000":
						share_click = false;
						loyalty_click = false;
						recommend_click = true;
						Recommendfriend_Fragment recommendFragment = new Recommendfriend_Fragment();
						FragmentTransaction transactionA = fragmentManager
								.beginTransaction();
						transactionA.replace(R.id.frame_maincontainer,
								recommendFragment);
						transactionA.commit();
						break;
					case "000":
						share_click = false;
						loyalty_click = false;
						recommend_click = true;
						SpecialOfferFragment specialOfferFragment = new SpecialOfferFragment();
						FragmentTransaction transactionB = fragmentManager
								.beginTransaction();
						transactionB.replace(R.id.frame_maincontainer,
								specialOfferFragment);
						transactionB.commit();
						break;
					default:
						// The id -1 shows a toast and opens nothing; any other id is treated as a
						// loyalty card.
						if (idList.get(position).equalsIgnoreCase("-1")) {
							Toast.makeText(context, "Card list is empty",
									Toast.LENGTH_SHORT).show();
						} else {
							share_click = false;
							loyalty_click = true;
							recommend_click = false;
							editor.putString("s_get_id", idList.get(position));
							editor.putString("s_get_secret",
									secretList.get(position));
							editor.putString("s_complete",
									completeList.get(position));
							editor.putString("s_message", message.get(position));
							editor.putString("s_title",
									headingList.get(position));
							// commit writes synchronously, so the values are stored before the
							// fragment transaction starts.
							editor.commit();
							
							
							LoyaltyCardNew_Fragment loyalty_fragment = new LoyaltyCardNew_Fragment();
							// replace removes whatever fragment is in the container, and nothing
							// is added to the back stack.
							FragmentTransaction transaction = fragmentManager.beginTransaction();
							transaction.replace(R.id.frame_maincontainer, loyalty_fragment);
							transaction.commit();
							
							
						}
						break;
					}
				
				
			}
		});

		return convertView;
	}

	public class ViewHolder {
		TextView title_text, id_level, secret;
	}

}
