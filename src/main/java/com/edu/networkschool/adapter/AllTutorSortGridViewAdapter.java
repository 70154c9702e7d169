/*
 * Builds the sort-option buttons of a grid from a list of TagModel, where each button's selected
 * look follows its model's selected flag. At construction, showView reads the saved "order"
 * preference and pre-selects item 0 for "MarkCount desc" or item 1 for "CreateTime desc". In
 * Single mode, a click makes the tapped item the only selected one, redraws the grid and hands the
 * item to the registered GridItemListener. In any other mode, clicks change selection without
 * calling the listener.
 */
package com.edu.networkschool.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.edu.networkschool.R;
import com.edu.networkschool.entity.TagModel;
import com.edu.networkschool.global.BaseApplication;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.global.Listener;
import com.edu.networkschool.utils.SharedpreferncesUtil;

import java.util.List;

//所有家教筛选的内层GridView
public class AllTutorSortGridViewAdapter extends BaseAdapter {

    /**
     * Holds the same list object the caller passed in, so flags changed by clicks are visible to
     * whoever reads it back through getModels.
     */
    public List<TagModel> models;
    private Context context;
    private EnumCollect.HTGridViewEnum type;
    public  Listener.GridItemListener listener;

    /**
     * Compared with the stored "order" preference in showView to choose which item starts
     * selected.
     */
    private String score = "MarkCount desc";  //匹配度降序
    private String CreateTime = "CreateTime desc"; //时间降序


    public List<TagModel> getModels() {
        return models;
    }

    public AllTutorSortGridViewAdapter(Context context, List<TagModel> datas){
        this.context = context;
        models = datas;

        showView();      //重置默认点中
    }

    public AllTutorSortGridViewAdapter(Context context, List<TagModel> datas , EnumCollect.HTGridViewEnum _type ){
        this.context = context;
        models = datas;
        this.type = _type;
        showView();      //重置默认点中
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
    public View getView( final int position, View view, ViewGroup viewGroup) {

        ItemView holder = null ;
        final TagModel model = getItem( position );

        // The label and click handler are set on every call, so a recycled view acts for its
        // current position.
        if (view == null){

            holder = new ItemView();

            view  = LayoutInflater.from( context ).inflate( R.layout.activity_add_tags_item , null) ;

            holder.btn_item = (Button)  view.findViewById( R.id.btn_item );
            view.setTag( holder );

        }else {
           holder = (ItemView)  view.getTag();
        }
        holder.btn_item.setText( model.getName() );
        final ItemView  view1  = holder ;
        holder.btn_item.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A null type also lands in this branch, so the two-argument constructor gives
                // this multi-select behaviour.
                if (type == null || !type.equals( EnumCollect.HTGridViewEnum.Single )){

                    // The button is matched by its displayed text, not by its position. Tapping
                    // the "时间排序" button selects every item if that button was unselected, or
                    // clears every item if it was selected.
                    if (view1.btn_item.getText().toString().equals( "时间排序" )) {

                        if( view1.btn_item.isSelected() ){

                            for (int i =0 ; i <models.size() ; i++){
                                models.get( i ).setSelected( false);
                            }
                        }else {

                            for (int i =0 ; i <models.size() ; i++){

                                models.get( i ).setSelected( true );
                            }
                        }

                        // Needed because each button reads its model's flag only in getView;
                        // without a redraw, the other buttons would keep their old look.
                        notifyDataSetChanged();  //刷新

                    }else {

                        // Only this button's own state is flipped directly, and no redraw follows
                        // here.
                        view1.btn_item.setSelected(!view1.btn_item.isSelected());
                        models.get( position ).setSelected( true );
                    }


                }else {

                        // Clearing every flag before setting the tapped one keeps at most one item
                        // selected in this mode.
                        if (type.equals( EnumCollect.HTGridViewEnum.Single)) {
                            for (int i =0 ; i <models.size() ; i++){
                                models.get( i ).setSelected( false );
                            }

                            models.get( position ).setSelected( true);
                            notifyDataSetChanged();
                        }

                        // The listener is optional. When it is set, it receives the tapped model
                        // after the flags have been updated.
                        if (listener != null){
                            listener.click(  models.get( position));
                        }
                }
            }
        });

        // Applied on every call, so a recycled button shows the flag of the model it now holds.
        holder.btn_item.setSelected( model.isSelected() );

        return view;
    }



    /**
     * Runs only from the constructors. The list must hold at least two items when the saved order
     * is "CreateTime desc", and at least one for "MarkCount desc". An empty or unmatched
     * preference leaves every flag as it was passed in.
     */
    private void showView(){

        String spOrder = SharedpreferncesUtil.getInstance().getString( BaseApplication.getContext(),"order",null );
        if (!TextUtils.isEmpty( spOrder )){
            if (spOrder.equals(score))
            {
                models.get( 0 ).setSelected( true );

            }else if(spOrder.equals( CreateTime )){

                models.get( 1 ).setSelected( true );
            }

        }
    }

    public void setListener(Listener.GridItemListener listener) {
        this.listener = listener;
    }


    public final class ItemView{

        private Button btn_item;

    }
}
