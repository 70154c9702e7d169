/*
 * Backs a grid of photo thumbnails followed by one extra cell that shows an append image. Each
 * cell reuses a single ImageView held in the ViewHolders tag. Positions below the list size load
 * the photo path through QiNiuUtil.getRectangle300 and ImgHelper.set. The trailing cell is hidden
 * in show-only mode or once nine photos are present.
 */
package com.edu.networkschool.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.edu.networkschool.R;
import com.edu.networkschool.entity.PhotoInfoModel;
import com.edu.networkschool.help.ImgHelper;
import com.edu.networkschool.utils.QiNiuUtil;

import java.util.ArrayList;

import org.xutils.common.util.LogUtil;

/**
 *  图片GridView Adapter
 *
 */
public class MineTeacherSignChirographyProductionAdpter extends BaseAdapter {

    private Context mContext;
    private ArrayList<PhotoInfoModel> AryPhotoList = new ArrayList<PhotoInfoModel>();
    /**
     * When true, the trailing append cell is hidden, so the grid displays photos only.
     */
    private boolean isonlyshow = false;

    public MineTeacherSignChirographyProductionAdpter() {

    }

    public MineTeacherSignChirographyProductionAdpter(Context context,
                                                      ArrayList<PhotoInfoModel> AryPhotoLis, boolean isonlyshow) {
        super();
        this.mContext = context;
        this.AryPhotoList = AryPhotoLis;
        this.isonlyshow = isonlyshow;
    }

    /**
     * Replaces the list reference only; the grid redraws with the new list after
     * notifyDataSetChanged is called.
     */
    public void setData(ArrayList<PhotoInfoModel> lis) {
        AryPhotoList = lis;
    }

    @Override
    public int getCount() {
        // One more than the photo count to make room for the append cell: three photos give four
        // cells, with position 3 as the append cell.
        return AryPhotoList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return AryPhotoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolders holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.activity_task_grid_selectedimage_item, null);
            holder = new ViewHolders();
            holder.img = (ImageView) convertView.findViewById(R.id.img_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolders) convertView.getTag();
        }
        LogUtil.e("position" + position + "《》" + AryPhotoList.size());
        // Reset visibility first, because a recycled view may be one that was hidden as the append
        // cell.
        holder.img.setVisibility(View.VISIBLE);
        if (position < AryPhotoList.size()) {
            LogUtil.i(AryPhotoList.get(position).getPhotoPath());
            ImgHelper.set(mContext, holder.img, QiNiuUtil.getRectangle300(AryPhotoList.get(position).getPhotoPath()));

        } else {
            // With nine or more photos, or in show-only mode, the append cell collapses with GONE
            // instead of showing the append drawable.
            if (isonlyshow || AryPhotoList.size() >= 9) {
                holder.img.setVisibility(View.GONE);
            } else {
                holder.img.setImageBitmap(BitmapFactory.decodeResource(
                        mContext.getResources(), R.drawable.taskcreate_pic_append));

            }

        }

        return convertView;
    }

    class ViewHolders {
        ImageView img;
    }

}
