/*
 * Backs a grid of square photo cells that ends with an append cell, with the cell size fixed at
 * construction. Each bind either shows a photo, taken from its path or its MediaStore id, or
 * handles the trailing append cell. The append cell disappears once the list holds TaskHelper's
 * maximum number of pictures. Data comes in through setData, and the grid shows it after
 * notifyDataSetChanged.
 */
package com.edu.networkschool.adapter;

import android.content.Context;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.edu.networkschool.R;
import com.edu.networkschool.entity.PhotoInfoModel;
import com.edu.networkschool.help.ImgHelper;
import com.edu.networkschool.help.TaskHelper;
import com.edu.networkschool.utils.QiNiuUtil;

import java.util.ArrayList;

public class Task_Grid_ImageAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<PhotoInfoModel> AryPhotoList = new ArrayList<PhotoInfoModel>();
    /**
     * Side length of each square cell, applied to both width and height when a cell is inflated.
     */
    private int gridItemWidth = 0;

    public Task_Grid_ImageAdapter() {

    }

    public Task_Grid_ImageAdapter(Context context, ArrayList<PhotoInfoModel> AryPhotoLis,
                                  int gridItemWidth) {
        super();
        this.mContext = context;
        this.gridItemWidth = gridItemWidth;
    }

    public void setData(ArrayList<PhotoInfoModel> lis) {
        AryPhotoList = lis;
    }

    @Override
    public int getCount() {
        // Adds one cell for the append slot, so an empty list still shows a single append cell.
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

            android.view.ViewGroup.LayoutParams params = holder.img.getLayoutParams();
            params.width = gridItemWidth;
            params.height = gridItemWidth;
            holder.img.setLayoutParams(params);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolders) convertView.getTag();
        }
        // A recycled cell may have been the hidden append cell.
        holder.img.setVisibility(View.VISIBLE);
        // The append cell sits at index size, just past the last photo.
        if (position == AryPhotoList.size()) {

            // Hidden only when the count equals the maximum exactly; with a maximum of three and
            // two photos, the append cell still shows.
            if (AryPhotoList.size() == TaskHelper.getInstance().getMaxPics()) {
                holder.img.setVisibility(View.GONE);
            } else {
                // Glide fills the view with the append drawable.
                Glide.with(mContext).load(R.drawable.taskcreate_pic_append).into(holder.img);
            }
        } else {
            // A non-empty path takes precedence over the media id.
            if (!TextUtils.isEmpty(AryPhotoList.get(position).getPhotoPath())) {
                ImgHelper.set(mContext, holder.img, QiNiuUtil.getRectangle300(AryPhotoList.get(position).getPhotoPath()));
            } else {
                // Without a path, a MediaStore id other than -1 yields a micro-kind thumbnail,
                // read synchronously through the content resolver; with -1 no image is set.
                if (AryPhotoList.get(position).getPhotoID() != -1)
                    holder.img.setImageBitmap(MediaStore.Images.Thumbnails.getThumbnail(
                            mContext.getContentResolver(), AryPhotoList.get(position)
                                    .getPhotoID(), MediaStore.Images.Thumbnails.MICRO_KIND, null));

            }

        }
        return convertView;
    }

    class ViewHolders {
        ImageView img;
    }

}
