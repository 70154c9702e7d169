/*
 * Flattens sections into one list: each section adds a header row followed by getCountForSection
 * rows, and every list position is mapped back to a section and an offset within it by walking the
 * sections from the start. getCount, getItem, getItemId, getView and the view-type methods all
 * rely on that mapping. Header rows answer null, id 0 and TYPE_HEADER. Subclasses supply only the
 * per-section counts, items and views.
 */
package com.edu.networkschool.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.edu.networkschool.view.PinnedHeaderListView;

/**
 * 分组适配器：每组一个标题行加 getCountForSection 个内容行，依次排成一个列表
 * <p>
 * 子类按 (组, 组内位置) 提供数据和视图；配合 PinnedHeaderListView 固定组标题
 */
public abstract class SectionedBaseAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedSectionedHeaderAdapter {

    /**
     * Two view types let the list recycle header views only for headers and item views only for
     * items, matching getViewTypeCount's 2.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        int count = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            // The +1 is the header row, so sections of 2 and 0 items give 3 + 1 = 4 rows.
            count += getCountForSection(section) + 1;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return isSectionHeader(position) ? null
                : getItem(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public long getItemId(int position) {
        return isSectionHeader(position) ? 0
                : getItemId(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int section = getSectionForPosition(position);
        if (isSectionHeader(position)) {
            return getSectionHeaderView(section, convertView, parent);
        }
        return getItemView(section, getPositionInSectionForPosition(position), convertView, parent);
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isSectionHeader(int position) {
        // A row is a header when its offset works out to -1, which is the first row of each
        // section.
        return getPositionInSectionForPosition(position) == -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        int start = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            // end is one past the section's last row; with counts 2 and 3, section 0 spans rows 0
            // to 2 and section 1 spans rows 3 to 6.
            int end = start + getCountForSection(section) + 1;
            if (position < end) {
                return section;
            }
            start = end;
        }
        // Positions past the last row fall back to the last section; with no sections this returns
        // -1.
        return getSectionCount() - 1;
    }

    /**
     * @return 该行在组内的位置，组标题行为 -1
     */
    private int getPositionInSectionForPosition(int position) {
        int start = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            int end = start + getCountForSection(section) + 1;
            if (position < end) {
                // The header is subtracted too: with counts 2 and 3, position 4 gives 4 - 3 - 1 =
                // 0, the first item of section 1, and position 3 gives -1, its header.
                return position - start - 1;
            }
            start = end;
        }
        // Past the end the result is -1, so such positions count as headers.
        return -1;
    }
}
