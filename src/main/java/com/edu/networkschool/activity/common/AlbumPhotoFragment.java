/*
 * Shows one folder's photos in a grid, lets the user toggle up to maxPicNum of them, and returns
 * the selected ones through AlbumActivity.finishResult. Selection is kept in each PhotoInfoModel's
 * select flag. choosePicNum counts the flags that are set, so the limit can be checked without
 * scanning the list. Both the list and the count are saved with the instance state and read back
 * in onCreate.
 */
package com.edu.networkschool.activity.common;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.edu.networkschool.R;
import com.edu.networkschool.activity.base.AppFragment;
import com.edu.networkschool.adapter.Task_Grid_PhotosAdapter;
import com.edu.networkschool.entity.PhotoInfoModel;
import com.edu.networkschool.view.CautionDialog;

import java.util.ArrayList;
import java.util.List;

public class AlbumPhotoFragment extends AppFragment implements
        View.OnClickListener {
    private GridView photoListGrid;
    private Task_Grid_PhotosAdapter photoListAdapter2;

    /**
     * This list drives both the grid and the result; the adapter and both listeners index into it
     * by grid position.
     */
    private List<PhotoInfoModel> PhotoList;

    private TextView tv_topicRight, tv_topicLeft, tv_topic;
    private LinearLayout iv_topicBack;
    private CautionDialog cautionDialog;
    /**
     * The item listener only lets choosePicNum rise while it is below this cap.
     */
    private int maxPicNum = 9;
    private int choosePicNum = 0;
    TextView btnCancel;
    TextView btnOK;

    public static final String INTENT_DATA = "data";
    private Activity activity;

    public AlbumPhotoFragment() {
    }

    /**
     * Holds the caller's list itself, so selection flags are set on the caller's objects. A
     * fragment the system restores takes the list, with its flags, from the saved state.
     */
    public AlbumPhotoFragment(List<PhotoInfoModel> PhotoList) {
        this.PhotoList = PhotoList;

    }


    public static AlbumPhotoFragment getInstance(List<PhotoInfoModel> PhotoList) {
        AlbumPhotoFragment fragment = new AlbumPhotoFragment(PhotoList);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            PhotoList = savedInstanceState.getParcelableArrayList(INTENT_DATA);
            // The count is restored together with the flags so the limit check keeps matching
            // them.
            choosePicNum = savedInstanceState.getInt("choosePicNum");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putParcelableArrayList needs an ArrayList, so the list is copied into one; the elements
        // are the same objects.
        outState.putParcelableArrayList(INTENT_DATA, new ArrayList<PhotoInfoModel>(PhotoList));
        outState.putInt("choosePicNum", choosePicNum);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_task_grid_photo;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        activity = getActivity();
        photoListGrid = (GridView) view.findViewById(R.id.photoListGridView);
        photoListGrid.setOnItemClickListener(myOnItemClickListener);
        tv_topicRight = (TextView) view.findViewById(R.id.tv_topicRight);

        tv_topicLeft = (TextView) view.findViewById(R.id.tv_topicLeft);

        iv_topicBack = (LinearLayout) view.findViewById(R.id.iv_topicBack);
        tv_topic = (TextView) view.findViewById(R.id.tv_topic);
        tv_topic.setText("照片");
        tv_topicLeft.setVisibility(View.GONE);

        tv_topicRight.setText("确定");

        tv_topicRight.setVisibility(View.VISIBLE);

        iv_topicBack.setVisibility(View.VISIBLE);

        iv_topicBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFragment();
            }
        });
        tv_topicRight.setOnClickListener(myOnClickListener);

        initData();
    }


    public void initData() {

        // A null or empty list shows a toast and pops the fragment instead of binding an empty
        // grid.
        if (PhotoList == null || PhotoList.size() == 0) {
            showToast("该文件夹内没有照片");
            removeFragment();
        }else{
            // The adapter gets the screen size, read through the activity captured in initView.
            photoListAdapter2 = new Task_Grid_PhotosAdapter(activity, PhotoList, screenWidth(), screenHeight());

            photoListGrid.setAdapter(photoListAdapter2);
        }

    }

    /**
     * A new dialog is built on each blocked tap; its only button just dismisses it.
     */
    private void showDialog() {
        cautionDialog = CautionDialog.createDialog(activity);
        cautionDialog.setMessage("最多只能选择" + maxPicNum + "张图片").setPositiveButton("是", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cautionDialog.dismiss();
            }
        }).show();
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * Example with maxPicNum 9: at 8 picks any tap toggles a photo. At 9 picks, tapping an
     * unselected photo opens the limit dialog, while tapping a selected one clears it and drops
     * the count to 8.
     */
    AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // a selected photo can always be deselected, even at the limit
            if (choosePicNum < maxPicNum || PhotoList.get(position).isSelect()) {
                PhotoInfoModel photo = PhotoList.get(position);
                if (!photo.isSelect()) {
                    PhotoList.get(position).setSelect(true);
                    choosePicNum = choosePicNum + 1;//记录被选图片的数量
                } else {
                    PhotoList.get(position).setSelect(false);
                    choosePicNum = choosePicNum - 1;//记录被选图片的数量
                }
                // Refreshing the whole grid lets the adapter redraw the changed photo's selected
                // state.
                photoListAdapter2.notifyDataSetChanged();
            } else {
                showDialog();
            }
        }
    };


    View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Collects selected photos in grid order; with nothing selected, an empty list is
            // still returned as the result.
            ArrayList<PhotoInfoModel> list = new ArrayList<PhotoInfoModel>();
            for (int i = 0; i < PhotoList.size(); i++) {
                if (PhotoList.get(i).isSelect()) {
                    list.add(PhotoList.get(i));
                }
            }
            // With any other host, the tap does nothing.
            if(activity instanceof AlbumActivity){
                ((AlbumActivity) activity).finishResult(list);
            }

        }
    };


    /**
     * Depends on the activity field, so it only works after initView has set it.
     */
    public int screenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int _screenWidth = dm.widthPixels;

        return _screenWidth;
    }

    public int screenHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int _screenHeight = dm.heightPixels;

        return _screenHeight;
    }


}
