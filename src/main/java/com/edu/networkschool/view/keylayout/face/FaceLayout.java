/*
 * Builds one grid page for each block of up to 20 faces from SmileUtils.FACES and hands the pages
 * to the parent pager. Each page's adapter covers one slice of the array plus a trailing delete
 * cell. A tap is forwarded to the onFaceInput listener as that cell's string item.
 */
package com.edu.networkschool.view.keylayout.face;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.edu.networkschool.R;
import com.edu.networkschool.view.keylayout.GridLayout;
import com.edu.networkschool.view.keylayout.KeyViewPager;

/**
 * 表情面板：每页 3 行 7 列，20 个表情加一个删除键
 * <p>
 * 点击表情回调其名字（SmileUtils 中的字段名，如 ee_1），点击删除键回调 "delete_expression"
 */
public class FaceLayout extends KeyViewPager {

    private static final int COLUMNS = 7;
    private static final int FACES_PER_PAGE = 20;
    private static final String DELETE = "delete_expression";
    private onFaceInput onFaceInput;

    public interface onFaceInput {
        void inputContent(String filename);
    }

    public FaceLayout(Context context) {
        super(context);
        // With 35 faces this makes two pages, covering indices 0–19 and 20–34; end is capped at
        // the array length for the last page.
        for (int first = 0; first < SmileUtils.FACES.length; first += FACES_PER_PAGE) {
            GridLayout page = new GridLayout(context);
            page.setHorizontalNum(COLUMNS);
            page.setAdapter(new FaceAdapter(first, Math.min(first + FACES_PER_PAGE, SmileUtils.FACES.length)));
            page.setOnItemClickListener(new GridLayout.setOnItemClickListener() {
                @Override
                public void onItemClick(Object item) {
                    if (onFaceInput != null) {
                        onFaceInput.inputContent((String) item);
                    }
                }
            });
            addItemView(page);
        }
        // Shows the pages built above, so it has to come after every addItemView call.
        setPagerAdapter();
    }

    public void setOnFaceInput(onFaceInput onFaceInput) {
        this.onFaceInput = onFaceInput;
    }

    /**
     * 一页表情：下标 first 到 end-1 的表情，最后一格是删除键
     */
    private class FaceAdapter extends BaseAdapter {

        private int first;
        private int end;

        FaceAdapter(int first, int end) {
            this.first = first;
            this.end = end;
        }

        @Override
        public int getCount() {
            // One more than the slice, for the delete cell: 21 cells on the first page, 16 on the
            // second.
            return end - first + 1;
        }

        @Override
        public Object getItem(int position) {
            // On the second page (first = 20, end = 35), position 0 gives "ee_21" and position 15
            // is the delete cell; face names carry no brackets.
            return position == end - first ? DELETE : "ee_" + (first + position + 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Once the cell is inflated or reused, its image index is first + position, one less
            // than the number getItem puts after "ee_"; the last cell shows the delete image
            // instead.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_key_face_gridview_item, parent, false);
            }
            ((ImageView) convertView.findViewById(R.id.iv_face)).setImageResource(
                    position == end - first ? R.drawable.delete_expression : SmileUtils.FACES[first + position]);
            return convertView;
        }
    }
}
