/*
 * Hosts the album picker: it opens on a folder list, stacks a photo grid for a chosen folder, and
 * returns the picked photos to its caller as the activity result.
 */
package com.edu.networkschool.activity.common;

import android.app.Activity;
import android.content.Intent;

import com.edu.networkschool.R;
import com.edu.networkschool.activity.base.AppFragment;
import com.edu.networkschool.activity.base.AppFragmentActivity;
import com.edu.networkschool.entity.PhotoInfoModel;

import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends AppFragmentActivity {


    @Override
    protected int getContentViewId() {
        return R.layout.activity_appframent;
    }

    @Override
    protected int getFragmentContentId() {
        return R.id.fragment_container;
    }

    @Override
    protected AppFragment getFirstFragment() {
        return AlbumFragment.getInstance();
    }

    /**
     * Called by the folder list to stack a photo grid for the given folder's photos on top of it.
     */
    public void toPhotoList(List<PhotoInfoModel> choosePhotoList) {
        addFragment(AlbumPhotoFragment.getInstance(choosePhotoList));
    }

    /**
     * Returns the picks under the "selectedPhotos" extra with RESULT_OK, then closes the picker.
     */
    public void finishResult(ArrayList<PhotoInfoModel> selectedPhotos) {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("selectedPhotos", selectedPhotos);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
