/*
 * Renders the chat rows of a task conversation in a list and sends the current user's pending
 * outgoing messages. getView picks a row layout from each message's contentType (1 text, 2 picture
 * or album, 3 voice, 4 video, 5 red packet, 6 system) and its direction, and caches the row's
 * child views in a ViewHolder. It then hands off to a per-type handler that binds the data and,
 * for an outgoing message with status 3, starts the send once. Text is posted straight to
 * Push/PushTask, while image, voice and video are first uploaded through HTUpLoadManager and then
 * recorded through the same endpoint. The steps share the timers map and sendingTexts set, which
 * keep redraws from sending twice, and the status and progress fields that callbacks write onto
 * the message model and that 500 ms timers or notifyDataSetChanged read back.
 */
package com.edu.networkschool.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.edu.networkschool.R;
import com.edu.networkschool.activity.common.ShowBigImage;
import com.edu.networkschool.activity.my.TeacherEarningActivity;
import com.edu.networkschool.activity.tutor.ContextMenu;
import com.edu.networkschool.activity.tutor.ShowVideoActivity;
import com.edu.networkschool.activity.tutor.TaskConversationActivity;
import com.edu.networkschool.entity.ActionModel;
import com.edu.networkschool.entity.ConversationMessageModel;
import com.edu.networkschool.entity.PhotoInfoModel;
import com.edu.networkschool.entity.UserInfoModel;
import com.edu.networkschool.global.ConfigManager;
import com.edu.networkschool.global.ConfigManager.ConfigReturnModel;
import com.edu.networkschool.global.EnumCollect.HTUpLoadResultEnum;
import com.edu.networkschool.global.EnumCollect.HTUpLoadTypeEnum;
import com.edu.networkschool.global.HTUpLoadManager;
import com.edu.networkschool.help.ImgHelper;
import com.edu.networkschool.utils.AppUtil;
import com.edu.networkschool.utils.DateUtils;
import com.edu.networkschool.utils.DensityUtil;
import com.edu.networkschool.utils.QiNiuUtil;
import com.edu.networkschool.utils.Utils;
import com.edu.networkschool.view.GridViewWithoutScroll;
import com.edu.networkschool.view.RedPacketDialog;
import com.edu.networkschool.view.VoicePlayClickListener;
import com.edu.networkschool.view.keylayout.face.SmileUtils;
import com.qiniu.android.http.ResponseInfo;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Rows are recycled through convertView, so every handler must set each view it uses on every
 * bind. A holder field that a layout lacks stays null, which is why many lookups and bindings sit
 * inside try blocks.
 */
public class TaskConversationAdapter extends BaseAdapter {

	
	/**
	 * View-type ids returned by getItemViewType span 0 to 13, matching the 14 from
	 * getViewTypeCount. The list reuses a convertView only for a row that reports the same id, so
	 * each id has to stand for exactly one inflated layout.
	 */
	private static final int MESSAGE_TYPE_SENT_VOICE = 7;
	private static final int MESSAGE_TYPE_RECV_VOICE = 6;

	private static final int MESSAGE_TYPE_SENT_IMAGE = 3;
	private static final int MESSAGE_TYPE_RECV_IMAGE = 2;

	private static final int MESSAGE_TYPE_SENT_TXT = 1;
	private static final int MESSAGE_TYPE_RECV_TXT = 0;
	
	private static final int MESSAGE_TYPE_SENT_VIDEO = 9;
	private static final int MESSAGE_TYPE_RECV_VIDEO = 8;
	
	private static final int MESSAGE_TYPE_SENT_REDPACKAGE = 5;
	private static final int MESSAGE_TYPE_RECV_REDPACKAGE = 4;
	
	private static final int MESSAGE_TYPE_SENT_SYSTEM = 10;
	private static final int MESSAGE_TYPE_RECV_SYSTEM = 11;
	private static final int MESSAGE_TYPE_RECV_ALBUM = 12;
	private static final int MESSAGE_TYPE_SENT_ALBUM = 13;
	
	/**
	 * Pixel width of one album cell. The constructor replaces it, so 200 is only the value before
	 * construction finishes.
	 */
	private int albumWidth=200;

	Context mContext;
	Activity mActivity;
	/**
	 * Backing list read directly by getView and by the previous-row timestamp check. setData swaps
	 * it, and positions always index whatever list is current.
	 */
	public List<ConversationMessageModel> ConversationList;
	LayoutInflater inflater = null;
	/**
	 * Current user. Its ID decides who may open a red packet and whether opening a video marks it
	 * played, and it is passed to the voice click listener.
	 */
	private UserInfoModel curUser;

	@Override
	public int getCount() {
		return ConversationList.size();
	}

