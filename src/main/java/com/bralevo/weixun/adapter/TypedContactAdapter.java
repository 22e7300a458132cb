package com.bralevo.weixun.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralevo.weixun.R;
import com.bralevo.weixun.bean.Phonebean;
import com.bralevo.weixun.models.ContactItem;
import com.bralevo.weixun.widgets.ContactItemInterface;
import com.bralevo.weixun.widgets.ContactListAdapter;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * The adapter class for the list view. It shows the
 * {@link ContactItemInterface} items in the list with their type and number.
 * </p>
 */
public class TypedContactAdapter extends ContactListAdapter {

	/**
	 * Never read or filled by this class.
	 */
	private List<Phonebean> list = new ArrayList<Phonebean>();

	public TypedContactAdapter(Context context, int resource,
			List<ContactItemInterface> items) {
		super(context, resource, items);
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
		// Non-ContactItem rows keep the text and image from the recycled view.
		if (item instanceof ContactItem) {
			// getType() is printed as returned, e.g. a type of 2 and number 13800138000 give "2:
			// 13800138000".
			ContactItem contactItem = (ContactItem) item;

			// Set the contact's name
			nicknameView.setText(contactItem.getNickName());

			// Show the number prefixed with its type
			fullNameView.setText(contactItem.getType() + ": "
					+ contactItem.getNumber());

			// Set the contact's avatar
			if (contactItem.hasAvatar()) {
				avatar.setImageBitmap(contactItem.getAvatar(this.getContext()));

			} else {
				// Fallback image is R.drawable.user, where the other adapter uses contact_user.
				// The stream is not closed, and decoding happens on every bind.
				InputStream is = this.getContext().getResources()
						.openRawResource(R.drawable.user);
				avatar.setImageBitmap(BitmapFactory.decodeStream(is));
			}
			// Cleared in both branches so both avatar kinds get identical spacing.
			avatar.setPadding(0, 0, 0, 0);
		}
	}

}
