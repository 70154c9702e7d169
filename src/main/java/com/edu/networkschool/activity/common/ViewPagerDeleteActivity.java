/*
 * Shows a list of photos as swipeable pages, starting at a given index. Unless opened view-only,
 * it lets the user delete the current page. remainIndexs holds the original position of each photo
 * still shown and stays aligned with files on every deletion. On leaving, remainToDelete turns the
 * original positions no longer present into deleteIndexs, which goes back in the result.
 */
package com.edu.networkschool.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.edu.networkschool.R;
import com.edu.networkschool.entity.PhotoInfoModel;
import com.edu.networkschool.help.ImgHelper;
import com.edu.networkschool.help.SystemBarTintManager;
import com.edu.networkschool.photoviewlibs.HackyViewPager;
import com.edu.networkschool.photoviewlibs.PhotoView;
import com.edu.networkschool.utils.QiNiuUtil;
import com.edu.networkschool.view.TitleBar;

import java.util.ArrayList;

public class ViewPagerDeleteActivity extends Activity {

    public static final String INTENT_FILES = "files";
    public static final String INTENT_RESULT_DELETE_INDEXS = "deleteIndexs";
    public static final String INTENT_CURRENT_INDEX = "currentIndex";
    public static final String INTENT_IS_ONLY_SHOW = "isOnlyShow";
    public ArrayList<PhotoInfoModel> files = new ArrayList<PhotoInfoModel>();
    public int index;
    private ArrayList<Integer> deleteIndexs = new ArrayList<Integer>();
    private HackyViewPager mViewPager;
    /**
     * Read from the intent with a default of true, so the delete button is hidden unless the
     * caller passes false.
     */
    private boolean isOnlyShow = true;
    /**
     * Holds the photo count at start; remainToDelete checks original positions 0 to iniSize - 1.
     */
    private static int iniSize = 0;
    private ArrayList<Integer> remainIndexs = new ArrayList<Integer>();
    protected SystemBarTintManager mTintManager;

    // 标题栏
    protected TitleBar titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        mTintManager = new SystemBarTintManager(this);
        // enable status bar tint
        mTintManager.setStatusBarTintEnabled(true);
        // enable navigation bar tint
        mTintManager.setNavigationBarTintEnabled(true);

        mTintManager.setTintResource(R.color.lm2_bgcolor);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_view_pager_delete);

        isOnlyShow = this.getIntent().getBooleanExtra(INTENT_IS_ONLY_SHOW, true);

        mViewPager = (HackyViewPager) findViewById(R.id.view_pager);

        titleBar = (TitleBar) findViewById(R.id.title_bar);

        titleBar.hideParting();
        titleBar.setRightText("删除", new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                int position = mViewPager.getCurrentItem();
                // Removing at the same position from both lists keeps remainIndexs aligned with
                // files. The int argument selects List.remove by index, not by value. Example:
                // with four photos, deleting page 1 leaves remainIndexs as [0, 2, 3].
                if (files.size() > 1) {
                    files.remove(position);
                    remainIndexs.remove(position);
                } else {
                    files.remove(0);
                    remainIndexs.remove(0);
                }
                // A new adapter rebuilds every page from the shortened list.
                mViewPager.setAdapter(new SamplePagerAdapter());
                if (files.size() > 0) {
                    // Deleting the last page leaves position equal to the new size, so the pager
                    // steps back one. Otherwise the next photo slides into the same position.
                    if (position == files.size()) {
                        mViewPager.setCurrentItem(position - 1);
                    } else {
                        mViewPager.setCurrentItem(position);
                    }
                } else {
                    // Once every photo is deleted, only the delete indexes are returned and the
                    // activity closes.
                    Intent intent = new Intent();
                    remainToDelete();
                    intent.putIntegerArrayListExtra(INTENT_RESULT_DELETE_INDEXS, deleteIndexs);
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        });
        if (isOnlyShow) {
            titleBar.getRightText().setVisibility(View.GONE);
        }
        titleBar.setLeftTextOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                goBack();
            }
        });

        // The list is read here, after the delete listener is attached; the listener only runs on
        // a later tap, so it sees this list.
        files = this.getIntent().getParcelableArrayListExtra(INTENT_FILES);

        index = this.getIntent().getIntExtra(INTENT_CURRENT_INDEX, 0);

        iniSize = files.size();
        // Every photo starts as remaining, numbered by its original position.
        for (int i = 0; i < iniSize; i++) {
            remainIndexs.add(i);
        }

        SamplePagerAdapter spAdapter = new SamplePagerAdapter();
        mViewPager.setAdapter(spAdapter);
        mViewPager.setCurrentItem(index);
    }

    /**
     * Returns both the removed original positions and the photos still left, with RESULT_OK even
     * when nothing was deleted.
     */
    private void goBack() {
        Intent intent = new Intent();
        remainToDelete();

        intent.putIntegerArrayListExtra(INTENT_RESULT_DELETE_INDEXS, deleteIndexs);
        intent.putParcelableArrayListExtra(INTENT_FILES, files);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // The back key goes through goBack so the result carries deletions; super is not
            // called for it.
            goBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    class SamplePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());

            // Each page loads the photo's path after passing it through
            // QiNiuUtil.getRectangle1024.
            ImgHelper.set(ViewPagerDeleteActivity.this, photoView, QiNiuUtil.getRectangle1024(files.get(position).getPhotoPath()));

            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            return photoView;

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    public void remainToDelete() {
        // Example: iniSize 4 with remainIndexs [0, 2, 3] adds 1 to deleteIndexs, while an empty
        // remainIndexs adds every index from 0 to 3. Results are appended to deleteIndexs and
        // never cleared here.
        for (int i = 0; i < iniSize; i++) {

            boolean flag = false;
            if (remainIndexs.size() > 0) {
                for (int j = 0; j < remainIndexs.size(); j++) {
                    if (i == remainIndexs.get(j)) {
                        flag = true;
                    }
                }
                if (flag == false) {
                    deleteIndexs.add(i);
                }
            } else {
                deleteIndexs.add(i);
            }
        }
    }

}
