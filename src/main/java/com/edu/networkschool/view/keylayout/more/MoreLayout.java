/*
 * Builds one pager page from a list of MoreMode items. setMoreView lays the items out in a
 * four-column GridLayout, and the inner KeyMoreAdpter fills each cell with a MoreView showing an
 * icon and a label. A click goes from the grid to whatever listener is in itemClickListener at
 * that moment, so setOnItemClickListener may be called before or after setMoreView. Each
 * setMoreView call makes a new grid and passes it to addItemView before setPagerAdapter runs.
 */
package com.edu.networkschool.view.keylayout.more;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.edu.networkschool.R;
import com.edu.networkschool.view.keylayout.GridLayout;
import com.edu.networkschool.view.keylayout.KeyViewPager;

import java.util.List;

public class MoreLayout extends KeyViewPager {

    private final static String TAG = "MoreLayout";
    /**
     * Kept from the constructor to build the grid and its adapter and to inflate the cells.
     */
    private Context context;
    /**
     * Item width returned by the grid once it is set to four columns; every MoreView cell gets
     * this width.
     */
    private int moregridItemWidth = 0;
    private GridLayout.setOnItemClickListener itemClickListener;

    public MoreLayout(Context context) {
        super(context);
        this.context = context;
    }

    public MoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MoreLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public void setMoreView(List<MoreMode> models) {
        GridLayout gridLayout = new GridLayout(context);
        // The column count must be set first, because the width it returns is needed before the
        // adapter is built.
        moregridItemWidth = gridLayout.setHorizontalNum(4);
        Log.i(TAG, "gridItemWidth" + moregridItemWidth);
        // subList over the full range gives the adapter a view backed by models rather than a
        // copy, so models should not be structurally changed while the grid uses it.
        gridLayout.setAdapter(new KeyMoreAdpter(models.subList(0, models.size()), context, moregridItemWidth));
        gridLayout.setOnItemClickListener(new GridLayout.setOnItemClickListener() {
            @Override
            public void onItemClick(Object object) {
                // The field is read at click time, so clicks that happen before a listener is set
                // are dropped.
                if (itemClickListener != null)
                    itemClickListener.onItemClick(object);
            }
        });
        addItemView(gridLayout);
        setPagerAdapter();
    }

    public void setOnItemClickListener(GridLayout.setOnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class KeyMoreAdpter extends BaseAdapter {
        List<MoreMode> data;
        Context mcontext;
        private int gridItemWidth;

        public KeyMoreAdpter(List<MoreMode> data, Context mcontext, int gridItemWidth) {
            this.data = data;
            this.mcontext = mcontext;
            this.gridItemWidth = gridItemWidth;
        }

        public void setData(List<MoreMode> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int postion) {
            return data.get(postion);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A cell is inflated and its MoreView sized only when no recycled view is passed in. A
            // recycled view keeps the width it got when it was created and only gets a new image
            // and text.
            ViewHolders myProgressHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mcontext).inflate(
                        R.layout.view_key_more_gridview_time, null);
                myProgressHolder = new ViewHolders();
                myProgressHolder.keyMoreButton = (MoreView) convertView
                        .findViewById(R.id.key_more_view);
                myProgressHolder.keyMoreButton.setWidth(gridItemWidth);
                convertView.setTag(myProgressHolder);
            } else {
                myProgressHolder = (ViewHolders) convertView
                        .getTag();
            }
            myProgressHolder.keyMoreButton.setImageResource(data.get(position)
                    .getResID());
            myProgressHolder.keyMoreButton.setText(data.get(position).getText());
            return convertView;
        }

        class ViewHolders {
            MoreView keyMoreButton;
        }
    }
}
