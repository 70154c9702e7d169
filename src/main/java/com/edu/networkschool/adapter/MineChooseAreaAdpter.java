/*
 * Fills a grid of area cells with each AreaModel's county name, and shows or hides an arrow on
 * every cell according to the flag given at construction. Cells are reused through ViewHolders,
 * which keeps the text and arrow views found when a cell is first inflated.
 */
package com.edu.networkschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.networkschool.R;
import com.edu.networkschool.entity.AreaModel;

import java.util.List;

//选择地区的 gridView
public class MineChooseAreaAdpter extends BaseAdapter {

    public List<AreaModel> areas;
    private Context context;
    /**
     * Fixed at construction, and it applies to all cells alike.
     */
    private boolean isShow;  //显示箭头

    public List<AreaModel> getModels() {
        return areas;
    }

    public MineChooseAreaAdpter(Context context , List<AreaModel> areas , boolean _isShow){
        this.context = context;
        this.areas = areas;
        this.isShow = _isShow;
    }

    @Override
    public int getCount() {
        return areas == null ? 0 : areas.size();
    }

    @Override
    public AreaModel getItem(int position) {
        // Returns null for a null or empty list. getCount is 0 in that case, so the grid asks for
        // no rows.
        return areas == null || areas.size() == 0 ? null : areas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {



        ViewHolders holders ;
        if (convertView == null){

            convertView  = LayoutInflater.from( context ).inflate( R.layout.activity_mine_choose_area_header_item , null);

            holders = new ViewHolders();

            holders.btn_item = (TextView) convertView.findViewById( R.id.tv_area );
            holders.arrow = (ImageView) convertView.findViewById( R.id.arrow);

            convertView.setTag(holders);
        }else {
            holders = (ViewHolders) convertView.getTag();
        }

        // Reads the list directly by position rather than through getItem, so it relies on the
        // list holding that index.
        holders.btn_item.setText( areas.get( position ).getCounty());

        if (isShow){
            holders.arrow.setVisibility(View.VISIBLE);
        }else {
            holders.arrow.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolders{

        TextView btn_item;
        ImageView arrow;
    }

}