	@Override
	public ConversationMessageModel getItem(int position) {
		return ConversationList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The context must be an Activity: it is cast here and later used to start activities, run UI
	 * updates and read the display metrics.
	 */
	public TaskConversationAdapter(Context context, List<ConversationMessageModel> _list,UserInfoModel user) {

		mContext = context;
		mActivity=(Activity) context;
		inflater = LayoutInflater.from(context);

		this.ConversationList = _list;

		curUser=user;
		  
		DisplayMetrics dm= new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int _screenWidth= dm.widthPixels;
		
		// Three album cells share the screen width minus 145 dp. Example: on a 1080 px wide screen
		// where dp2px gives 435 px for 145 dp, albumWidth = (1080 - 435) / 3 = 215 px, with
		// integer division dropping any remainder.
		albumWidth=(_screenWidth-DensityUtil.dp2px(mContext, 145))/3;
		
		LogUtil.i("albumWidth"+albumWidth);
	}

	/**
	 * Only swaps the list reference; the caller has to call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void setData(List<ConversationMessageModel> ConversationList) {
		this.ConversationList = ConversationList;
	}

	/**
	 * Must cover every id getItemViewType can return for a message, which are the 14 constants
	 * numbered 0 to 13.
	 */
	@Override
	public int getViewTypeCount() {
		return 14;
	}

	/**
	 * A null item gives -1. Otherwise contentType picks the pair of ids and direct picks the
	 * member, and an unknown contentType is treated as text. Example: contentType 3 with direct 0
	 * gives MESSAGE_TYPE_RECV_VOICE (6), and any other direct gives 7.
	 */
	@Override
	public int getItemViewType(int position) {
		ConversationMessageModel message = getItem(position);
		if (message == null) {
			return -1;
		}
		switch (message.contentType) {
		case 1:
			return message.direct==0?MESSAGE_TYPE_RECV_TXT:MESSAGE_TYPE_SENT_TXT;
		case 2:
			// Pictures test direct==1 for the sent side and then split on partType, giving four
			// ids: sent with partType 1 gives 3, other sent gives 13, received with partType 1
			// gives 2, other received gives 12. createViewByMessage must inflate a matching layout
			// under the same tests.
			return message.direct==1?(message.partType==1?MESSAGE_TYPE_SENT_IMAGE:MESSAGE_TYPE_SENT_ALBUM):(message.partType==1?MESSAGE_TYPE_RECV_IMAGE:MESSAGE_TYPE_RECV_ALBUM);
		case 3:
			return message.direct==0?MESSAGE_TYPE_RECV_VOICE:MESSAGE_TYPE_SENT_VOICE;
		case 4:
			return message.direct==0?MESSAGE_TYPE_RECV_VIDEO:MESSAGE_TYPE_SENT_VIDEO;
		case 5:
			return message.direct==0?MESSAGE_TYPE_RECV_REDPACKAGE:MESSAGE_TYPE_SENT_REDPACKAGE;
		// System rows get id 10 when direct is 0 and 11 otherwise, and both ids inflate the same
		// row_system_message layout.
		case 6: 
			return message.direct==0?MESSAGE_TYPE_SENT_SYSTEM:MESSAGE_TYPE_RECV_SYSTEM;
		default:
			return message.direct==0?MESSAGE_TYPE_RECV_TXT:MESSAGE_TYPE_SENT_TXT;
		}
	}


	/**
	 * Inflates the row layout for the message's contentType and direction with no parent, using
	 * the same branches as getItemViewType; the position argument is not read. Picture rows with
	 * partType 1 get an album layout holding a grid, and other picture rows get a single-picture
	 * layout.
	 */
	private View createViewByMessage(ConversationMessageModel message, int position) {

		// create item layout by Message type
		
		View view;
		switch (message.contentType) {
		case 1:
			view = message.direct == 0 ? inflater.inflate(R.layout.row_received_message, null) : inflater.inflate(R.layout.row_sent_message, null);
			break;
		case 2:
			view=message.direct == 1?message.partType==1?inflater.inflate(R.layout.row_sent_album, null):inflater.inflate(R.layout.row_sent_picture, null):message.partType==1?inflater.inflate(R.layout.row_received_album, null):inflater.inflate(R.layout.row_received_picture, null);
			break;
		case 3:
			view = message.direct == 0 ? inflater.inflate(R.layout.row_received_voice, null) : inflater.inflate(R.layout.row_sent_voice, null);
			break;
		case 4:
			view = message.direct==0?inflater.inflate(R.layout.row_received_video, null):inflater.inflate(R.layout.row_sent_video, null);
			break;
		case 5:
			view = message.direct==0?inflater.inflate(R.layout.row_received_redpackage, null):inflater.inflate(R.layout.row_sent_redpackage, null);
			break;
		case 6:
			view = message.direct == 0 ? inflater.inflate(R.layout.row_system_message, null) : inflater.inflate(R.layout.row_system_message, null);
			break;
		default:
			view = message.direct == 0 ? inflater.inflate(R.layout.row_received_message, null) : inflater.inflate(R.layout.row_sent_message, null);
			break;
		}

		return view;
	}

	/**
	 * Binds one row in three steps. It first builds or reuses the view and its holder, then
	 * applies the shared parts (timestamp margin and visibility, avatar, sender name), and finally
	 * dispatches on contentType to the handler that fills the content and may start a send.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ConversationMessageModel messageModel = ConversationList.get(position);
		
		// 获取message对象

		ViewHolder holder = null;
		// A new view is created only when the list has none to recycle. The holder lookups below
		// run once per inflated view, and which fields get filled follows the same contentType,
		// direction and partType tests used to inflate it.
		if (convertView == null) {   //根据消息的方向和消息的类型来获取不同的布局文件
			holder = new ViewHolder();
			convertView = createViewByMessage(messageModel, position);
			//根据contentType得到不同的布局文件，然后根据不同的文件获取到界面上不同的控件
			switch (messageModel.contentType) {

			case 1: // 文本
				holder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);

				if (messageModel.direct == 0) {// 接受消息
					try {
						holder.head_iv = (ImageView) convertView.findViewById(R.id.iv_userhead);
						holder.tv = (TextView) convertView.findViewById(R.id.tv_chatcontent);			
						holder.tv_userId = (TextView) convertView.findViewById(R.id.tv_userid);
					} catch (Exception e) {
					}

				} else {// 发送消息

					try {
						holder.pb = (ProgressBar) convertView.findViewById(R.id.pb_sending);
						holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
						holder.head_iv = (ImageView) convertView.findViewById(R.id.iv_userhead);
						// 这里是文字内容
						holder.tv = (TextView) convertView.findViewById(R.id.tv_chatcontent);
						holder.tv_ack = (TextView) convertView.findViewById(R.id.tv_ack);
						holder.tv_delivered = (TextView) convertView.findViewById(R.id.tv_delivered);
						holder.tv_userId = (TextView) convertView.findViewById(R.id.tv_userid);
					} catch (Exception e) {
					}

				}
				break;
			case 2: // 图片
				holder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);
				if (messageModel.direct == 0) {// 接受消息
					try {
						if(messageModel.partType==1)
						{
							holder.row_recv_pic = (RelativeLayout) convertView.findViewById(R.id.row_recv_pic);
							holder.gv_album = (GridViewWithoutScroll) convertView.findViewById(R.id.gv_album);
							holder.tv_userId = (TextView) convertView.findViewById(R.id.tv_userid);
							holder.head_iv = (ImageView) convertView.findViewById(R.id.iv_userhead);
						}else
						{
							holder.row_recv_pic = (RelativeLayout) convertView.findViewById(R.id.row_recv_pic);
							holder.ll_loading = (LinearLayout) convertView.findViewById(R.id.ll_loading);
							holder.tv_userId = (TextView) convertView.findViewById(R.id.tv_userid);
							holder.head_iv = (ImageView) convertView.findViewById(R.id.iv_userhead);
							holder.iv = ((ImageView) convertView.findViewById(R.id.iv_sendPicture));
							holder.tv = (TextView) convertView.findViewById(R.id.percentage);
							holder.pb = (ProgressBar) convertView.findViewById(R.id.progressBar);
						}
						
					} catch (Exception e) {
						Log.e("image----------", e.getMessage());
					}
				} else {// 发送消息

					try {
						if(messageModel.partType==1)
						{
							holder.row_recv_pic = (RelativeLayout) convertView.findViewById(R.id.row_recv_pic);
							holder.tv_userId = (TextView) convertView.findViewById(R.id.tv_userid);
							holder.head_iv = (ImageView) convertView.findViewById(R.id.iv_userhead);
							holder.gv_album = (GridViewWithoutScroll) convertView.findViewById(R.id.gv_album);
						}else {
							holder.row_recv_pic = (RelativeLayout) convertView.findViewById(R.id.row_recv_pic);
							holder.head_iv = (ImageView) convertView.findViewById(R.id.iv_userhead);
							holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
							holder.iv = ((ImageView) convertView.findViewById(R.id.iv_sendPicture));
							holder.tv = (TextView) convertView.findViewById(R.id.percentage);
							holder.pb = (ProgressBar) convertView.findViewById(R.id.progressBar);	
							holder.tv_ack = (TextView) convertView.findViewById(R.id.tv_ack);
							holder.tv_delivered = (TextView) convertView.findViewById(R.id.tv_delivered);
							holder.tv_userId = (TextView) convertView.findViewById(R.id.tv_userid);
							holder.ll_loading = (LinearLayout) convertView.findViewById(R.id.ll_loading);
						}
						
					} catch (Exception e) {

						Log.e("image----------", e.getMessage());
					}

				}
				break;
			case 3: // 语音
				holder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);

				if (messageModel.direct == 0) {// 接受消息
					try {
						holder.iv = ((ImageView) convertView.findViewById(R.id.iv_voice));
						holder.rl_voice = (RelativeLayout) convertView.findViewById(R.id.rl_voice);
						holder.head_iv = (ImageView) convertView.findViewById(R.id.iv_userhead);
						holder.tv = (TextView) convertView.findViewById(R.id.tv_length);
						holder.pb = (ProgressBar) convertView.findViewById(R.id.pb_sending);
						holder.tv_userId = (TextView) convertView.findViewById(R.id.tv_userid);
						holder.iv_read_status = (ImageView) convertView.findViewById(R.id.iv_unread_voice);						
					} catch (Exception e) {
					}
				} else {// 发送消息
					try {
						holder.iv = ((ImageView) convertView.findViewById(R.id.iv_voice));
						holder.rl_voice = (RelativeLayout) convertView.findViewById(R.id.rl_voice);
						holder.head_iv = (ImageView) convertView.findViewById(R.id.iv_userhead);
						holder.tv = (TextView) convertView.findViewById(R.id.tv_length);
						holder.pb = (ProgressBar) convertView.findViewById(R.id.pb_sending);
						holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
						holder.tv_delivered = (TextView) convertView.findViewById(R.id.tv_delivered);
						holder.tv_ack = (TextView) convertView.findViewById(R.id.tv_ack);
						holder.tv_userId = (TextView) convertView.findViewById(R.id.tv_userid);
					} catch (Exception e) {
					}

				}
				break;
				
			case 4: // 视频
				holder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);
				if (messageModel.direct == 0) {// 接受消息
					try {
						holder.iv = ((ImageView) convertView.findViewById(R.id.chatting_content_iv));
						holder.head_iv = (ImageView) convertView.findViewById(R.id.iv_userhead);
						holder.size = ((TextView) convertView.findViewById(R.id.chatting_size_iv));
						holder.timeLength = ((TextView) convertView.findViewById(R.id.chatting_length_iv));
						holder.playBtn = (ImageView) convertView.findViewById(R.id.chatting_status_btn);
						holder.container_status_btn = (LinearLayout) convertView.findViewById(R.id.container_status_btn);
						holder.chatting_video_data_area = (LinearLayout) convertView.findViewById(R.id.chatting_video_data_area);
						holder.chatting_click_area = (FrameLayout) convertView.findViewById(R.id.chatting_click_area);
						holder.tv_userId = (TextView) convertView.findViewById(R.id.tv_userid);
					} catch (Exception e) {
					}

				} else {// 发送消息
					try {
						holder.iv = ((ImageView) convertView.findViewById(R.id.chatting_content_iv));
						holder.head_iv = (ImageView) convertView.findViewById(R.id.iv_userhead);
						holder.tv = (TextView) convertView.findViewById(R.id.percentage);
						holder.pb = (ProgressBar) convertView.findViewById(R.id.progressBar);
						holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
						holder.size = ((TextView) convertView.findViewById(R.id.chatting_size_iv));
						holder.timeLength = ((TextView) convertView.findViewById(R.id.chatting_length_iv));
						holder.playBtn = (ImageView) convertView.findViewById(R.id.chatting_status_btn);
						holder.container_status_btn = (LinearLayout) convertView.findViewById(R.id.container_status_btn);
						holder.tv_delivered = (TextView) convertView.findViewById(R.id.tv_delivered);
						holder.tv_ack = (TextView) convertView.findViewById(R.id.tv_ack);
						holder.tv_userId = (TextView) convertView.findViewById(R.id.tv_userid);
					} catch (Exception e) {
					}
				}
				break;
			case 5: // 红包
				holder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);
				if (messageModel.direct == 0) {// 接受消息
					{
						holder.head_iv= (ImageView) convertView.findViewById(R.id.iv_userhead);
						holder.tv = (TextView) convertView.findViewById(R.id.tv_chatcontent);	
						holder.tv_userId = (TextView) convertView.findViewById(R.id.tv_userid);
						holder.rl_redpackage = (RelativeLayout) convertView.findViewById(R.id.rl_redpackage);
					}

				} else {// 发送消息
					{
						holder.head_iv= ((ImageView) convertView.findViewById(R.id.iv_userhead));
						holder.tv = ((TextView) convertView.findViewById(R.id.tv_chatcontent));
						holder.tv_userId = (TextView) convertView.findViewById(R.id.tv_userid);
						holder.rl_redpackage= (RelativeLayout) convertView.findViewById(R.id.rl_redpackage);
					}

				}
				break;
				
			case 6: // 系统消息
				if (messageModel.direct == 0) {// 接受消息
					try {
						
						holder.tv = (TextView) convertView.findViewById(R.id.tv_chatcontent);
					
					} catch (Exception e) {
					}

				} else {// 发送消息

					try {
						holder.tv = (TextView) convertView.findViewById(R.id.tv_chatcontent);
					} catch (Exception e) {
					}

				}
				break;
			default:
				break;
			}
			// The holder travels with the view, so a recycled row skips the findViewById calls.
			convertView.setTag(holder);
		} else {//布局文件不为空，直接设置数据
			// A recycled view was built for a message with the same view type, so its holder
			// already carries the fields this message's handler needs.
			holder = (ViewHolder) convertView.getTag();
		}

		
		// The first row's timestamp gets a 34 dp top margin and every other row's is reset to
		// zero. The reset is needed because a view recycled from the first row can reappear lower
		// in the list.
		if(position == 0)
	     {
	      if (holder.timestamp != null)
	       {
		       LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)holder.timestamp.getLayoutParams();
		        params.setMargins(0, DensityUtil.dp2px(mContext, 34), 0, 0);
		       holder.timestamp.setLayoutParams(params);
	       }
	    } else {
		       if (holder.timestamp != null)
		       {
		        LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)holder.timestamp.getLayoutParams();
		         params.setMargins(0, 0,0, 0);
		        holder.timestamp.setLayoutParams(params);
		         }
	     }
	     try{
	    	 
	      // Loads the sender's avatar from QiNiuUtil.getRectangle300 of fromUserPhoto. System rows
	      // have no head_iv, so they are skipped.
	      if (holder.head_iv != null)
	      {
	    	  ImgHelper.set((Activity)mContext, holder.head_iv, QiNiuUtil.getRectangle300(messageModel.fromUserPhoto));    
	      }
	     }catch(Exception e){}
 
	     // All three direction branches show fromUserName. System rows have no tv_userId, so their
	     // setText throws and the empty catch skips it.
	     try{
	    	 
	      if(messageModel.direct==2)
	      { 
	    	  holder.tv_userId.setText(messageModel.fromUserName);
	      } else if(messageModel.direct==0)//接收消息
	      {
	    	  holder.tv_userId.setText(messageModel.fromUserName);				  
	      } else {
	    	  holder.tv_userId.setText(messageModel.fromUserName);
	      }
	     }catch(Exception e){}
	     
	     try{
	     if (holder.timestamp != null) 
		      {
		       // The first row always shows its time. A later row shows it only when
		       // DateUtils.timeSubtract between the previous message's createTime and this one's
		       // is 60 or more, so a burst of messages shares one header. For example, a
		       // difference of 45 hides the time and 75 shows it.
		       if(position == 0)
		       { 

				holder.timestamp.setText(DateUtils.dateToString(messageModel.getCreateTime()));
				holder.timestamp.setVisibility(View.VISIBLE);
		       } else {
		        ConversationMessageModel previousItem = ConversationList.get(position - 1);
		         Long diff = DateUtils.timeSubtract(previousItem.getCreateTime(),messageModel.getCreateTime());
		         if (diff < 60) {
		          holder.timestamp.setVisibility(View.GONE);
		         } else {
			          holder.timestamp.setText(DateUtils.dateToString(messageModel.getCreateTime()));
			         holder.timestamp.setVisibility(View.VISIBLE);
		         }
		       }
		      }
	     }catch(Exception e){}
	     
	    //判断消息类型加以显示  
		switch (messageModel.contentType) {
		case 1:
			TextMessageHandler(messageModel, holder, position);
			break;
		case 2:
			ImageMessageHandler(messageModel, holder, position);
			break;
		case 3:
			VoiceMessageHandler(messageModel, holder);
			break;
		case 4:
			VideoMessageHandler(messageModel, holder);
			break;
		case 5:
			RedPackageMessageHandler(messageModel, holder, position,curUser);
			break;
		case 6:
			SystemMessageHandler(messageModel, holder, position);
		default:
			break;
		}

		return convertView;
	}

	/**
	 * Shows the text with smiley spans and opens ContextMenu on long press. For outgoing rows it
	 * maps status onto the progress bar and failure icon, and it starts the send when status is 3.
	 */
	private void TextMessageHandler(final ConversationMessageModel message, ViewHolder holder, int position) {

		
		Spannable span = SmileUtils.getSmiledText(mContext, message.getMessage());
		// 设置内容
		holder.tv.setText(span, BufferType.SPANNABLE);
			
		//长按
		holder.tv.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				// The menu is started for result with request code 3 and receives the row position
				// and the contentType as extras.
				mActivity.startActivityForResult((new Intent(mActivity, ContextMenu.class)).putExtra("position", position).putExtra("type",
						message.contentType), 3);

				return true;
			}
		});

		// A partType 1 row only hides its progress bar, and the try covers layouts that have none.
		// The status handling below applies only to other rows whose direct is 1.
		if (message.partType==1) {
			try {
				holder.pb.setVisibility(View.GONE);
			} catch (Exception e) {
			}
		} else {
			if (message.direct == 1) {
				switch (message.status) {
				case 0:
					holder.pb.setVisibility(View.GONE);
					holder.staus_iv.setVisibility(View.GONE);
					break;
				case 1: // 发送成功
					holder.pb.setVisibility(View.GONE);
					holder.staus_iv.setVisibility(View.GONE);
					break;
				case 2: // 发送失败
					holder.pb.setVisibility(View.GONE);
					holder.staus_iv.setVisibility(View.VISIBLE);
					break;
				// Status 3 shows the spinner and sends. sendingTexts.add returns false for an ID
				// already present, so each message ID is sent at most once for the life of this
				// adapter even though getView rebinds the row many times. The callbacks later set
				// status 1 or 2 and refresh the list, which lands in the branches above.
				case 3: // 发送中
					holder.pb.setVisibility(View.VISIBLE);

					holder.staus_iv.setVisibility(View.GONE);

					// 每条消息只发送一次，列表重绘时不再重发
					if (sendingTexts.add(message.getMessageID().toString())) {
						sendMsgInBackground(message, holder);
					}

					break;
				}
			}
		}
	}

	/**
	 * A partType 1 row draws a grid of the comma-separated URLs in contentOrFileUrl. Other rows
	 * draw one square thumbnail and open a large view on click; for an outgoing row with status 3
	 * they also upload the picture while a timer repaints the progress.
	 */
	private void ImageMessageHandler(ConversationMessageModel message, ViewHolder holder, int position) {
		
		LogUtil.i("ImageMessageHandler");
		
		if (message.partType==1) {
			String pics=message.contentOrFileUrl;
			if(!TextUtils.isEmpty(pics))
			{
				// Example: "a.jpg,b.jpg,c.jpg,d.jpg" gives four PhotoInfoModel entries and four
				// grid cells. An empty string skips the grid binding, and the method falls through
				// to its end without touching the row.
				final String [] picAry=pics.split(",");
				final ArrayList<PhotoInfoModel> fileNames=new ArrayList<PhotoInfoModel>();
				for(int i=0;i<picAry.length;i++)
				{
					PhotoInfoModel mod=new PhotoInfoModel();
					mod.setPhotoPath(picAry[i]);
					fileNames.add(mod);
				}
				
				// Grid width follows the cell count, capped at three columns, and each extra
				// column adds albumWidth plus 20 px. With albumWidth 215 the width is 236 px for
				// one picture, 471 px for two, and 706 px for three or more.
				if(picAry.length==1)
				{
					android.view.ViewGroup.LayoutParams params= holder.gv_album.getLayoutParams();
					params.width=albumWidth+21;
					holder.gv_album.setLayoutParams(params);
				} else if(picAry.length==2)
				{
					android.view.ViewGroup.LayoutParams params= holder.gv_album.getLayoutParams();
					params.width=albumWidth*2+41;
					holder.gv_album.setLayoutParams(params);
				} else {
					android.view.ViewGroup.LayoutParams params= holder.gv_album.getLayoutParams();
					params.width=albumWidth*3+61;
					holder.gv_album.setLayoutParams(params);
				}
				LogUtil.i("gv_album.getWidth"+holder.gv_album.getWidth());
				// A fresh Task_Conversation_AlbumAdapter is built on every bind, so a recycled
				// grid shows this message's pictures and not the previous row's.
				Task_Conversation_AlbumAdapter adapter=new Task_Conversation_AlbumAdapter(mContext, picAry,albumWidth);
	
				holder.gv_album.setHorizontalSpacing(10);
				holder.gv_album.setVerticalSpacing(10);
				holder.gv_album.setColumnWidth(albumWidth);
				holder.gv_album.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
				holder.gv_album.setAdapter(adapter);
				
				holder.gv_album.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						// The clicked cell's position and the full photo list go to the activity's
						// showDialog, but only when the context is a TaskConversationActivity.
						if(fileNames.size()>0&&(mContext instanceof TaskConversationActivity))
							((TaskConversationActivity)mContext).showDialog(fileNames, position);
					}
				});
				return ;
			}
			
		} else {
			String imagePath="";
			
			// Local files live in the directory ConfigManager reports for images. When its status
			// is not "ok", no directory prefix is added.
			ConfigReturnModel cfgModel= ConfigManager.getInstance().getImagePath();
			if(cfgModel.status.equals("ok"))
			{
				imagePath=cfgModel.data;
			}
			
            final String remoteFileUrl = message.getContentOrFileUrl();
            // The local name is derived from the remote URL by AppUtil.getLocalFileName, so a
            // click can tell whether a copy already exists on disk.
            final String localFilePath = imagePath + AppUtil.getLocalFileName(remoteFileUrl) ;

            ImgHelper.set(mActivity, holder.iv, QiNiuUtil.getSquare200(remoteFileUrl));    
            holder.iv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

                    // ShowBigImage receives a file Uri when the local copy exists and the remote
                    // URL otherwise, never both.
                    Intent intent = new Intent(mActivity, ShowBigImage.class);
                    File file = new File(localFilePath);
                    if (file.exists()) {
                        Uri uri = Uri.fromFile(file);
                        intent.putExtra("uri", uri);
                    }
                    else {
                        intent.putExtra("remotepath", remoteFileUrl);
                    }
                    mActivity.startActivity(intent);

				}
			});

			// Received pictures never show upload progress; the try covers layouts without these
			// views.
			if (message.direct == 0) {
				try {
					holder.pb.setVisibility(View.GONE);
					holder.tv.setVisibility(View.GONE);
				} catch (Exception e) {
				}
			} else {
				// The progress bar is tagged with the message it currently shows. The timer below
				// compares this tag to detect that the row has been recycled for another message.
				holder.pb.setTag(message);
				switch (message.status) {
				case 0:
					holder.pb.setVisibility(View.GONE);
					holder.tv.setVisibility(View.GONE);
					break;
				case 1: // 发送成功
					holder.pb.setVisibility(View.GONE);
					holder.tv.setVisibility(View.GONE);
					break;
				case 2: // 发送失败
					holder.pb.setVisibility(View.GONE);
					holder.tv.setVisibility(View.GONE);
					break;
				case 3: // 发送中
					holder.pb.setVisibility(View.VISIBLE);
					holder.tv.setVisibility(View.VISIBLE);

					// Each outgoing picture gets one Timer and one upload, keyed by message ID in
					// timers. The key is never removed, so redraws during sending, or any later
					// rebind, do not start a second upload.
					if (!timers.containsKey(message.getMessageID().toString())) {
						// set a timer
						final Timer timer = new Timer();
						timers.put(message.getMessageID().toString(), timer);
						// Ticks every 500 ms starting at once, and hops to the UI thread because a
						// TimerTask runs on the Timer's own thread.
						timer.schedule(new TimerTask() {

							@Override
							public void run() {
								mActivity.runOnUiThread(new Runnable() {
									public void run() {
										// The captured holder may now belong to another message.
										// In that case the views are left alone, and the timer is
										// stopped only once this message has finished with status
										// 1 or 2.
										if (holder.pb.getTag() != message) {
											if (message.status == 1 || message.status == 2) {
												timer.cancel();
											}
											return;
										}
										holder.pb.setVisibility(View.VISIBLE);
										holder.tv.setVisibility(View.VISIBLE);
										holder.staus_iv.setVisibility(View.GONE);

										// progress is written by the upload's httpProcess
										// callback; for example, 0.37 shows here as "37%".
										holder.tv.setText(message.progress + "%");

										// Success hides the progress views and failure shows the
										// status icon; both end the timer. Failure also resets
										// progress to 0.
										if (message.status == 1) {
											holder.pb.setVisibility(View.GONE);
											holder.tv.setVisibility(View.GONE);
											holder.staus_iv.setVisibility(View.GONE);

											timer.cancel();
										} else if (message.status == 2) {
											holder.pb.setVisibility(View.GONE);
											holder.tv.setVisibility(View.GONE);
											holder.staus_iv.setVisibility(View.VISIBLE);

											message.setProgress(0);

											timer.cancel();
										}
									}
								});
							}
						}, 0, 500);
						// The upload starts after the timer is registered, and the timer keeps
						// polling status until a callback sets it to 1 or 2.
						try {
							sendImageMsgInBackground(message, holder);
						} catch (ExecutionException e) {
							e.printStackTrace();
						}
					}

					break;

				default:
					break;
				}
			}
		}
	}

	/**
	 * Shows the voice length, attaches the play listener and picks the animated or static speaker
	 * icon. It shows an unread dot for received messages, and for outgoing ones runs timer logic
	 * like that used for pictures.
	 */
	private void VoiceMessageHandler(ConversationMessageModel message, ViewHolder holder) {

		LogUtil.i(message.toString());
		
		// fileTimeLength is a string. "0" hides the length label, and any other value gets a
		// trailing double quote; for example, "12" shows as 12".
		if ("0".equals(message.fileTimeLength)) {
			holder.tv.setVisibility(View.INVISIBLE);
		} else {
			holder.tv.setText(message.fileTimeLength + "\"");
			holder.tv.setVisibility(View.VISIBLE);
		}
		// 设置点击事件
		try {
			
			// VoicePlayClickListener receives this adapter, the icon, the unread dot, the progress
			// bar and the current user ID. If anything here throws, the catch logs it and the row
			// simply gets no new listener.
			holder.rl_voice.setOnClickListener(new VoicePlayClickListener(message, holder.iv, holder.iv_read_status, holder.pb, this, mActivity, curUser.ID));
			
		} catch (Exception e) {
			LogUtil.i(e.toString());
		}

		// Only the row whose ID matches the activity's playMsgId while
		// VoicePlayClickListener.isPlaying is set gets the frame animation, and this requires the
		// context to be a TaskConversationActivity. Every other row gets the static icon, which
		// also keeps a recycled row from showing another message's animation.
		if (((TaskConversationActivity) mActivity).playMsgId != null && ((TaskConversationActivity) mActivity).playMsgId.equals(message.getMessageID())
				&& VoicePlayClickListener.isPlaying) {
			if (message.direct == 0) {
				holder.iv.setImageResource(R.anim.voice_from_icon);
			} else {
				holder.iv.setImageResource(R.anim.voice_to_icon);
			}

			AnimationDrawable voiceAnimation = (AnimationDrawable) holder.iv.getDrawable();
			voiceAnimation.start();
		} else {
			if (message.direct == 0) {
				holder.iv.setImageResource(R.drawable.chatfrom_voice_playing);
			} else {
				holder.iv.setImageResource(R.drawable.chatto_voice_playing);
			}

		}

		if (message.partType==1) {
			holder.pb.setVisibility(View.GONE);
		}

		System.err.println(message.direct + "");
		System.err.println(message.isPlayed + "");

		// A received voice message keeps its unread dot until isPlayed is 1.
		if (message.direct == 0) {
			if (message.isPlayed == 1) {
				LogUtil.i("隐藏未听按钮");
				holder.iv_read_status.setVisibility(View.INVISIBLE);
			} else {
				holder.iv_read_status.setVisibility(View.VISIBLE);
			}
			System.err.println("it is receive msg");
		} else {

			// 发送的消息
			// 显示消息状态
			switch (message.status) {
			// Sent voice rows keep the length label visible in every status; only the spinner and
			// the failure icon change.
			case 1: // 发送成功
				holder.pb.setVisibility(View.GONE);
				holder.tv.setVisibility(View.VISIBLE);
				holder.staus_iv.setVisibility(View.GONE);
				break;
			case 2: // 发送失败
				holder.pb.setVisibility(View.GONE);
				holder.tv.setVisibility(View.VISIBLE);
				holder.staus_iv.setVisibility(View.VISIBLE);
				break;
			case 3: // 发送中
				holder.staus_iv.setVisibility(View.GONE);
				holder.pb.setVisibility(View.VISIBLE);
				holder.tv.setVisibility(View.VISIBLE);
				// Uses the same one-timer-per-message guard as pictures, in the same timers map.
				// This tick does not check the holder's tag, so it always writes to the holder
				// captured here.
				if (!timers.containsKey(message.getMessageID().toString())) {
					// set a timer
					final Timer timer = new Timer();
					timers.put(message.getMessageID().toString(), timer);
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							mActivity.runOnUiThread(new Runnable() {
								public void run() {
									// Each tick forces the spinner on, then hides it on status 1
									// or shows the failure icon on status 2, cancelling the timer
									// in both cases.
									holder.pb.setVisibility(View.VISIBLE);
									holder.tv.setVisibility(View.VISIBLE);
									holder.staus_iv.setVisibility(View.GONE);

									if (message.status == 1) {
										holder.pb.setVisibility(View.GONE);
										timer.cancel();
									} else if (message.status == 2) {
										holder.pb.setVisibility(View.GONE);

										holder.staus_iv.setVisibility(View.VISIBLE);

										message.setProgress(0);
										timer.cancel();
									}
								}
							});
						}
					}, 0, 500);
					try {
						sendVoiceMsgInBackground(message, holder);			
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
				}

				break;
			}
		}
	}

	/**
	 * Shows the thumbnail from thumbImageRemoteUrl and opens ShowVideoActivity from both the
	 * thumbnail and the play button. It marks an unplayed video as played when its recipient first
	 * opens it, and for an outgoing row with status 3 uploads the video and its thumbnail.
	 */
	private void VideoMessageHandler(ConversationMessageModel message, ViewHolder holder) {
		final String remoteVideoPath=message.contentOrFileUrl;
		String remoteThumbnail=message.getThumbImageRemoteUrl();
		

		String videoPath="";
		
		// As for pictures, the configured video directory prefixes the local file name.
		// ShowVideoActivity gets both this local path and the remote URL.
		ConfigReturnModel cfgModel= ConfigManager.getInstance().getVideoPath();
		if(cfgModel.status.equals("ok"))
		{
			videoPath=cfgModel.data;
		}
		
		if(!TextUtils.isEmpty(remoteThumbnail))
		{
			
			final String localThumbnail = videoPath+ AppUtil.getLocalFileName(remoteThumbnail);
		}
		final String localVideoPath = videoPath+ AppUtil.getLocalFileName(remoteVideoPath);

		LogUtil.d("remoteThumbnail"+remoteThumbnail);
        ImgHelper.set(mActivity, holder.iv, QiNiuUtil.getSquare200(remoteThumbnail));
        holder.iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				//更改该消息的未听状态
				
				try
				{
					// The UpdateTaskReply call with IsPlayed 1 goes out only when isPlayed is 0
					// and toUserID equals the current user's ID. A successful reply refreshes the
					// list, but the local model's isPlayed is not changed here. Any exception,
					// such as a null toUserID, is swallowed, so the player still opens.
					if(message.isPlayed==0&&message.toUserID.toString().equals(curUser.ID)){
						
						ActionModel action=new ActionModel();

						action.actionType = "Push/UpdateTaskReply";
						action.Url="http://api.tutorapp.example/Api/" + action.actionType;

						action.addParam("Alias",message.getToUserID());
						action.addParam("IsPlayed", 1);
						action.addParam("messageID", message.messageID);//消息id
						action.addParam("ActionType", action.actionType);
						
						RequestParams params=new RequestParams(action.Url);

						HashMap<String, Object> maps=action.paramsMaps;
						if(maps.size()>0)
						{
							for(Map.Entry<String, Object> entry : maps.entrySet()) {
								String key = entry.getKey();

								Object value=entry.getValue();
								params.addBodyParameter(key, value.toString());
								System.err.println(key+"===="+value);
							}
						}
						
						x.http().post(params, new Callback.CommonCallback<String>() {

							@Override
							public void onCancelled(CancelledException cex) {
								LogUtil.e("onCancelled"+cex.getMessage());
							}

							@Override
							public void onError(Throwable ex, boolean isOnCallback) {
								LogUtil.e("onError"+ex.getMessage());
							}

							@Override
							public void onFinished() {
								LogUtil.i("onFinished");
							}

							@Override
							public void onSuccess(String result) {
								LogUtil.i("result"+result);
                                notifyDataSetChanged();
							}
						});
					}
				}catch(Exception e){}
				
                // The player starts at once and does not wait for the read-status request.
                Intent intent = new Intent(mActivity, ShowVideoActivity.class);
                intent.putExtra("localpath", localVideoPath);
                intent.putExtra("secret", "");
                intent.putExtra("remotepath", remoteVideoPath);
                mActivity.startActivity(intent);
			}
		});
        // The play button always shows the download icon and launches the same player with the
        // same extras.
        holder.playBtn.setImageResource(R.drawable.video_download_btn_nor);
        holder.playBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                Intent intent = new Intent(mActivity, ShowVideoActivity.class);
                intent.putExtra("localpath", localVideoPath);
                intent.putExtra("secret", "");
                intent.putExtra("remotepath", remoteVideoPath);
                mActivity.startActivity(intent);
			}
		});

		if (message.getFileTimeLength() != null)
			message.getFileTimeLength();

		if (message.getFileSize() != null)
			message.getFileSize();

		// partType 1 rows hide the size and length labels, and the progress bar where the layout
		// has one.
		if (message.partType==1) {
			holder.size.setVisibility(View.GONE);
			holder.timeLength.setVisibility(View.GONE);
			try {
				holder.pb.setVisibility(View.GONE);
			} catch (Exception e) {

			}
		} else {

			if (curUser.ID.equals(message.fromUserID)||curUser.ID.equals(message.toUserID)) {
				int isPlayed=message.isPlayed;
			}

			// Status handling applies to any direction other than 0. Status 3 keeps the spinner
			// hidden and relies only on the timer and the send.
			if (message.direct != 0) {
				switch (message.status) {
				case 1: // 发送成功
					holder.pb.setVisibility(View.GONE);
					holder.tv.setVisibility(View.GONE);
					holder.staus_iv.setVisibility(View.GONE);
					break;
				case 2: // 发送失败
					holder.pb.setVisibility(View.GONE);
					holder.tv.setVisibility(View.GONE);
					holder.staus_iv.setVisibility(View.VISIBLE);
					break;
				case 3: // 发送中
					holder.staus_iv.setVisibility(View.GONE);
					holder.pb.setVisibility(View.GONE);
					
					if (!timers.containsKey(message.getMessageID().toString())) {
						// set a timer
						final Timer timer = new Timer();
						timers.put(message.getMessageID().toString(), timer);
						timer.schedule(new TimerTask() {

							@Override
							public void run() {
								mActivity.runOnUiThread(new Runnable() {
									public void run() {
										// Each tick hides all three views first, so the failure
										// icon reappears only while status is 2.
										holder.pb.setVisibility(View.GONE);
										holder.tv.setVisibility(View.GONE);
										holder.staus_iv.setVisibility(View.GONE);

										if (message.status == 1) {
											holder.pb.setVisibility(View.GONE);
											timer.cancel();
										} else if (message.status == 2) {
											holder.pb.setVisibility(View.GONE);
											holder.staus_iv.setVisibility(View.VISIBLE);

											message.setProgress(0);
											timer.cancel();
										}
									}
								});
							}
						}, 0, 500);
						// sendVideoMsgInBackground uploads both files, and the timer picks up the
						// status changes its listener makes.
						try {
							sendVideoMsgInBackground(message, holder);			
						} catch (ExecutionException e) {
							e.printStackTrace();
						}
					}

					break;
				default:
					break;
				}
			}

		}

	}

	/**
	 * Shows the text before the first "|" and opens the red packet dialog only for the intended
	 * recipient; partType has no effect.
	 */
	private void RedPackageMessageHandler(final ConversationMessageModel message, ViewHolder holder, int position, final UserInfoModel user) {
		try{
			// Example: "Good luck|50" shows "Good luck". A null message throws, and the label
			// keeps whatever text the recycled view had.
			String m1=message.getMessage().split("\\|")[0].trim();
			holder.tv.setText(m1);
		}catch(Exception e){}
		
		holder.rl_redpackage.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				LogUtil.i("user.ID"+user.ID);
				LogUtil.i("message.toUserID"+message.toUserID);
				
				// Compares against the string form of toUserID; anyone else gets a short toast
				// instead of the dialog.
				if(!user.ID.equals(message.toUserID.toString())){
					Toast.makeText(mContext, "指定导师才能查看", Toast.LENGTH_SHORT).show();
				}else
				{

			        // The dialog's detail link opens TeacherEarningActivity.
			        RedPacketDialog packetDialog = RedPacketDialog.createDialog(mContext,message);
			        packetDialog.setDetailClickListener(new OnClickListener() {

						@Override
						public void onClick(View view) {

					        mActivity.startActivity(new Intent(mContext, TeacherEarningActivity.class));
						}
					}).show();
				}
			}
		});
		
		if (message.partType==1) {

		} else {
			

		}

	}

	/**
	 * Shows the raw message text; partType has no effect.
	 */
	private void SystemMessageHandler(ConversationMessageModel message, ViewHolder holder, int position) {

		holder.tv.setText(message.getMessage());
		if (message.partType==1) {

		} else {
			
		
		}

	}
	
	
    /**
     * Maps a message ID to its progress Timer for outgoing pictures, voice and video. Entries are
     * added once and never removed, which is what limits each of those messages to one upload per
     * adapter.
     */
    private Map<String, Timer> timers = new Hashtable<String, Timer>();
    /**
     * IDs of text messages whose send has started; only TextMessageHandler reads and adds to it.
     */
    private Set<String> sendingTexts = new HashSet<String>();

	
	/**
	 * Posts one text message to Push/PushTask as form fields and turns the reply into status 1 or
	 * 2 on the shared model. It then refreshes the list through updateSendedView, so the row's
	 * next bind shows the result.
	 */
	private void sendMsgInBackground(final ConversationMessageModel message, final ViewHolder holder) {

		holder.staus_iv.setVisibility(View.GONE);
		holder.pb.setVisibility(View.VISIBLE);
		
		ActionModel action=new ActionModel();

		action.actionType = "Push/PushTask";
		action.Url="http://api.tutorapp.example/Api/" + action.actionType;

		action.addParam("Alias",message.getToUserID());
		action.addParam("Content", message.getMessage());
		action.addParam("TaskID", message.taskID);
		action.addParam("UserType", message.fromUserType);
		action.addParam("UserID", message.fromUserID);
		action.addParam("ContentType", message.contentType);
		action.addParam("actionType", action.actionType);
		action.addParam("messageID", message.messageID);//消息id
		
		// Every param value is sent in its toString form, so each added value must be non-null for
		// the request to be built.
		RequestParams params=new RequestParams(action.Url);

		HashMap<String, Object> maps=action.paramsMaps;
		if(maps.size()>0)
		{		
			for(Map.Entry<String, Object> entry : maps.entrySet()) {
				String key = entry.getKey();

				Object value=entry.getValue();
				params.addBodyParameter(key, value.toString());
				System.err.println(key+"===="+value);
			}
		}

		x.http().post(params, new Callback.CommonCallback<String>() {

			public void onCancelled(CancelledException cex) {
				LogUtil.e("onCancelled"+cex.getMessage());
				message.status = 2;
				updateSendedView(message, holder);
			}

			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtil.e("onError"+ex.getMessage());
				message.status = 2;
				updateSendedView(message, holder);
			}

			public void onFinished() {
				LogUtil.i("onFinished");
			}

			public void onSuccess(String result) {
				
				LogUtil.i("result"+result);
				
				// The reply goes through Utils.cutJson and is then parsed for resultCode: 1 sets
				// status 1 and 2 sets status 2.
				String fieldJson=Utils.cutJson(result);

				int resultCode;
				try {
					JSONObject jsonObj = new JSONObject(fieldJson);
					resultCode=jsonObj.getInt("resultCode");
					
					if(resultCode==1)
					{
						message.status = 1;
						updateSendedView(message, holder);
					}else if(resultCode==2){
						message.status = 2;
						updateSendedView(message, holder);
					}	
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Any other code, or a parse failure, leaves status at 3, and this step turns it
				// into failure so the reply does not leave the row in the sending state. Example:
				// resultCode 0 gives status 2.
				if (message.status == 3) {
					message.status = 2;
					updateSendedView(message, holder);
				}
			}
		});
	}
	
	
	/**
	 * Reads the whole picture file into memory and uploads it with the sender's ID under
	 * HTUpLoadTypeEnum.Image. On success it stores the returned URL in contentOrFileUrl before
	 * saveImageMsgToDataBase records the message.
	 */
	private void sendImageMsgInBackground(final ConversationMessageModel message, final ViewHolder holder) throws ExecutionException {
		final String filePath = message.localFileFullPath;
		// If the file cannot be read, the stack trace is printed and data is still null when
		// upLoadFile is called.
		byte[] data = null;
	      try {
	         File file = new File(filePath);
	         FileInputStream fis = new FileInputStream(file);
	         try {
	            data = IOUtils.toByteArray(fis);
	         } finally {
	            fis.close();
	         }


	      } catch(Exception e) {
	         e.printStackTrace();
	      }
	      HTUpLoadManager upload = new HTUpLoadManager();
		  upload.setListener(new HTUpLoadManager.HTUploadListener() {
			
			@Override
			public void httpResult(HTUpLoadResultEnum result, String error, HTUpLoadTypeEnum type,
					String tag, String key, ResponseInfo info, JSONObject res) {
				if (result.equals(HTUpLoadResultEnum.SUCCESSFUL)) {
					Log.e("#######success########", "success");
					try {
						// The upload response's "url" becomes contentOrFileUrl. If reading it
						// throws, the record is still saved.
						message.contentOrFileUrl = res.getString("url");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					saveImageMsgToDataBase(message,holder);
				}else{
					Log.e("#######fail########", "fail111111111");
					// A failed upload only sets status 2 and does not refresh; the row's 500 ms
					// timer sees the change and shows the failure icon.
					message.status = 2;
				}
			}
			
			@Override
			public void httpProcess(String key, double percent) {
				Log.e("#######percent########", percent+"");
				// percent runs from 0 to 1 and is truncated to a whole percent, so 0.999 gives 99
				// and only 1.0 gives 100.
				message.progress=(int)(percent*100);// percent 为 0 到 1
			}
		});
	      // The sender's ID is the first upload argument. Progress lands on message.progress,
	      // which the picture timer prints.
	      upload.upLoadFile(message.fromUserID.toString(), data, HTUpLoadTypeEnum.Image);
	}

	/**
	 * Records an uploaded picture through Push/PushTask, including the local file path. Unlike
	 * sendMsgInBackground, a parse failure marks the message failed directly in the catch, and a
	 * resultCode other than 1 or 2 leaves the status unchanged.
	 */
	private void saveImageMsgToDataBase(final ConversationMessageModel message,final ViewHolder holder) {

		ActionModel action=new ActionModel();

		action.actionType = "Push/PushTask";
		action.Url="http://api.tutorapp.example/Api/" + action.actionType;

		action.addParam("Alias",message.getToUserID());
		action.addParam("Content", message.getMessage());
		action.addParam("TaskID", message.taskID);
		action.addParam("UserType", message.fromUserType);
		action.addParam("UserID", message.fromUserID);
		action.addParam("ContentType", message.contentType);
		action.addParam("actionType", action.actionType);
		action.addParam("LocalFileFullPath", message.localFileFullPath);
		action.addParam("messageID", message.messageID);//消息id
		
		RequestParams params=new RequestParams(action.Url);

		HashMap<String, Object> maps=action.paramsMaps;
		if(maps.size()>0)
		{		
			for(Map.Entry<String, Object> entry : maps.entrySet()) {
				String key = entry.getKey();
				Object value=entry.getValue();
				params.addBodyParameter(key, value.toString());
				System.err.println(key+"===="+value);
			}
		}

		x.http().post(params, new Callback.CommonCallback<String>() {

			public void onCancelled(CancelledException cex) {
				LogUtil.e("onCancelled"+cex.getMessage());
				message.status = 2;
				updateSendedView(message, holder);
			}

			public void onError(Throwable ex, boolean isOnCallback) {
				message.status = 2;
				updateSendedView(message, holder);
			}

			public void onFinished() {
				LogUtil.i("onFinished");
			}

			public void onSuccess(String result) {
				String fieldJson=Utils.cutJson(result);

				int resultCode;
				try {
					JSONObject jsonObj = new JSONObject(fieldJson);
					resultCode=jsonObj.getInt("resultCode");
					
					if(resultCode==1)
					{
						message.status = 1;
						updateSendedView(message, holder);
					}else if(resultCode==2){
						message.status = 2;
						updateSendedView(message, holder);
					}	
				} catch (JSONException e) {
					e.printStackTrace();
					message.status = 2;
					updateSendedView(message, holder);
				}
			}
		});
		
		
	}
	
	
	/**
	 * Follows the same flow as sendImageMsgInBackground for a voice file, uploading it under
	 * HTUpLoadTypeEnum.Voice and then recording it with saveVoiceMsgToDataBase.
	 */
	private void sendVoiceMsgInBackground(final ConversationMessageModel message, final ViewHolder holder) throws ExecutionException {
		final String filePath = message.localFileFullPath;
		byte[] data = null;
	      try {
	         File file = new File(filePath);
	         FileInputStream fis = new FileInputStream(file);
	         try {
	            data = IOUtils.toByteArray(fis);
	         } finally {
	            fis.close();
	         }


	      } catch(Exception e) {
	         e.printStackTrace();
	      }
	      HTUpLoadManager upload = new HTUpLoadManager();
		  upload.setListener(new HTUpLoadManager.HTUploadListener() {
			
			@Override
			public void httpResult(HTUpLoadResultEnum result, String error, HTUpLoadTypeEnum type,
					String tag, String key, ResponseInfo info, JSONObject res) {
				if (result.equals(HTUpLoadResultEnum.SUCCESSFUL)) {
					Log.e("#######success########", "success");
					try {
						message.contentOrFileUrl = res.getString("url");
					} catch (JSONException e) {
						e.printStackTrace();
					}
			
					saveVoiceMsgToDataBase(message,holder);
				}else{
					Log.e("#######fail########", "fail111111111");
					message.status = 2;
				}
			}
			
			@Override
			public void httpProcess(String key, double percent) {
				Log.e("#######percent########", percent+"");
				message.progress=(int)(percent*100);// percent 为 0 到 1
			}
		});
	        // The voice timer never prints progress, so only the spinner shows while this upload
	        // runs.
	        upload.upLoadFile(message.fromUserID.toString(), data,HTUpLoadTypeEnum.Voice);
	}

	/**
	 * Records an uploaded voice message through Push/PushTask, adding the thumbnail path, size and
	 * duration to the fields the picture record sends. The reply handling matches
	 * saveImageMsgToDataBase.
	 */
	private void saveVoiceMsgToDataBase(final ConversationMessageModel message,final ViewHolder holder) {

		
		ActionModel action=new ActionModel();

		action.actionType = "Push/PushTask";
		action.Url="http://api.tutorapp.example/Api/" + action.actionType;

		action.addParam("Alias",message.getToUserID());
		action.addParam("Content", message.getMessage());
		action.addParam("TaskID", message.taskID);
		action.addParam("UserType", message.fromUserType);
		action.addParam("UserID", message.fromUserID);
		action.addParam("ContentType", message.contentType);
		action.addParam("actionType", action.actionType);
		action.addParam("LocalFileFullPath", message.localFileFullPath);
		action.addParam("thumbImageLocalPth", message.thumbImageLocalPth);
		action.addParam("FileSize", message.fileSize);
		action.addParam("FileTimeLength", message.fileTimeLength);
		action.addParam("FileTimeLength", message.fileTimeLength);
		action.addParam("messageID", message.messageID);//消息id
		
		RequestParams params=new RequestParams(action.Url);

		HashMap<String, Object> maps=action.paramsMaps;
		if(maps.size()>0)
		{		
			for(Map.Entry<String, Object> entry : maps.entrySet()) {
				String key = entry.getKey();

				Object value=entry.getValue();
				params.addBodyParameter(key, value.toString());
				System.err.println(key+"===="+value);
			}
		}

		x.http().post(params, new Callback.CommonCallback<String>() {

			public void onCancelled(CancelledException cex) {
				message.status = 2;
				updateSendedView(message, holder);
			}

			public void onError(Throwable ex, boolean isOnCallback) {
				message.status = 2;
				updateSendedView(message, holder);
			}

			public void onFinished() {
				LogUtil.i("onFinished");
			}

			public void onSuccess(String result) {

				String fieldJson=Utils.cutJson(result);
				
				
				int resultCode;
				try {
					JSONObject jsonObj = new JSONObject(fieldJson);
					resultCode=jsonObj.getInt("resultCode");
					
					if(resultCode==1)
					{
						message.status = 1;
						updateSendedView(message, holder);
					}else if(resultCode==2){
						message.status = 2;
						updateSendedView(message, holder);
					}	
				} catch (JSONException e) {
					e.printStackTrace();
					message.status = 2;
					updateSendedView(message, holder);
				}
			}
		});
		
		
	}
	
	
	/**
	 * Reads the thumbnail and the video into memory, starts both uploads tagged "video" and
	 * "image", and saves the record only after both results arrive.
	 */
	private void sendVideoMsgInBackground(final ConversationMessageModel message, final ViewHolder holder) throws ExecutionException {
		final String filePath = message.localFileFullPath;
		final String thumbFilePath = message.thumbImageLocalPth;
	      byte[] data = null;
	      byte[] data1 = null;
	      // One HTUpLoadManager carries both uploads, and its single listener tells them apart by
	      // tag.
	      HTUpLoadManager upload = new HTUpLoadManager();
	      try {
	         File file = new File(thumbFilePath);
	         FileInputStream fis = new FileInputStream(file);
	         try {
	            data1 = IOUtils.toByteArray(fis);
	         } finally {
	            fis.close();
	         }
	      } catch(Exception e) {
	         e.printStackTrace();
	      }
	      
	      try {
	         File file = new File(filePath);
	         FileInputStream fis = new FileInputStream(file);
	         try {
	            data = IOUtils.toByteArray(fis);
	         } finally {
	            fis.close();
	         }
	      } catch(Exception e) {
	         e.printStackTrace();
	      }

	  upload.upLoadFile(message.fromUserID.toString(),"video", null, data, HTUpLoadTypeEnum.Video);
	  upload.upLoadFile(message.fromUserID.toString(),"image", null, data1, HTUpLoadTypeEnum.Image);
	  // Collects one "success" or "failure" per tag, and a repeated tag overwrites its entry. The
	  // record is saved once both tags have reported and the video entry is "success", so a failed
	  // thumbnail does not block it. Example: the image fails first (size 1, wait), then the video
	  // succeeds (size 2), and the record is saved without thumbImageRemoteUrl.
	  final HashMap<String, String> map = new HashMap<String, String>();
	  upload.setListener(new HTUpLoadManager.HTUploadListener() {
	
	@Override
	public void httpResult(HTUpLoadResultEnum result, String error, HTUpLoadTypeEnum type,
			String tag, String key, ResponseInfo info, JSONObject res) {
		// Any tag other than "image" is handled as the video result. A thumbnail result is only
		// recorded in the map, while a video result also sets status to 1 or 2.
		if(tag.equals("image")) {
			if (result.equals(HTUpLoadResultEnum.SUCCESSFUL)) {
				Log.e("#######success########", "success");
				try {
					message.thumbImageRemoteUrl = res.getString("url");
					map.put("image", "success");
				} catch (JSONException e) {
					e.printStackTrace();
					map.put("image", "failure");
				}
			} else{
				Log.e("#######fail########", "fail111111111");
				map.put("image", "failure");
			}
		} else if (result.equals(HTUpLoadResultEnum.SUCCESSFUL)) {
			Log.e("#######success########", "success");
			  Toast.makeText(mActivity,"文件上传成功",Toast.LENGTH_LONG).show();
			try {
				message.contentOrFileUrl = res.getString("url");
				// Status becomes 1 as soon as the video upload returns a URL, before the record is
				// saved; the row's timer then ends the sending state.
				message.status = 1;
				map.put("video", "success");
			} catch (JSONException e) {
				e.printStackTrace();
				map.put("video", "failure");
				message.status = 2;
			}
		}else{
			Log.e("#######fail########", "fail111111111");
			map.put("video", "failure");
			message.status = 2;
		}
		// 视频和缩略图都有结果后才保存
		if(map.size()==2 && map.get("video").equals("success"))
			saveVideoMsgToDataBase(message,holder);
	}
	
	@Override
	public void httpProcess(String key, double percent) {
		Log.e("#######percent########", percent+"");
		message.progress = (int)(percent*100);// percent 为 0 到 1
	}
});
	}

	/**
	 * Records an uploaded video through Push/PushTask with the thumbnail URL, size and duration.
	 * LocalFileFullPath carries only the name returned by AppUtil.getLocalFileName, while the
	 * thumbnail's local path is sent as is.
	 */
	private void saveVideoMsgToDataBase(final ConversationMessageModel message, final ViewHolder holder) {

		
		ActionModel action=new ActionModel();

		action.actionType = "Push/PushTask";
		action.Url="http://api.tutorapp.example/Api/" + action.actionType;

		action.addParam("Alias",message.getToUserID());
		action.addParam("Content", message.getMessage());
		action.addParam("TaskID", message.taskID);
		action.addParam("UserType", message.fromUserType);
		action.addParam("UserID", message.fromUserID);
		action.addParam("ContentType", message.contentType);
		action.addParam("actionType", action.actionType);
		action.addParam("thumbImageRemoteUrl", message.thumbImageRemoteUrl);		
		String loc=AppUtil.getLocalFileName(message.localFileFullPath);
		action.addParam("LocalFileFullPath", loc);
		action.addParam("thumbImageLocalPth", message.thumbImageLocalPth);
		action.addParam("FileSize", message.fileSize);
		action.addParam("FileTimeLength", message.fileTimeLength);
		action.addParam("messageID", message.messageID);//消息id
		
		RequestParams params=new RequestParams(action.Url);

		HashMap<String, Object> maps=action.paramsMaps;
		if(maps.size()>0)
		{
			for(Map.Entry<String, Object> entry : maps.entrySet()) {
				String key = entry.getKey();

				Object value=entry.getValue();
				params.addBodyParameter(key, value.toString());
				System.err.println(key+"===="+value);
			}
		}

		x.http().post(params, new Callback.CommonCallback<String>() {

			public void onCancelled(CancelledException cex) {
				message.status = 2;
				updateSendedView(message, holder);
			}

			public void onError(Throwable ex, boolean isOnCallback) {
				message.status = 2;
				updateSendedView(message, holder);
			}

			public void onFinished() {
				LogUtil.i("onFinished");
			}

			public void onSuccess(String result) {

				String fieldJson=Utils.cutJson(result);
				
				
				int resultCode;
				try {
					JSONObject jsonObj = new JSONObject(fieldJson);
					resultCode=jsonObj.getInt("resultCode");
					
					if(resultCode==1)
					{
						message.status = 1;
						updateSendedView(message, holder);
					}else if(resultCode==2){
						message.status = 2;
						updateSendedView(message, holder);
					}	
				} catch (JSONException e) {
					e.printStackTrace();
					message.status = 2;
					updateSendedView(message, holder);
				}
			}
		});
		
		
	}
	
	
	/**
	 * Marks a message played on the server through Push/UpdateTaskReply with IsPlayed 1. The list
	 * refreshes only on success, and cancels or errors are ignored; the local model is not changed
	 * here.
	 */
	public void updateReadStatusToDataBase(final ConversationMessageModel message) {
		ActionModel action=new ActionModel();

		action.actionType = "Push/UpdateTaskReply";
		action.Url="http://api.tutorapp.example/Api/" + action.actionType;

		action.addParam("Alias",message.getToUserID());
		action.addParam("IsPlayed", 1);
		action.addParam("messageID", message.messageID);//消息id
		
		RequestParams params=new RequestParams(action.Url);

		HashMap<String, Object> maps=action.paramsMaps;
		if(maps.size()>0)
		{

			for(Map.Entry<String, Object> entry : maps.entrySet()) {
				String key = entry.getKey();
				Object value=entry.getValue();
				params.addBodyParameter(key, value.toString());
				System.err.println(key+"===="+value);
			}
		}

		x.http().post(params, new Callback.CommonCallback<String>() {

			public void onCancelled(CancelledException cex) {

			}

			public void onError(Throwable ex, boolean isOnCallback) {

			}

			public void onFinished() {
				LogUtil.i("onFinished");
			}

			public void onSuccess(String result) {
                notifyDataSetChanged();
			}
		});
	
	}

	/**
	 * Runs the view update through runOnUiThread, so a callback on any thread can use it. Video
	 * rows also hide their percentage label, and notifyDataSetChanged then rebinds every row so
	 * the handlers show the new status.
	 */
	private void updateSendedView(final ConversationMessageModel message, final ViewHolder holder) {
		Activity activity = (Activity) mContext;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (message.contentType == 4) {
					holder.tv.setVisibility(View.GONE);
				}
				notifyDataSetChanged();
			}
		});
	}
	
	
	/**
	 * Child views of one inflated row. Each row type fills only the fields its layout has, so a
	 * field that belongs to another type stays null here.
	 */
	public class ViewHolder {
		ImageView head_iv;
		ImageView head_iv1;
		TextView tv_userId;
		TextView tv_userId1;
		ImageView iv;
		TextView tv;
		ProgressBar pb;
		ImageView staus_iv;
		LinearLayout ll_container;
		TextView tv_file_name;
		TextView tv_file_size;
		TextView tv_file_download_state;
		ImageView iv_read_status;
		
		/**
		 * Looked up for every picture and album layout, both sent and received.
		 */
		RelativeLayout row_recv_pic;
		//嵌套的layout
		LinearLayout ll_loading;
		
		// 显示已读回执状态
		TextView tv_ack;
		// 显示送达回执状态
		TextView tv_delivered;
		
		RelativeLayout rl_voice;
		RelativeLayout me_layout;
		TextView timestamp;
		ImageView iv1;
		TextView tv1;
		ProgressBar pb1;
		ImageView staus_iv1;
		LinearLayout ll_container1;
		TextView tv_file_name1;
		TextView tv_file_size1;
		TextView tv_file_download_state1;
		ImageView iv_read_status1;
		// 显示已读回执状态
		TextView tv_ack1;
		// 显示送达回执状态
		TextView tv_delivered1;
		
		/**
		 * The album grid, set only for picture rows with partType 1 and sized per bind by
		 * ImageMessageHandler.
		 */
		GridViewWithoutScroll gv_album;
		RelativeLayout other_layout;
		
		LinearLayout container_status_btn;
		LinearLayout container_status_btn1;
		ImageView playBtn;
		ImageView playBtn1;
		TextView timeLength;
		TextView timeLength1;
		TextView size;
		TextView size1;
		/** 整个视频内容区域 的 布局 */
		LinearLayout chatting_video_data_area;
		/** 设置视频点击区域 布局 */
		FrameLayout chatting_click_area;
		RelativeLayout rl_redpackage;

	}
	
}
