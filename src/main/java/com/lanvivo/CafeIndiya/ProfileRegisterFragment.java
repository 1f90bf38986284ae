/*
 * Reuses the profile update screen as the register screen, changing only its login key and header
 * text. When it is reached from the profile page, it also shows a back arrow that returns there.
 */
package com.lanvivo.CafeIndiya;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ProfileRegisterFragment extends ProfileUpdateFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		// Set after the parent's onCreateView has run, so it replaces any value that method put in
		// login_key.
		login_key = "register_login";
		MenuNew.textViewHeader.setText("Register");

		// The back arrow replaces the menu icon only when YourProfileFragment has flagged a
		// register tap; otherwise the header icons are left as they are.
		if (YourProfileFragment.register_click == true) {
			MenuNew.imageViewBack.setVisibility(View.VISIBLE);
			MenuNew.imageViewMenu.setVisibility(View.INVISIBLE);
			MenuNew.imageViewBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					FragmentTransaction transaction = getFragmentManager().beginTransaction();
					transaction.replace(R.id.frame_maincontainer, new YourProfileFragment());
					transaction.commit();
				}
			});
		}
		return rootView;
	}
}
