/*
 * Measures the soft keyboard height from layout passes and keeps it both in memory and in
 * SharedpreferncesUtil. The in-memory value starts from the stored one when the singleton is first
 * made. checkKeyboardHeight adds a global layout listener to the view, and each pass compares the
 * root view height with the bottom of the visible window frame.
 */
package com.edu.networkschool.help;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.edu.networkschool.utils.SharedpreferncesUtil;

import org.xutils.common.util.LogUtil;

public class KeyBoardHeightHelper {
    private static KeyBoardHeightHelper boardHeightHelper;
    private int keyboardHeight = SharedpreferncesUtil.getInstance().getKeyboardHeight();

    public static KeyBoardHeightHelper getInstance() {
        if (boardHeightHelper == null)
            boardHeightHelper = new KeyBoardHeightHelper();
        return boardHeightHelper;
    }

    private KeyBoardHeightHelper() {
    }

    public void checkKeyboardHeight(final View view) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                view.getWindowVisibleDisplayFrame(r);
                int screenHeight = view.getRootView().getHeight();
                // Root height 1920 with a visible bottom of 1100 gives 820, taken as the keyboard
                // height; a gap of 100 or less is ignored.
                int heightDifference = screenHeight - (r.bottom);
                if (heightDifference > 100) {
                    savekKeyboardHeight(heightDifference);
                }
            }
        });

    }

    private void savekKeyboardHeight(int height) {
        LogUtil.e("height" + height);
        LogUtil.e("keyboardHeight" + keyboardHeight);
        // Writes only when the height changed, so repeated passes at the same height skip the
        // save.
        if (height > 100 && height != keyboardHeight) {
            keyboardHeight = height;
            SharedpreferncesUtil.getInstance().saveKeyboardHeight(keyboardHeight);
        }
    }

}
