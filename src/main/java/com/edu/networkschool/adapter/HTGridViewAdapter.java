/*
 * Drives a grid of tag buttons whose selected look is drawn from each TagModel's flag. Unless the
 * type is Single, item 0 acts as "select all": tapping it sets or clears every item. Tapping any
 * other item toggles it, then sets item 0 to whether items 1 onward are all selected. In Single
 * mode, a tap leaves only the tapped item selected, and every tap ends with notifyDataSetChanged
 * so buttons are redrawn from the updated flags.
 */
package com.edu.networkschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.edu.networkschool.R;
import com.edu.networkschool.entity.TagModel;
import com.edu.networkschool.global.EnumCollect;

import java.util.List;

import org.xutils.common.util.LogUtil;

//通用的GridViewAdapter
public class HTGridViewAdapter extends BaseAdapter {

    public List<TagModel> models;
    private Context context;
    private EnumCollect.HTGridViewEnum type;
    private String spTypes ;

    public List<TagModel> getModels() {
        return models;
    }

    /**
     * Leaves type null, which click handling treats the same as the multi-select mode.
     */
    public HTGridViewAdapter(Context context , List<TagModel> datas){
        this.context = context;
        models = datas;
    }

    public HTGridViewAdapter(Context context , List<TagModel> datas , EnumCollect.HTGridViewEnum _type ){
        this.context = context;
        models = datas;
        this.type = _type;
    }

    @Override
    public int getCount() {
        return models == null ? 0 : models.size();
    }

    @Override
    public TagModel getItem(int position) {
        return models == null || models.size() == 0 ? null : models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ItemView holder;
        TagModel model = getItem( position );
        if (convertView == null){
            holder = new ItemView();
            convertView  = LayoutInflater.from( context ).inflate( R.layout.activity_add_tags_item , null) ;
            holder.btn_item = (Button)  convertView.findViewById( R.id.btn_item );
            convertView.setTag( holder );
        }else {
           holder = (ItemView)  convertView.getTag();
        }
        holder.btn_item.setText( model.getName() );
        // Drawn from the model on each call, so a recycled button shows the state of the item it
        // now holds.
        holder.btn_item.setSelected( model.isSelected() );
        final ItemView view1 = holder ;
        holder.btn_item.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (type == null || !type.equals(EnumCollect.HTGridViewEnum.Single)) {

                    if (position == 0) {

                        // The button's current look decides the direction: a selected "all" button
                        // clears every item, and an unselected one selects every item.
                        if( view1.btn_item.isSelected() ){

                            for (int i = 0; i < models.size(); i++) {
                                models.get(i).setSelected(false);
                            }
                        }else {

                            for (int i = 0; i < models.size(); i++) {
                                models.get(i).setSelected(true);
                            }
                        }

                    } else {
                        //单独选中 取消 或 选中
                        if( view1.btn_item.isSelected() ){

                            models.get( position ).setSelected( false);
                        }else {

                            models.get( position ).setSelected( true );
                        }

						LogUtil.e("是否全选中"+isAllChoose());
						// Example: with four items and items 1 and 2 selected, tapping item 3
						// selects it, isAllChoose returns true, and item 0 becomes selected too.
						// Tapping item 2 afterwards clears it and item 0 again.
						models.get(0).setSelected(isAllChoose());     //除第一项外若都选中 则第一项也选中 否则取消

					}

                }else {

                    if (type.equals( EnumCollect.HTGridViewEnum.Single)) {
                        for (int i =0 ; i <models.size() ; i++){
                            models.get( i ).setSelected( false );
                        }

                        models.get( position ).setSelected( true );
                    }
                }
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

	/**
	 * Skips index 0, the "select all" entry, so a list holding only that item returns true.
	 */
	private boolean isAllChoose() {

		for (int i = 1; i < models.size(); i++) {
			if (models.get(i).isSelected() == false) {
				return false;
			}
		}
		return true;
	}

	public final class ItemView{

        private Button btn_item;

    }
}
