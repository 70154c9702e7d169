/*
 * Manages an editable grid of work photos: it starts from a list passed in the intent, adds photos
 * from the camera or from AlbumActivity, and opens ViewPagerDeleteActivity to view them or delete
 * some. AryPhotoList is the single shared state: the adapter displays it, grid positions index
 * into it, and finishThis returns it to the caller. SelectDialog sends each choice to doTakePhoto
 * or doPickPhotoFromGallery. Those start activities whose results come back through
 * onActivityResult, which updates the list and refreshes the adapter. Gallery additions stop once
 * the list holds nine photos.
 */
package com.edu.networkschool.activity.my;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.edu.networkschool.R;
import com.edu.networkschool.activity.common.AlbumActivity;
import com.edu.networkschool.activity.common.ViewPagerDeleteActivity;
import com.edu.networkschool.adapter.MineTeacherSignChirographyProductionAdpter;
import com.edu.networkschool.base.activity.BaseActivity;
import com.edu.networkschool.entity.PhotoInfoModel;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.view.GridViewWithoutScroll;
import com.edu.networkschool.view.SelectDialog;
import com.edu.networkschool.view.TitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

public class MineTeacherSignChirographyProductionActivty extends
        BaseActivity implements View.OnClickListener {
    /**
     * The same key is read in initData to receive the starting list and written in finishThis to
     * hand the edited list back.
     */
    public static final String INTENT_PRODUCTION_PHOTO = "productionphoto";

    /** 跳到拍照程序的requestCode */
    private static final int TAKEPHOTO_BY_CAMERA = 2;
    /** 跳到相册选取程序的requestCode */
    private static final int PICKPHOTO_IN_LOCAL = 1;
    /** 查看大图的requestCode */
    private static final int PIC_VIEW_CODE = 3;

    /** 作品列表数据 */
    private ArrayList<PhotoInfoModel> AryPhotoList = new ArrayList<PhotoInfoModel>();
    private MineTeacherSignChirographyProductionAdpter ImgAdapter;
    /** 图片网格 */
    private GridViewWithoutScroll ImgGrid;
    /** 选择图片窗口 */
    private SelectDialog selectPhotoWindow;
    /** 相机拍照后图片保存的文件夹 */
    private final File PHOTO_DIR = new File(

    Environment.getExternalStorageDirectory() + File.separator
            + "com.edu.networkschool");
    /** 是否仅查看 */
    private boolean isOnlyShow=false;
    /** 拍照后延迟刷新列表 */
    private Runnable runnable;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_mine_teacher_sign_chirography_production;
    }

    @Override
    public void retry(EnumCollect.netType type) {

    }

    @Override
    public void initView() {
        ImgGrid = (GridViewWithoutScroll) findView(R.id.allPicGridView);
        // The item id only routes the click inside this listener. The request code sent to
        // startActivityForResult is chosen inside doTakePhoto and doPickPhotoFromGallery.
        selectPhotoWindow = new SelectDialog(

        MineTeacherSignChirographyProductionActivty.this, ImgGrid)
                .addItem(PICKPHOTO_IN_LOCAL, "拍照").addItem(
                        TAKEPHOTO_BY_CAMERA, "从相册选取").setSelectItemCliclk(

                new SelectDialog.setOnSelectItemCliclk() {

                    @Override
                    public void onSelectItemClick(int selectId,
                            String selectValue) {
                        switch (selectId) {
                            // 相机拍照
                            case PICKPHOTO_IN_LOCAL:
                                // The camera writes into PHOTO_DIR on external storage, so the
                                // camera is not started unless that storage is mounted.
                                if (Environment.getExternalStorageState()

                                .equals(Environment.MEDIA_MOUNTED)) {
                                    doTakePhoto();
                                } else {
                                    showToast("没有SD卡");
                                }
                                break;
                            // 从相册选择
                            case TAKEPHOTO_BY_CAMERA:

                                doPickPhotoFromGallery();
                                break;
                            default:
                                break;
                        }

                        // Dismissal runs after every branch, including an unknown id.
                        selectPhotoWindow.dismiss();
                    }
                });
    }

    @Override
    public void initData() {
        titleBar=(TitleBar)findView(R.id.title_bar);
        titleBar.setTitle("上传作品").setLeftTextOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                finishThis();
            }
        });
        titleBar.setRightText("保存", new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                
            }
        });
        // The caller must supply a list under INTENT_PRODUCTION_PHOTO. The list is cleared before
        // copying, so running initData again does not duplicate entries.
        ArrayList<PhotoInfoModel> selectedPhotoList = new ArrayList<PhotoInfoModel>();
        selectedPhotoList = getIntent().getParcelableArrayListExtra(
                INTENT_PRODUCTION_PHOTO);
        AryPhotoList.clear();
        AryPhotoList.addAll(selectedPhotoList);
        
        // The same flag goes to the adapter and is forwarded to the viewer in initListener.
        isOnlyShow=getIntent().getBooleanExtra("isOnlyShow", false);
        ImgAdapter = new MineTeacherSignChirographyProductionAdpter(
                mContext, AryPhotoList,isOnlyShow);
        ImgGrid.setAdapter(ImgAdapter);

    }

    /**
     * 跳到拍照界面
     */
    protected void doTakePhoto() {
        try {
            // 获取文件
            if (!PHOTO_DIR.exists()) {
                PHOTO_DIR.mkdirs();
            }
            // A random UUID name gives each shot its own file. The path is kept in a field because
            // the camera result carries no file information.
            mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());// 给新照的照片文件命名
            final Intent intent = new Intent(

            MediaStore.ACTION_IMAGE_CAPTURE, null);
            // With EXTRA_OUTPUT set, the camera saves the full image to this file;
            // onActivityResult reads the path back from mCurrentPhotoFile.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri

            .fromFile(mCurrentPhotoFile));
            startActivityForResult(intent, TAKEPHOTO_BY_CAMERA);
        } catch (final ActivityNotFoundException e) {
            Toast.makeText(MineTeacherSignChirographyProductionActivty.this,
                    "找不到相机", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The result is the 36-character UUID text plus ".jpg", so 40 characters.
     */
    public String getPhotoFileName() {
        UUID uuid = UUID.randomUUID();
        return uuid + ".jpg";
    }

    private File mCurrentPhotoFile;// 照相机拍照得到的图片

    /**
     * The activity can be destroyed while the camera is in front. Saving the path lets
     * onActivityResult still find the new photo after onRestoreInstanceState rebuilds the field.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mCurrentPhotoFile != null) {
            outState.putString("currentPhotoFile", mCurrentPhotoFile.getAbsolutePath());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String path = savedInstanceState.getString("currentPhotoFile");
        if (path != null) {
            mCurrentPhotoFile = new File(path);
        }
    }

    /**
     * AlbumActivity is expected to return its chosen photos under "selectedPhotos", which
     * onActivityResult reads.
     */
    private void doPickPhotoFromGallery() {
        try {
        	Intent intent = new Intent(
					MineTeacherSignChirographyProductionActivty.this,
					AlbumActivity.class);
			startActivityForResult(intent, PICKPHOTO_IN_LOCAL);
        } catch (final Exception e) {
            Toast.makeText(MineTeacherSignChirographyProductionActivty.this, "图库加载出错",
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void initListener() {
        // With three photos, positions 0 to 2 open the viewer at that photo, and position 3, the
        // cell after the last photo, opens the selection dialog.
        ImgGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                 //点击了添加，选择图片
                if (position == AryPhotoList.size()) {
                    // 选择图片
                    selectPhotoWindow.show();
                }else{
                    //查看大图
                	 Intent i = new Intent(

                      MineTeacherSignChirographyProductionActivty.this,
                     ViewPagerDeleteActivity.class);
                      // The viewer gets the whole list plus the tapped index, and replies under
                      // PIC_VIEW_CODE with the indexes to delete.
                      i.putParcelableArrayListExtra("files", AryPhotoList);
                      i.putExtra("currentIndex", position);
                      i.putExtra("isOnlyShow", isOnlyShow);

                      MineTeacherSignChirographyProductionActivty.this.startActivityForResult(i,PIC_VIEW_CODE);
                  
                	
                }

            }
        });
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results that are not OK, such as a cancelled camera or album, leave the list unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PICKPHOTO_IN_LOCAL: // 相册选择
                    if (data != null) {

                    	ArrayList<PhotoInfoModel> selectedPhotoList = new ArrayList<PhotoInfoModel>();
						selectedPhotoList = data
								.getParcelableArrayListExtra("selectedPhotos");
						// Worked example: the list holds 7 and 5 are selected. The first two are
						// added, and at the third the size is 9, so the toast is shown and the
						// rest are dropped.
						for (int i = 0; i < selectedPhotoList.size(); i++) {

							if (AryPhotoList.size() >= 9) {
								showToast("最多上传9张作品");
								break;
							}
							PhotoInfoModel photo = selectedPhotoList.get(i);

							AryPhotoList.add(photo);
						}
						ImgAdapter.setData(AryPhotoList);
						ImgAdapter.notifyDataSetChanged();

                    }
                    break;
                // The path comes from mCurrentPhotoFile, set in doTakePhoto or restored from saved
                // state. No size cap is checked on this path.
                case TAKEPHOTO_BY_CAMERA: // 拍照
                    PhotoInfoModel item = new PhotoInfoModel();
                    item.setPhotoPath(mCurrentPhotoFile.getAbsolutePath());
                    AryPhotoList.add(item);
                    ImgAdapter.setData(AryPhotoList);
                    ImgAdapter.notifyDataSetChanged();
                    // Besides the immediate refresh, message 1 triggers one more refresh 500 ms
                    // later, carried out by handler.
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(1);
                        }
                    };
                    handler.postDelayed(runnable, 500);
                    break;
                case PIC_VIEW_CODE:
                    // The viewer returns positions under "deleteIndexs". Removing from the end
                    // backward keeps earlier positions valid. For [1, 3] in a five-item list, item
                    // 3 goes first, then item 1. intValue() selects remove(int) by position rather
                    // than remove(Object).
                    ArrayList<Integer> deleteIndex = new ArrayList<Integer>();
                    deleteIndex = data
                            .getIntegerArrayListExtra("deleteIndexs");
                    if (deleteIndex.size() > 0) {
                        for (int i = deleteIndex.size() - 1; i >= 0; i--) {
                            AryPhotoList.remove(deleteIndex.get(i)
                                    .intValue());
                        }

                    }
                    ImgAdapter.setData(AryPhotoList);
                    ImgAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }


    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ImgAdapter.setData(AryPhotoList);
                    ImgAdapter.notifyDataSetChanged();
                    handler.removeCallbacks(runnable);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {

    }

    /**
     * The back key returns the current list through finishThis instead of the default back
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finishThis();
                break;
        }
        return false;
    }

    /**
     * Both the title bar's left text and the back key end here. The result is always RESULT_OK and
     * carries the list as edited so far.
     */
    private void finishThis() {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra(INTENT_PRODUCTION_PHOTO,
                AryPhotoList);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void netError() {

    }

    @Override
    public void windowedMode() {
    }

}
