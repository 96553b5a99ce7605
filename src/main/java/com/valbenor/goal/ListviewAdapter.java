/*
 * Binds a list of ContactDetail to contact_list_item rows, reusing recycled rows through a
 * ViewHolder kept in the view's tag. Each row's check box writes through to its ContactDetail and
 * keeps checkedItemIndexArray in step, as positions in the list shown at the time. upDateEntries
 * swaps the list and redraws but leaves checkedItemIndexArray as it is, so the positions stored
 * there refer to whatever list was shown when they were checked.
 */
package com.valbenor.goal;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Contact rows of SmsActivity, each with a check box; the positions of checked rows are kept in
 * checkedItemIndexArray.
 */
public class ListviewAdapter extends BaseAdapter {

	Activity activity;
	public ArrayList<ContactDetail> list;

	/**
	 * Holds each checked position once, in the order checked; unchecking removes it.
	 */
	public ArrayList<Integer> checkedItemIndexArray = new ArrayList<Integer>();

	public ListviewAdapter(Activity activity, ArrayList<ContactDetail> list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			convertView = inflater.inflate(R.layout.contact_list_item, parent, false);

			holder = new ViewHolder();
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.emailOrPhone = (TextView) convertView.findViewById(R.id.emailOrPhone);
			holder.photo = (ImageView) convertView.findViewById(R.id.photo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ContactDetail contactDetail = list.get(position);

		holder.name.setText(contactDetail.getName());
		holder.emailOrPhone.setText(contactDetail.getEmailOrPhone());
		// A contact without a photo gets the default contact_photo drawable, so a recycled row
		// never keeps another contact's picture.
		if (contactDetail.getImage() != null) {
			holder.photo.setImageBitmap(contactDetail.getImage());
		} else {
			holder.photo.setImageResource(R.drawable.contact_photo);
		}

		// A recycled row shows its own contact's state before it listens again
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setChecked(contactDetail.isChecked());
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				contactDetail.setChecked(isChecked);
				// The boxing matters: remove(Object) drops the value, while remove(int) would drop
				// by index. For example, position 3 in [3, 7] is removed as a value, where
				// remove(3) would be out of range.
				Integer index = Integer.valueOf(position);
				if (!isChecked) {
					checkedItemIndexArray.remove(index);
				} else if (!checkedItemIndexArray.contains(index)) {
					checkedItemIndexArray.add(index);
				}
			}
		});

		return convertView;
	}

	public void upDateEntries(ArrayList<ContactDetail> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	private class ViewHolder {
		CheckBox checkBox;
		TextView name;
		TextView emailOrPhone;
		ImageView photo;
	}
}
