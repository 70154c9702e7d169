/*
 * Fills each row of the home page's tutoring task list from a TaskListModel: grade, subject,
 * student name, description, area, view count, image count, a gender icon, a status badge, a
 * thumbnail and a time label. The time label is worked out from each task's begin time against a
 * server time that callers supply through setServiceTime. Rows reuse inflated views through
 * AllTutorHolder, so child views are looked up once per inflated row and then filled from the task
 * at the current index.
 */
package com.edu.networkschool.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.networkschool.R;
import com.edu.networkschool.entity.TaskListModel;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.help.ImgHelper;
import com.edu.networkschool.utils.DateUtils;
import com.edu.networkschool.utils.QiNiuUtil;

import java.util.List;

//主页TabIndex所有家教内部Adaper
public class AlltutoringAdapter extends BaseAdapter {

    /**
     * Must not be null, because getCount and getItem read it without a check.
     */
    private List<TaskListModel> tasklist;
    private Context mContext;

    /**
     * Stays 0 until setServiceTime is called, and is passed unchanged to DateUtils.getAllTutorTiem
     * for every row.
     */
    private long ServiceTime;     //服务器时间


    public AlltutoringAdapter( Context context , List<TaskListModel> tasklist )
    {
        this.tasklist = tasklist;
        this.mContext = context;
    }

    public void setServiceTime(long serviceTime) {
        ServiceTime = serviceTime;
    }

    @Override
    public int getCount() {
        return tasklist.size();
    }

    @Override
    public Object getItem( int i ) {

        return tasklist.get( i );
    }

    @Override
    public long getItemId( int i ) {

        return i;
    }

    /**
     * Only swaps the list reference; the caller must call notifyDataSetChanged for the list view
     * to redraw from the new data.
     */
    public void setData( List<TaskListModel> tasklist ){
        this.tasklist  = tasklist;

    }

    @Override
    public View getView( int i , View view , ViewGroup viewgroup ) {

        AllTutorHolder holder = null ;
        if (view == null)
        {
            view = View.inflate( mContext , R.layout.task_list_item , null);

            holder = new AllTutorHolder();

            holder.iv_icon = (ImageView) view.findViewById( R.id.iv_icon );  //图片
            holder.tv_state = (TextView) view.findViewById( R.id.tv_state ); //几年级
            holder.tv_type = (TextView) view.findViewById( R.id.tv_type ); //学科
            holder.tv_time = (TextView) view.findViewById( R.id.tv_time ); //时间
            holder.tv_des = (TextView) view.findViewById( R.id.tv_des );   //简述
            holder.tv_name = (TextView) view.findViewById( R.id.tv_name );  //姓名
            holder.tv_count = (TextView) view.findViewById( R.id.tv_count);   //查看
            holder.image_num = (TextView) view.findViewById( R.id.image_num ); //图片数
            holder.tv_address = (TextView) view.findViewById( R.id.tv_address ); //地址
            holder.tv_tutorship = (TextView) view.findViewById( R.id.tv_tutorship);  //家教
            holder.iv_male = (ImageView) view.findViewById( R.id.iv_male );  //男女标示


            view.setTag( holder );

        }else {
            holder = (AllTutorHolder) view.getTag();
        }

        // The task is read by index from whatever list is current, so a list set through setData
        // is used from the next getView call on.
        TaskListModel model  = tasklist.get( i );
        //年级
            holder.tv_state.setText( EnumCollect.StudyStage.valueOf( model.getStudyStage() ).toString() );
            // A gender of 1 picks the male icon; any other value, including 0, picks the female
            // one.
            if (model.getGender() == 1)
            {
                //男
                holder.iv_male.setImageResource( R.drawable.list_task_usersex_man );
            }else {
                //否则  女头像
                holder.iv_male.setImageResource( R.drawable.list_task_usersex_woman );
            }
            // The view count is shown as its decimal text.
            holder.tv_count.setText( new StringBuilder(  ).append( model.getTaskCount() ).toString() );

            // Statuses 1 to 3 each take their label from EnumCollect.TaskStatus, together with a
            // matching colour: red text on the waiting background, black on the taken one, and the
            // blue colour resource on the in-coaching one.
            switch (model.getTaskStatus()){
                case 1:
                    //待抢单
                    holder.tv_tutorship.setText( EnumCollect.TaskStatus.valueOf( model.getTaskStatus() ).toString() );
                    holder.tv_tutorship.setTextColor( Color.RED );
                    holder.tv_tutorship.setBackgroundResource( R.drawable.list_statetip_bg_waiting );
                    break;
                case 2:
                    //已抢单
                    holder.tv_tutorship.setText( EnumCollect.TaskStatus.valueOf( model.getTaskStatus() ).toString() );
                    holder.tv_tutorship.setBackgroundResource( R.drawable.list_statetip_bg_hasbeen );
                    holder.tv_tutorship.setTextColor( Color.BLACK );
                    break;
                case 3:
                    //辅导中
                    holder.tv_tutorship.setText( EnumCollect.TaskStatus.valueOf( model.getTaskStatus() ).toString() );
                    holder.tv_tutorship.setBackgroundResource( R.drawable.list_statetip_bg_incoaching );
                    holder.tv_tutorship.setTextColor( mContext.getResources().getColor( R.color.blue ) );
                    break;
                    default:
                        break;
            }

            // The subject text comes from mapping the numeric value through
            // EnumCollect.FontStyle.valueOf.
            holder.tv_type.setText( EnumCollect.FontStyle.valueOf( model.getFontStyle() ).toString() );
            String timeformart = DateUtils.getAllTutorTiem( ServiceTime , model.getBeginTime() );
            holder.tv_time.setText( timeformart );
            holder.tv_address.setText( model.getFromAreaID() );
            holder.image_num.setText( String.valueOf( model.getImageCount() ) );
            holder.tv_name.setText( model.getStudentName() );
            holder.tv_des.setText( model.getDescription() );
            // The context is cast to Activity here, so the adapter must be built with an Activity.
            // The image URL is first passed through QiNiuUtil.getRectangle300.
            ImgHelper.set( (Activity) mContext , holder.iv_icon  , QiNiuUtil.getRectangle300( model.getFileUrl() ));

        return view;
    }



    /**
     * Kept on each row's tag, so findViewById runs only when a row is first inflated.
     */
    class  AllTutorHolder{

        TextView  tv_state ;    /*年级*/
        TextView  tv_type;    /*学科*/
        TextView  tv_time;    /*时间*/
        TextView  tv_des;   /*简述描诉*/
        TextView  tv_name;  /*姓名*/
        TextView  tv_count; /*查看次数*/
        TextView  tv_tutorship; /*家教*/
        TextView  tv_address; /*地址*/
        TextView  image_num;  /*图片个数*/

        ImageView iv_icon;  /*图标*/
        ImageView iv_male;  /*男*/
    }
}
