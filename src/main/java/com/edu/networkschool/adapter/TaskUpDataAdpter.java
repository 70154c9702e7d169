/*
 * Lists upload tasks, each with a type icon, a file name and a status area. The status area
 * switches between a progress bar, a waiting or result message, and a retry button. Progress
 * updates arrive through setItem, which writes into the shared TaskDetailDB list and triggers a
 * full redraw; getView then picks the widgets from each item's upload type and result. Delete and
 * retry taps are forwarded with the item's upload key to showRemoveDialog or againSendDialog when
 * the hosting activity is a TaskUpDataActivity, and getsucceedNum counts finished items from the
 * same list.
 */
package com.edu.networkschool.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.edu.networkschool.R;
import com.edu.networkschool.activity.uptask.TaskUpDataActivity;
import com.edu.networkschool.entity.TaskDetailDB;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.view.HorizontalProgressBar;

import java.io.File;
import java.util.List;

import org.xutils.common.util.LogUtil;

/**
 * 上传进度列表适配器
 */
public class TaskUpDataAdpter extends BaseAdapter {

    /**
     * Held by reference, not copied, so changes the caller makes to the list appear here after the
     * next redraw.
     */
    private List<TaskDetailDB> myProgressModes;
    /**
     * Used both to inflate rows and, through an instanceof check, to reach the upload activity's
     * dialogs.
     */
    private Activity activity;

    /**
     * Exposes the same list instance the adapter renders.
     */
    public List<TaskDetailDB> getModels() {
        return myProgressModes;
    }


    public void setData(List<TaskDetailDB> myProgressModes) {
        this.myProgressModes = myProgressModes;
    }

    public TaskUpDataAdpter(Activity act, List<TaskDetailDB> myProgressModes) {
        super();
        this.activity = act;
        this.myProgressModes = myProgressModes;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be created before data arrives.
        return myProgressModes == null ? 0 : myProgressModes.size();
    }

