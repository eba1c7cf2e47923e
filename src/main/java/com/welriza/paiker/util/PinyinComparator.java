/*
 * Sorts friend entries by the first character of their letter field. Entries with an empty letter
 * come first, letters outside 'A'..'z' come after ordinary letters, and ties fall back to
 * comparing the first characters.
 */
package com.welriza.paiker.util;

import android.text.TextUtils;

import com.welriza.paiker.obj.FriendObj;

import java.util.Comparator;

public class PinyinComparator implements Comparator<FriendObj> {

	@Override
	public int compare(FriendObj lhs, FriendObj rhs) {

		int flag = -1;
		// An empty lhs letter returns -1 whatever rhs holds. A non-empty lhs against an empty rhs
		// returns 1.
		if (!TextUtils.isEmpty(lhs.getLetter())) {
			if (TextUtils.isEmpty(rhs.getLetter())) {
				flag = 1;
			} else {
				// For example, "#" (35) against "A" gives 1, so symbol-led entries sort after
				// letter-led ones.
				if (!isNormalType(lhs)) {
					if (isNormalType(rhs)) {
						return 1;
					}
				} else if (!isNormalType(rhs)) {
					return flag;
				}

				if (lhs.getLetter().charAt(0) > rhs.getLetter().charAt(0)) {
					flag = 1;
				} else if (lhs.getLetter().charAt(0) >= rhs.getLetter().charAt(0)) {
					flag = 0;
				}
			}
		}
		return flag;
	}

	public boolean isNormalType(FriendObj f) {
		boolean isNormal = true;

		if (!TextUtils.isEmpty(f.getLetter())) {
			int temp = f.getLetter().charAt(0);
			// Codes 65..122 span 'A' to 'z', including the few punctuation characters between 'Z'
			// and 'a'. An empty letter counts as normal.
			if ((temp > 122) || (temp < 65)) {
				isNormal = false;
			}
		}

		return isNormal;
	}

}
