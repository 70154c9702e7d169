/*
 * Runs the album picker against a fake media store, then runs the photo pager viewer on its own.
 * `Images` answers every image query with the paths inserted into it, newest first. `folder`
 * creates empty photo files in a temporary directory and registers each one with that provider
 * through the application's content resolver, so the provider must be set up before `folder` is
 * called. The first test picks a folder and hits the nine-photo cap, then recreates the screen and
 * checks the confirmed result. The second test deletes the current page in the viewer and reads
 * back the result intent.
 */
package com.edu.networkschool.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.edu.networkschool.AppTest;
import com.edu.networkschool.R;
import com.edu.networkschool.activity.common.AlbumActivity;
import com.edu.networkschool.activity.common.ViewPagerDeleteActivity;
import com.edu.networkschool.entity.PhotoInfoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Choosing photos from the device's albums, then previewing and deleting some. */
public class AlbumTest extends AppTest {

    /** The device's media store of images: the rows the test inserts, newest first. */
    public static class Images extends Provider {
        /**
         * Holds the paths that `insert` adds and `query` reads back; it is only as fresh as the
         * provider instance set up for the test.
         */
        private final List<String> paths = new ArrayList<String>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The projection, selection, arguments and sort order are all ignored. Every query
            // yields one DATA column with a row per inserted path, so any grouping into folders
            // has to come from the paths themselves.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            for (String path : paths) {
                cursor.addRow(new Object[] {path});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserting at index 0 reverses the order of arrival: inserting a.jpg and then b.jpg
            // makes the rows b.jpg, a.jpg. The given uri is returned as it came in, not a row uri.
            paths.add(0, values.getAsString(MediaStore.Images.Media.DATA));
            return uri;
        }
    }

    /**
     * Gives each test a fresh directory that is deleted afterwards, so folder names only need to
     * be unique within one test.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    /** Photos a.jpg, b.jpg... in the folder, each put in the media store; a note beside them. */
    private List<String> folder(String name, int photos) throws Exception {
        // `newFolder` fails if the name already exists in this test's directory.
        File dir = storage.newFolder(name);
        List<String> paths = new ArrayList<String>();
        for (int i = 0; i < photos; i++) {
            // Names run from 'a': 11 photos give a.jpg to k.jpg. The names stay distinct, but past
            // 26 photos they would no longer be letters.
            File photo = new File(dir, (char) ('a' + i) + ".jpg");
            // `createNewFile` returns false if the file already exists, so a repeated name fails
            // the test here rather than later.
            assertTrue(photo.createNewFile());
            paths.add(photo.getAbsolutePath());
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, photo.getAbsolutePath());
            // The insert goes through the resolver to whatever provider holds
            // `MediaStore.AUTHORITY`, which is `Images` only after `setupContentProvider`.
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        // The note exists on disk but is never inserted. The folder label the test expects, "( 11
        // )", therefore counts only media-store rows.
        assertTrue(new File(dir, "notes.txt").createNewFile());
        return paths;
    }

    private static void tap(AdapterView<?> grid, int position) {
        // The click is made with no view, and the position doubles as the item id; `idle` then
        // lets the work the click posted run before the caller asserts.
        grid.performItemClick(null, position, position);
        idle();
    }

    @Test
    public void chooseAtMostNinePhotos() throws Exception {
        // Must come before `folder`, whose inserts go through this provider.
        Robolectric.setupContentProvider(Images.class, MediaStore.AUTHORITY);
        // Eleven photos are two more than the cap; the second folder makes the folder list hold
        // two entries.
        List<String> calligraphy = folder("书法", 11);
        folder("作业", 1);
        ActivityController<AlbumActivity> controller = build(AlbumActivity.class, null);
        AlbumActivity album = controller.get();
        AdapterView<?> folders = album.findViewById(R.id.albumGridView);
        waitFor("folders", () -> folders.getAdapter().getCount() == 2);
        // The position of each folder is not assumed. The loop keeps the index of the label that
        // reads "书法 ( 11 )", and `index` stays -1 if no label matches.
        int index = -1;
        for (int i = 0; i < 2; i++) {
            String label = ((TextView) folders.getAdapter().getView(i, null, folders).findViewById(R.id.txtDirName)).getText().toString();
            index = label.equals("书法 ( 11 )") ? i : index;
        }
        tap(folders, index);

        AdapterView<?> photos = album.findViewById(R.id.photoListGridView);
        assertEquals(11, photos.getAdapter().getCount());
        // Taps photos 0 to 9; the tenth tap goes past the nine-photo cap.
        for (int i = 0; i < 10; i++) {
            tap(photos, i);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("最多只能选择9张图片", ((TextView) dialog.findViewById(R.id.message)).getText());
        // The refused tenth photo stays unselected, while the dialog shows the cap message.
        assertFalse(((PhotoInfoModel) photos.getAdapter().getItem(9)).isSelect());
        // turned: the grid comes back with its nine choices
        dialog.dismiss();
        // Recreating destroys and rebuilds the activity, so the nine choices have to survive that
        // rebuild; item 8 is checked below.
        controller.recreate();
        idle();
        // `controller.get` now returns the new instance, so the grid view must be looked up again;
        // the old reference belongs to the destroyed screen.
        album = controller.get();
        photos = album.findViewById(R.id.photoListGridView);
        assertTrue(((PhotoInfoModel) photos.getAdapter().getItem(8)).isSelect());
        // Tapping item 0, which is selected, deselects it and leaves 8 chosen; tapping item 10
        // then brings the count back to 9.
        tap(photos, 0);
        tap(photos, 10);

        album.findViewById(R.id.tv_topicRight).performClick();
        assertTrue(album.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        List<PhotoInfoModel> chosen = shadowOf(album).getResultIntent().getParcelableArrayListExtra("selectedPhotos");
        assertEquals(9, chosen.size());
        // With item 0 dropped, the first choice is item 1 and the last is item 10, the most recent
        // tap.
        assertEquals(((PhotoInfoModel) photos.getAdapter().getItem(1)).getPhotoPath(), chosen.get(0).getPhotoPath());
        assertEquals(((PhotoInfoModel) photos.getAdapter().getItem(10)).getPhotoPath(), chosen.get(8).getPhotoPath());
        // The result path must be one of the calligraphy folder's files, not the other folder's
        // single photo.
        assertTrue(calligraphy.contains(chosen.get(8).getPhotoPath()));
    }

    @Test
    public void previewAndDeleteOne() {
        ArrayList<PhotoInfoModel> files = new ArrayList<PhotoInfoModel>();
        for (String name : new String[] {"/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg", "/sdcard/DCIM/c.jpg"}) {
            // The paths need not exist, because only the pager's count, its position and the
            // returned list are checked.
            files.add(new PhotoInfoModel(-1, name, null));
        }
        // Opens on the last of the three pages with deleting allowed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewPagerDeleteActivity.class)
                .putParcelableArrayListExtra(ViewPagerDeleteActivity.INTENT_FILES, files)
                .putExtra(ViewPagerDeleteActivity.INTENT_CURRENT_INDEX, 2)
                .putExtra(ViewPagerDeleteActivity.INTENT_IS_ONLY_SHOW, false);
        ViewPagerDeleteActivity viewer = open(ViewPagerDeleteActivity.class, intent);
        ViewPager pager = viewer.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());

        TextView delete = viewer.findViewById(R.id.title_bar_next);
        assertEquals("删除", delete.getText());
        delete.performClick();
        assertEquals(2, pager.getAdapter().getCount());
        // Deleting page 2 leaves two pages, so the current index moves back from 2 to 1, the new
        // last page.
        assertEquals(1, pager.getCurrentItem());

        viewer.findViewById(R.id.title_bar_return).performClick();
        assertTrue(viewer.isFinishing());
        Intent result = shadowOf(viewer).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        // The result reports the deleted photo by its original index, 2, and the remaining list is
        // a.jpg then b.jpg.
        assertEquals(List.of(2), result.getIntegerArrayListExtra(ViewPagerDeleteActivity.INTENT_RESULT_DELETE_INDEXS));
        List<PhotoInfoModel> left = result.getParcelableArrayListExtra(ViewPagerDeleteActivity.INTENT_FILES);
        assertEquals("/sdcard/DCIM/b.jpg", left.get(1).getPhotoPath());
        assertEquals(2, left.size());
    }
}
