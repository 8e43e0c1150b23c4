/*
 * Binds each Profile to the profile_row layout, showing either a create-new entry or a stored
 * profile's name and mode. Taps on the row's icon are routed back to the owning activity through
 * IProfileActivityListener. Row contents come from the list the owner fills, while ArrayAdapter's
 * own list sets the row count.
 */
package com.lanlenix.mid.clients.android;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlenix.mid.clients.android.ProfileActivity.Profile;
import com.lanlenix.mid.clients.mobileid.settings.Setting;

import java.util.List;

/**
 * An adapter that inflates a custom layout view for each {@link Profile }
 *
 */
public class ProfileAdapter extends ArrayAdapter<Profile> {
	private List<Profile> mProfiles;
	private IProfileActivityListener mListener;

	public ProfileAdapter(Context context, int textViewResourceId, List<Profile> aProfiles, IProfileActivityListener aListener) {
		// The superclass starts with an empty list and counts rows from items added to it later,
		// while getView reads row contents from mProfiles.
		super(context, textViewResourceId);
		mProfiles = aProfiles;
		mListener = aListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.profile_row, null);
		}

		TextView profileNameView = (TextView) v.findViewById(R.id.text1);
		TextView profileTypeView = (TextView) v.findViewById(R.id.text2);
		ImageView profileDeleteImage = (ImageView) v.findViewById(R.id.new_delete);
		// Set on every bind, because a recycled view would otherwise keep the listener for its
		// previous position.
		profileDeleteImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				action(position);
			}
		});

		Profile profile = mProfiles.get(position);
		if (profile != null) {
			if (profile.isNewProfile()) {
				if (profileNameView != null) {
					profileNameView.setText(R.string.create_new_profile);
				}

				if (profileTypeView != null) {
					profileTypeView.setText(R.string.create_new_profile_details);
				}
				if (profileDeleteImage != null) {
					profileDeleteImage.setImageResource(R.drawable.ic_action_new);
				}

			} else {
				if (profileNameView != null) {
					profileNameView.setText(profile.getHandler().getProfileName());
				}

				if (profileTypeView != null) {
					// CHALLENGE and SYNCHRONIZED get localized labels; any other mode shows its
					// toString text.
					if (profile.getHandler().getClientMode() == Setting.Value.CHALLENGE) {
						profileTypeView.setText(getContext().getResources().getString(R.string.mech_type_challenge));
					} else if (profile.getHandler().getClientMode() == Setting.Value.SYNCHRONIZED) {
						profileTypeView.setText(getContext().getResources().getString(R.string.mech_type_sync));
					} else {
						profileTypeView.setText(profile.getHandler().getClientMode().toString());
					}
				}
				if (profileDeleteImage != null) {
					profileDeleteImage.setImageResource(R.drawable.ic_action_discard);
				}
			}
		}

		return v;
	}

	protected void action(int position) {
		Log.d("TruId", "ProfileActivity: position clicked: " + position);
		Profile profile = mProfiles.get(position);
		// On the create row the icon starts a new profile; on a stored profile it asks to delete
		// it.
		if (profile.isNewProfile()) {
			mListener.createNewProfile();
		} else {
			mListener.deleteProfile(profile.getHandler());
		}
	}

}
