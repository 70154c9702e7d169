/*
 * Keeps the current section's header drawn over the top of the list. On each scroll callback it
 * asks the adapter for the section of the first visible row, then fetches and lays out that header
 * view. It also computes a negative offset when the next header row comes up beneath it, and
 * dispatchDraw paints the header over the rows at that offset. Adapters that don't implement the
 * nested interface get no pinned header.
 */
package com.edu.networkschool.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组标题固定在顶部的ListView：当前第一组的标题画在列表顶部，下一组的标题到达时把它顶上去
 * <p>
 * 适配器需实现 PinnedSectionedHeaderAdapter（见 SectionedBaseAdapter）
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

    private PinnedSectionedHeaderAdapter adapter;
    /**
     * Passed back as convertView on every scroll; null when nothing should be pinned.
     */
    private View pinnedHeader;
    /**
     * Vertical shift of the pinned header, either 0 or negative.
     */
    private int headerOffset;

    public interface PinnedSectionedHeaderAdapter {
        boolean isSectionHeader(int position);

        int getSectionForPosition(int position);

        View getSectionHeaderView(int section, View convertView, ViewGroup parent);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The list listens to its own scrolling, so setting another OnScrollListener from outside
        // replaces this one.
        setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter instanceof PinnedSectionedHeaderAdapter ? (PinnedSectionedHeaderAdapter) adapter : null;
        // A header view from the previous adapter is not handed to the new one.
        pinnedHeader = null;
        super.setAdapter(adapter);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (adapter == null || visibleItemCount == 0 || firstVisibleItem >= totalItemCount) {
            pinnedHeader = null;
            return;
        }
        int section = adapter.getSectionForPosition(firstVisibleItem);
        pinnedHeader = adapter.getSectionHeaderView(section, pinnedHeader, this);
        if (pinnedHeader.getLayoutParams() == null) {
            // The header is drawn here rather than added as a child, so it gets list-style params.
            pinnedHeader.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // Measured to the list's width inside its padding, with unlimited height so the header
        // keeps its own height.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        pinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        pinnedHeader.layout(0, 0, pinnedHeader.getMeasuredWidth(), pinnedHeader.getMeasuredHeight());
        // The next section's header pushes the pinned one up as it reaches it.
        headerOffset = 0;
        // Starts at 1 because child 0 is the first visible row, whose section is already pinned;
        // only the nearest following header matters, hence the break.
        for (int i = 1; i < visibleItemCount; i++) {
            if (adapter.isSectionHeader(firstVisibleItem + i)) {
                int top = getChildAt(i).getTop();
                if (top < pinnedHeader.getMeasuredHeight()) {
                    // Header height 40 with the next header's top at 25 gives an offset of -15, so
                    // the pinned header slides 15 px up as the next one arrives.
                    headerOffset = top - pinnedHeader.getMeasuredHeight();
                }
                break;
            }
        }
        invalidate();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedHeader != null) {
            int saved = canvas.save();
            canvas.translate(getPaddingLeft(), headerOffset);
            canvas.clipRect(0, 0, pinnedHeader.getMeasuredWidth(), pinnedHeader.getMeasuredHeight());
            pinnedHeader.draw(canvas);
            canvas.restoreToCount(saved);
        }
    }
}
