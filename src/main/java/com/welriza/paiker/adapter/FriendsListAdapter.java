/*
 * Lists friends with avatars under letter headers and supports a fast-scroll index through
 * SectionIndexer. A row draws a header when its letter differs from the previous row's letter.
 * getSections collects those same letter changes, so both assume the list is already grouped by
 * letter. Section lookups compare a character code against the first character of each letter.
 */
package com.welriza.paiker.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.welriza.paiker.R;
import com.welriza.paiker.obj.FriendObj;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class FriendsListAdapter extends BaseListAdapter<FriendObj> implements SectionIndexer {
	public FriendsListAdapter(Context context, ArrayList<FriendObj> list) {
		super(context, list, R.drawable.default_head);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_item_friends, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_letter = (TextView) convertView.findViewById(R.id.tv_letter);
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		FriendObj friend = mList.get(position);
		// Example: letters A, A, B show the header on rows 0 and 2 and hide it on row 1; both
		// branches set visibility because the row may be recycled.
		if (position == 0) {
			holder.tv_letter.setVisibility(View.VISIBLE);
			holder.tv_letter.setText(friend.getLetter());
		} else {
			String lastCatalog = mList.get(position - 1).getLetter();
			if (friend.getLetter().equals(lastCatalog)) {
				holder.tv_letter.setVisibility(View.GONE);
			} else {
				holder.tv_letter.setVisibility(View.VISIBLE);
				holder.tv_letter.setText(friend.getLetter());
			}
		}

		holder.tv_name.setText(mList.get(position).getName());
		ImageLoader.getInstance().displayImage(friend.getHead(), holder.iv_head, options);

		return convertView;
	}

	private class ViewHolder {
		TextView tv_letter;
		ImageView iv_head;
		TextView tv_name;
	}

	@Override
	public Object[] getSections() {
		// Returns null for an empty list; otherwise one entry per run of equal letters, in list
		// order, so a letter repeated in separate runs appears twice.
		String[] nStr = null;
		if (getCount() == 0) {
			nStr = null;
		} else {
			ArrayList<String> mIndexList = new ArrayList<String>();
			FriendObj friend = mList.get(0);
			mIndexList.add(friend.getLetter());
			int count = getCount();
			for (int i = 1; i < count; i++) {
				FriendObj lication1 = mList.get(i);
				int precount = i - 1;
				FriendObj lication = mList.get(precount);
				if (!lication.getLetter().equals(lication1.getLetter())) {
					mIndexList.add(lication1.getLetter());
				}
			}
			int size = mIndexList.size();
			nStr = new String[size];
			for (int i = 0; i < size; i++) {
				nStr[i] = mIndexList.get(i);
			}
		}
		return nStr;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// sectionIndex is treated as a character: '#' maps to the top, any other value returns the
		// first row whose letter starts with that character, or -1 if none does.
		if (sectionIndex == '#') {
			return 0;
		} else {
			for (int i = 0; i < getCount(); i++) {
				String name = mList.get(i).getLetter();
				if (!TextUtils.isEmpty(name) && name.charAt(0) == sectionIndex) {
					return i;
				}
			}

			return -1;
		}
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}
}
