/*
 * Binds TutorListModel rows to the activity_myfavorite_item layout: name, photo loaded by Glide,
 * study-stage label, task count, praise rate and one label chip per font-style code. Rows are
 * recycled through a ViewHolder kept in the view's tag. setData only swaps the list, so the caller
 * must call notifyDataSetChanged to refresh.
 */
package com.edu.networkschool.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.edu.networkschool.R;
import com.edu.networkschool.entity.TutorListModel;
import com.edu.networkschool.global.BaseApplication;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.utils.DensityUtil;
import com.edu.networkschool.utils.QiNiuUtil;
import com.edu.networkschool.utils.StringUtils;

import java.util.List;

/**
 * 
 * 导师列表适配器
 *
 */
public class TutorListAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	
	private List<TutorListModel> tutorListModels;
	
	private Context context;
	
	/**
	 * Chip padding in pixels, used both for setPadding and in the chip width; the constructor ends
	 * by setting both paddings to 2.
	 */
	private int textHorizontalPadding;
	
	private int textVerticalPadding;
	
	public TutorListAdapter(Context context,List<TutorListModel>tutorListModels) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.tutorListModels = tutorListModels;
		textHorizontalPadding = (int) StringUtils.getDimens(R.dimen.text_horizontal_padding);
		textHorizontalPadding = 2;
		textVerticalPadding = (int) StringUtils.getDimens(R.dimen.text_vertical_padding);
		textVerticalPadding = 2;
	}


	/**
	 * Replaces only the list reference; getCount and getView read the new list on the next
	 * refresh.
	 */
	public void setData(List<TutorListModel>tutorListModels){
		this.tutorListModels = tutorListModels;
	}
	@Override
	public int getCount() {
		// Needs a non-null list; null throws NullPointerException here.
		return tutorListModels.size();
	}

	@Override
	public TutorListModel getItem(int position) {
		return tutorListModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("ResourceAsColor")
	public View getView(int position, View convertView, ViewGroup parent) {
		 ViewHolder viewholder;  
	        // Child views are looked up once per inflated row, and later binds reuse the holder.
	        if(convertView==null){  
	            viewholder = new ViewHolder();   
	            convertView = mInflater.inflate(R.layout.activity_myfavorite_item, null);  
	            viewholder.tv_truename = (TextView) convertView.findViewById(R.id.tv_truename);  
	            viewholder.iv_userphoto = (ImageView) convertView.findViewById(R.id.iv_userPhoto);  
	            viewholder.tv_studystage = (TextView) convertView.findViewById(R.id.tv_studystage);  
	            viewholder.tv_fontstyle = (TextView) convertView.findViewById(R.id.tv_fontstyle); 
	            viewholder.tv_goodnum = (TextView) convertView.findViewById(R.id.tv_goodnum);  
	            viewholder.ll_fontStyle = (LinearLayout) convertView.findViewById(R.id.ll_fontStyle); 
	            viewholder.tv_praiseRate = (TextView) convertView.findViewById(R.id.tv_praiseRate);   
	            convertView.setTag(viewholder);  
	        }else{  
	            viewholder = (ViewHolder) convertView.getTag();  
	        }

	        String userPhoto = tutorListModels.get(position).getPhoto();
	        String studystage = tutorListModels.get(position).getApplyStudyStage();
	        String fontstyle = tutorListModels.get(position).getApplyFontStyle();
		  	String praiseRate = String.valueOf(tutorListModels.get(position).getApp_TeacherRole_PraiseRate());
		  	String goodnum = "0";
		  	// If reading the count throws, the row shows "0".
		  	try{
		  		 goodnum = String.valueOf(tutorListModels.get(position).getApp_TeacherRole_HandlerTaskCount());
		  	}catch(Exception e){}
	    	String fonts = "";
	    	// Old labels are removed first because the row may be recycled.
	    	viewholder.ll_fontStyle.removeAllViews();
	    	if(!TextUtils.isEmpty(fontstyle)){
	    		// fontstyle holds comma-separated integer codes, each turned into a label through
	    		// EnumCollect.FontStyle. A non-numeric code throws NumberFormatException here,
	    		// because nothing catches it.
	    		String[] aryFonts  = fontstyle.split(",");
	        	if(aryFonts.length>0){
	        		for(int i =0;i<aryFonts.length;i++){
	        			TextView textView = new TextView(context);
	        			if (i < aryFonts.length) {
							textView.setText(EnumCollect.FontStyle.valueOf(Integer.parseInt(aryFonts[i])).toString());
	        			} else {
	        				textView.setText("占位");
	        				textView.setVisibility(View.INVISIBLE);
						}
	        			LinearLayout.LayoutParams  lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        			textView.setGravity(Gravity.CENTER);
						textView.setTextColor(BaseApplication
								.getContext().getResources()
								.getColor(R.color.toutor_activity_stagetext_color));
						textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
						textView.setBackgroundResource(R.drawable.label_bg);
						textView.setPadding(textHorizontalPadding, textVerticalPadding, textHorizontalPadding, textVerticalPadding);
						lp.setMargins(0, 0, DensityUtil.dp2px(context, 3), 0);
	        			// Example: with padding 2 the chip is dp2px(28 + 2 + 2), that is 32 dp,
	        			// wide, and the 3 dp right margin spaces the chips apart.
	        			lp.width = DensityUtil.dp2px(context, 28+textHorizontalPadding+textHorizontalPadding);
		        		textView.setLayoutParams(lp);
		        		viewholder.ll_fontStyle.addView(textView);
	        		}
	        		}
	    		}
	        // The default label stays when studystage is null or not a number, or when
	        // StudyStage.valueOf throws, because any exception is swallowed.
	        String stage = "基础段";
	    	try{
	    		stage = EnumCollect.StudyStage.valueOf(Integer.parseInt(studystage)).toString();
	    		}catch(Exception e){}
	        viewholder.tv_truename.setText(tutorListModels.get(position).getTrueName());
	        // The photo address passes through QiNiuUtil.getRectangle300 before Glide loads it
	        // center-cropped, with a placeholder drawable shown meanwhile.
	        Glide.with(context).load(QiNiuUtil.getRectangle300(userPhoto)).placeholder(R.drawable.icon_photo_loading_failed).crossFade().centerCrop().into(viewholder.iv_userphoto);
	        viewholder.tv_studystage.setText(stage+"导师");
	        // fonts is still empty here, so the font styles appear only as the chips in
	        // ll_fontStyle.
	        viewholder.tv_fontstyle.setText(fonts);
	      	viewholder.tv_goodnum.setText(goodnum);
	      	try{
	      		// Example: a rate of 120 shows as "100%" and 87 shows as "87%"; text that does not
	      		// parse as an int is shown unchanged.
	      		int praise = Integer.parseInt(praiseRate);
	      		if(praise>=100){
	      			praiseRate = "100";
	      		}
	      	}catch(Exception e){
	      		
	      	}
	      	viewholder.tv_praiseRate.setText(praiseRate+"%");
		return convertView;
	}

	
	/**
	 * Holds the child views found once per inflated row, so later binds skip findViewById.
	 */
	class ViewHolder {  
        TextView tv_truename;  
        ImageView iv_userphoto;  
        TextView tv_studystage;  
        TextView tv_fontstyle;
        TextView tv_goodnum;
        TextView tv_praiseRate;
        TextView tv_tutornum; 
        LinearLayout ll_fontStyle;
	}
}
