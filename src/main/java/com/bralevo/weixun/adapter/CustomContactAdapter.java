/*
 * Fills one contact row for the list adapter it extends with a nickname, the number, a fixed call
 * icon and an avatar. The nickname turns red when the number appears in the comma-separated
 * "local_call" string kept in default shared preferences. That string is read again for every row,
 * so a change there shows on the next redraw. Rows whose item is not a ContactItem are not written
 * to at all.
 */
package com.bralevo.weixun.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralevo.weixun.R;
import com.bralevo.weixun.models.ContactItem;
import com.bralevo.weixun.widgets.ContactItemInterface;
import com.bralevo.weixun.widgets.ContactListAdapter;

import java.io.InputStream;
import java.util.List;

public class CustomContactAdapter extends ContactListAdapter {

	/**
	 * Default shared preferences of the given context, fetched once in the constructor and read on
	 * each populateDataForRow call.
	 */
	private SharedPreferences preferences = null;

	public CustomContactAdapter(Context context, int resource,
			List<ContactItemInterface> items) {
		super(context, resource, items);
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	@Override
	public void populateDataForRow(View parentView, ContactItemInterface item,
			int position) {

		View infoView = parentView.findViewById(R.id.infoRowContainer);

		// Text views
		TextView fullNameView = (TextView) infoView
				.findViewById(R.id.fullNameView);
		TextView nicknameView = (TextView) infoView
				.findViewById(R.id.nickNameView);
		ImageView avatar = infoView.findViewById(R.id.userImg);
		ImageView imageView = (ImageView) infoView
				.findViewById(R.id.contact_image);
		if (item instanceof ContactItem) {
			ContactItem contactItem = (ContactItem) item;

			// Set the contact's name, red if the number is in the matched list
			nicknameView.setText(contactItem.getNickName());
			// Whole-number test against the comma-separated matched numbers AsyncUpload stores as
			// "local_call" ("a,c,"); with the default "" nothing matches.
			if (("," + preferences.getString("local_call", "")).contains(
					"," + contactItem.getNumber() + ",")) {

				// For example, a stored "135,188," becomes ",135,188,", which contains ",188," for
				// number 188 but not ",35," for number 35, so a partial number never turns red.
				nicknameView.setTextColor(Color.RED);
			} else {
				// Black is set explicitly, so the colour always follows the current number rather
				// than any earlier setting on the same view.
				nicknameView.setTextColor(Color.BLACK);
			}
			// Just pass the number as a phone number
			fullNameView.setText("" + contactItem.getNumber());

			imageView.setImageResource(R.drawable.contact_callimage);
			// Set the contact's avatar
			if (contactItem.hasAvatar()) {
				avatar.setImageBitmap(contactItem.getAvatar(this.getContext()));

			} else {
				// Without a stored avatar, the contact_user drawable is opened as a raw stream and
				// decoded into a bitmap.
				InputStream is = this.getContext().getResources()
						.openRawResource(R.drawable.contact_user);
				avatar.setImageBitmap(BitmapFactory.decodeStream(is));
			}
			// Removes any padding the layout gave the avatar view.
			avatar.setPadding(0, 0, 0, 0);
		}
	}
}
