package com.galderel.pinnedheaderlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

/**
 * A ListAdapter made of sections. Each section is one header row followed by its items; the flat
 * list positions are worked out here, subclasses only describe sections and items. As a
 * SectionIndexer it maps the index bar's sections (getSections()) to list positions.
 */
public abstract class PinnedHeaderAdapter extends BaseAdapter implements SectionIndexer {

	private static final int VIEW_TYPE_ITEM = 0;
	private static final int VIEW_TYPE_HEADER = 1;

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getSectionItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	@Override
	public final int getCount() {
		int count = 0;
		int sectionCount = getSectionCount();
		for (int section = 0; section < sectionCount; section++) {
			count += 1 + getCountForSection(section);
		}
		return count;
	}

	/**
	 * No item objects by default; subclasses keep their data themselves.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return isSectionHeader(position) ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		int section = getSectionForPosition(position);
		if (isSectionHeader(position)) {
			return getSectionHeaderView(section, convertView, parent);
		}
		return getSectionItemView(section, getPositionInSectionForPosition(position), convertView, parent);
	}

	/**
	 * Whether the flat position is a section's header row.
	 */
	boolean isSectionHeader(int position) {
		int sectionStart = 0;
		int sectionCount = getSectionCount();
		for (int section = 0; section < sectionCount; section++) {
			if (position == sectionStart) {
				return true;
			}
			if (position < sectionStart) {
				return false;
			}
			sectionStart += 1 + getCountForSection(section);
		}
		return false;
	}

	/**
	 * The section the flat position belongs to (the last section for positions past the end).
	 */
	@Override
	public int getSectionForPosition(int position) {
		int sectionStart = 0;
		int sectionCount = getSectionCount();
		for (int section = 0; section < sectionCount; section++) {
			int sectionEnd = sectionStart + 1 + getCountForSection(section);
			if (position >= sectionStart && position < sectionEnd) {
				return section;
			}
			sectionStart = sectionEnd;
		}
		return Math.max(0, sectionCount - 1);
	}

	/**
	 * The item index inside its section, or -1 for a header row.
	 */
	int getPositionInSectionForPosition(int position) {
		int sectionStart = 0;
		int sectionCount = getSectionCount();
		for (int section = 0; section < sectionCount; section++) {
			int sectionEnd = sectionStart + 1 + getCountForSection(section);
			if (position >= sectionStart && position < sectionEnd) {
				return position - sectionStart - 1;
			}
			sectionStart = sectionEnd;
		}
		return -1;
	}

	/**
	 * The flat position of the section's header row.
	 */
	@Override
	public int getPositionForSection(int section) {
		int position = 0;
		int sectionCount = getSectionCount();
		for (int i = 0; i < section && i < sectionCount; i++) {
			position += 1 + getCountForSection(i);
		}
		return position;
	}
}
