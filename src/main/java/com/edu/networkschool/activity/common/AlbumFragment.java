/*
 * Shows the device's image folders in a grid and turns a tapped folder into a list of its photos
 * for the next screen. ImageFloderHelper supplies the folders through a listener. Its onStart
 * shows a loading state. Its onFinish refills mImageFloders, refreshes the adapter, and shows
 * either the grid or an empty message. A tap lists the folder's image files and wraps each path in
 * a PhotoInfoModel. When the host is AlbumActivity, it then calls toPhotoList to open the photo
 * grid.
 */
package com.edu.networkschool.activity.common;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.edu.networkschool.R;
import com.edu.networkschool.activity.base.AppFragment;
import com.edu.networkschool.adapter.Task_Grid_AlbumsAdapter;
import com.edu.networkschool.entity.ImageFloder;
import com.edu.networkschool.entity.PhotoInfoModel;
import com.edu.networkschool.help.ImageFloderHelper;
import com.edu.networkschool.view.EmptyLayout;
import com.edu.networkschool.view.GridViewWithoutScroll;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.common.util.LogUtil;

public class AlbumFragment extends AppFragment implements
        View.OnClickListener {

    private GridViewWithoutScroll albumGrid;
    private Task_Grid_AlbumsAdapter albumAdapter;
    private EmptyLayout el_switch_state;


    /**
     * The adapter built in initData shares this list, and onFinish clears and refills it in place.
     */
    private List<ImageFloder> mImageFloders = new ArrayList<>();

    private TextView tv_topicRight, tv_topicLeft, tv_topic;
    private LinearLayout iv_topicBack;
    private Activity activity;

    private ImageFloderHelper imageFloderHelper;


    /**
     * 相册列表的监听
     */
    AdapterView.OnItemClickListener albumClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            // The position indexes mImageFloders, the same list the adapter shows, so it maps
            // directly to the tapped folder.
            File mImgDir = new File(mImageFloders.get(position).getDir());
            File[] files = mImgDir.listFiles(new FilenameFilter()

            {
                @Override
                public boolean accept(File dir, String filename) {
                    // The suffix check is case-sensitive, so a file named "a.JPG" is left out.
                    return filename.endsWith(".jpg")
                            || filename.endsWith(".png")
                            || filename.endsWith(".jpeg");
                }
            });
            // listFiles returns null when the path is not a readable directory, and the tap is
            // then ignored.
            if (files == null) {
                return;
            }
            List<File> mImgs = Arrays.asList(files);

            ArrayList<PhotoInfoModel> PhotoList = new ArrayList<PhotoInfoModel>();

            for (int i = 0; i < mImgs.size(); i++) {
                PhotoList.add(new PhotoInfoModel(-1, mImgs.get(i).getAbsolutePath().toString(), null));

            }
            // If the folder has no matching files, or the host is not AlbumActivity, the user
            // stays on the folder list.
            if (PhotoList != null && PhotoList.size() > 0 && activity instanceof AlbumActivity) {
                ((AlbumActivity) activity).toPhotoList(PhotoList);
            }
        }
    };

    public static AlbumFragment getInstance() {
        AlbumFragment fragment = new AlbumFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_task_grid_album;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Kept for the click listener, which needs the host to hand off the photo list, and for
        // the helper and adapter.
        activity = getActivity();
        this.albumGrid = (GridViewWithoutScroll) view.findViewById(R.id.albumGridView);

        tv_topicRight = (TextView) view.findViewById(R.id.tv_topicRight);

        tv_topicLeft = (TextView) view.findViewById(R.id.tv_topicLeft);

        iv_topicBack = (LinearLayout) view.findViewById(R.id.iv_topicBack);
        tv_topic = (TextView) view.findViewById(R.id.tv_topic);
        tv_topic.setText("相册列表");
        tv_topicLeft.setVisibility(View.GONE);

        tv_topicRight.setVisibility(View.INVISIBLE);

        iv_topicBack.setVisibility(View.VISIBLE);


        el_switch_state = (EmptyLayout) view.findViewById(R.id.el_switch_state);
        el_switch_state.setErroButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("加载错误需要重新做的事情");
            }
        }).setView();
        // Built from the host activity captured above; initData uses it at the end of this method.
        imageFloderHelper = new ImageFloderHelper(activity);

        iv_topicBack.setOnClickListener(this);
        initData();
    }

    public void initData() {
        imageFloderHelper.getImages(new ImageFloderHelper.ImageloadListener() {
            @Override
            public void onStart() {
                el_switch_state.showLoading();
            }

            // Example: three folders found give three cells and dismiss the state view, while zero
            // folders show the "no pictures" message instead.
            @Override
            public void onFinish(List<ImageFloder> floders, int totalCount) {
                /**
                 * 为View绑定数据
                 */
                mImageFloders.clear();

                mImageFloders.addAll(floders);
                albumAdapter.setData(mImageFloders);

                albumAdapter.notifyDataSetChanged();

                if (mImageFloders != null && mImageFloders.size() > 0) {
                    el_switch_state.dismiss();
                }else{
                    el_switch_state.showEmpty("没有找到图片");
                }

            }
        });

        /**
         * 为View绑定数据
         */

        albumAdapter = new Task_Grid_AlbumsAdapter(activity,mImageFloders, screenWidth(), screenHeight());
        // Tapping a cell reaches albumClickListener with that cell's index into mImageFloders.
        albumGrid.setAdapter(albumAdapter);
        albumGrid.setOnItemClickListener(albumClickListener);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back control pops this fragment off the host's stack.
            case R.id.iv_topicBack:
                removeFragment();
                break;

        }

    }

    /**
     * Reads the display size in pixels from the host's window; the adapter is given both this and
     * the height.
     */
    public int screenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int _screenWidth = dm.widthPixels;

        return _screenWidth;
    }

    public int screenHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int _screenHeight = dm.heightPixels;

        return _screenHeight;
    }


}