    /**
     * Stores the new progress on the item at that index and redraws the list; the index must be
     * within the list or get throws.
     */
    public void setItem(int postion, int progress) {
        if (myProgressModes.get(postion) != null) {
            myProgressModes.get(postion).setProgress(progress);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public TaskDetailDB getItem(int position) {
        // Returns null for a null or empty list; otherwise the position must be in range.
        return myProgressModes == null || myProgressModes.size() == 0 ? null : myProgressModes.get(position);
    }

    /**
     * 返回 上传成功的个数
     */
    public int getsucceedNum() {

        // Walks the whole list and counts only items whose result is SUCCESSFUL; for results
        // SUCCESSFUL, FAILD, SUCCESSFUL it returns 2.
        int num = 0;

        for (int i = 0; i < myProgressModes.size(); i++) {
            LogUtil.i(myProgressModes.get(i).getUpLoadResultEnumName().toString());
            if (myProgressModes.get(i).getUpLoadResultEnumName() == EnumCollect.HTUpLoadResultEnum.SUCCESSFUL)
                num++;
        }

        return num;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolders holde;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.view_myprogress_dialog_list_item, null);
            holde = new ViewHolders();
            holde.file_name = (TextView) convertView.findViewById(R.id.file_name);
            holde.file_progress = (TextView) convertView.findViewById(R.id.file_progress);
            holde.img_pro = (ImageView) convertView.findViewById(R.id.img_pro);
            holde.img_state = (ImageView) convertView.findViewById(R.id.img_state);
            holde.img_again = (ImageView) convertView.findViewById(R.id.img_again);
            holde.horizontalProgressBar = (HorizontalProgressBar) convertView.findViewById(R.id.my_progress_hprb);
            convertView.setTag(holde);
        } else {
            holde = (ViewHolders) convertView.getTag();
        }

        switch (myProgressModes.get(position).getUpLoadTypeEnumName()) {
            case Image://显示图片的图标
                holde.img_pro.setImageResource(R.drawable.my_icon_pic);
                break;
            case Voice://显示音频的图标
                holde.img_pro.setImageResource(R.drawable.my_icon_audio);
                break;
            case Video://显示视频的图标
                holde.img_pro.setImageResource(R.drawable.my_icon_video);
                break;
            // Thumbnail uploads share the video icon.
            case ThumbImage:
                holde.img_pro.setImageResource(R.drawable.my_icon_video);
                break;
        }

        //判断当前状态

        LogUtil.i(myProgressModes.get(position).getUpLoadResultEnumName()+"");
        LogUtil.i(myProgressModes.get(position).getProgress()+"");
        // Each branch sets the visibility of both the progress bar and the message text, because a
        // recycled row may still show the widgets of another state.
        switch (myProgressModes.get(position).getUpLoadResultEnumName()) {
            case InItIAL:
                //正在上传,当大于0时,显示进度条,等于零的时候显示正在等待上传
                if (myProgressModes.get(position).getProgress() > 0) {
                    LogUtil.i("显示进度条");
                    holde.horizontalProgressBar.setVisibility(View.VISIBLE);
                    holde.horizontalProgressBar.setProgress(myProgressModes.get(position).getProgress());
                    holde.file_progress.setVisibility(View.GONE);
                } else {
                    LogUtil.i("不显示进度条");
                    holde.horizontalProgressBar.setVisibility(View.GONE);
                    holde.file_progress.setVisibility(View.VISIBLE);
                    holde.file_progress.setText("正在等待上传...");
                }
                // INVISIBLE rather than GONE keeps the retry button's space in the row layout.
                holde.img_again.setVisibility(View.INVISIBLE);
                holde.img_state.setImageResource(R.drawable.my_icon_upload_x);
                break;
            case SUCCESSFUL:
                //上传成功,隐藏进度条,显示上传成功的文字
                holde.horizontalProgressBar.setVisibility(View.GONE);
                holde.file_progress.setVisibility(View.VISIBLE);
                holde.file_progress.setText("成功上传");
                holde.img_again.setVisibility(View.INVISIBLE);
                holde.img_state.setImageResource(R.drawable.my_icon_upload_ok);
                break;
            case FAILD:
                //上传失败
                holde.horizontalProgressBar.setVisibility(View.GONE);
                holde.file_progress.setVisibility(View.VISIBLE);
                holde.file_progress.setText("上传失败,请重新上传");
                // Of the three result states, only a failed upload shows the retry button, whose
                // listener is set below.
                holde.img_again.setVisibility(View.VISIBLE);
                holde.img_state.setImageResource(R.drawable.my_icon_upload_x);
                break;
        }

        // Shows just the last path segment of the content, so dir/b.jpg is shown as b.jpg; if that
        // segment is empty, the full content string is used.
        File file = new File(myProgressModes.get(position).getContent());
        String name = file.getName();

        if (TextUtils.isEmpty(name)) {
            name = myProgressModes.get(position).getContent();
        }

        holde.file_name.setText(name);


        //点击删除文件
        holde.img_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断当前实体类的状态,如果已经为成功,则不再删除
                if (myProgressModes.get(position).
                        getUpLoadResultEnumName() != EnumCollect.HTUpLoadResultEnum.SUCCESSFUL) {
                    //判断是否为缩略图类型,如果是缩略图类型则提示不能删除
                    if (myProgressModes.get(position).getUpLoadTypeEnumName() == EnumCollect.HTUpLoadTypeEnum.ThumbImage) {
                        Toast.makeText(activity, "不能单独删除缩略图", Toast.LENGTH_SHORT).show();
                    } else {
                        // Only a TaskUpDataActivity host can open the remove dialog; in any other
                        // activity the tap does nothing.
                        if (activity instanceof TaskUpDataActivity) {
                            ((TaskUpDataActivity) activity).showRemoveDialog(myProgressModes.get(position).getUpkey());
                        }

                    }
                }
            }
        });

        //重新上传
        holde.img_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry is identified by the item's upload key rather than by its position.
                if (activity instanceof TaskUpDataActivity) {
                    ((TaskUpDataActivity) activity).againSendDialog(myProgressModes.get(position).getUpkey());
                }
            }
        });

        return convertView;
    }

    /**
     * Cached in each row's tag so findViewById runs only when a row is first inflated.
     */
    static class ViewHolders {
        private TextView file_name;
        private TextView file_progress;
        private ImageView img_state;
        private ImageView img_again;
        private ImageView img_pro;
        private HorizontalProgressBar horizontalProgressBar;

    }


}
