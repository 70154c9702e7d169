/*
 * Keeps the single HUD dialog in the static hud: each show method first dismisses whatever is on
 * screen and builds a fresh dialog with the given icon, text and cancelable flag, and the timed
 * kinds then post a delayed main-thread task that closes that dialog and runs the callback.
 */
package com.edu.networkschool.view.HUD;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.networkschool.R;

/**
 * 全局提示框(HUD)，同一时间只显示一个
 * <p>
 * showLoadingMessage 一直显示到 dismiss；info / success / error 显示片刻后自动关闭，关闭后回调 SimpleHUDCallback
 */
public class HTLoadBlock {

    /**
     * 自动关闭的提示显示时长
     */
    private static final long AUTO_DISMISS_DELAY = 1500;

    private static Dialog hud;
    /**
     * Main-looper Handler, so the delayed close runs on the UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public interface SimpleHUDCallback {
        void onSimpleHUDDismissed();
    }

    public static void showLoadingMessage(Context context, String msg, boolean cancelable) {
        show(context, msg, R.drawable.simplehud_spinner, cancelable);
    }

    public static void showInfoMessage(Context context, String msg) {
        showInfoMessage(context, msg, null);
    }

    public static void showInfoMessage(Context context, String msg, SimpleHUDCallback callback) {
        show(context, msg, R.drawable.simplehud_info, true);
        // Scheduled after show, since the dismiss inside show would clear any task posted earlier.
        autoDismiss(callback);
    }

    public static void showErrorMessage(Context context, String msg) {
        show(context, msg, R.drawable.simplehud_error, true);
        autoDismiss(null);
    }

    public static void showSuccessMessage(Context context, String msg) {
        showSuccessMessage(context, msg, null);
    }

    public static void showSuccessMessage(Context context, String msg, SimpleHUDCallback callback) {
        show(context, msg, R.drawable.simplehud_info, true);
        autoDismiss(callback);
    }

    /**
     * 关闭当前的提示框；没有提示框时什么也不做，被关闭的提示不再回调
     */
    public static void dismiss() {
        handler.removeCallbacksAndMessages(null);
        if (hud != null) {
            if (hud.isShowing()) {
                hud.dismiss();
            }
            // Reset to null so a second dismiss does nothing.
            hud = null;
        }
    }

    private static void show(Context context, String msg, int imageRes, boolean cancelable) {
        // A new HUD replaces the one on screen.
        dismiss();
        hud = new Dialog(context, R.style.SimpleHUD);
        hud.setContentView(R.layout.simplehud);
        ((ImageView) hud.findViewById(R.id.simplehud_image)).setImageResource(imageRes);
        ((TextView) hud.findViewById(R.id.simplehud_message)).setText(msg);
        hud.setCancelable(cancelable);
        // Touching outside never closes it; cancelable only governs the back key.
        hud.setCanceledOnTouchOutside(false);
        hud.show();
    }

    private static void autoDismiss(final SimpleHUDCallback callback) {
        // Captures the dialog shown now, so the task closes and calls back only if that same
        // dialog is still current.
        final Dialog shown = hud;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hud == shown) {
                    // dismiss runs before the callback, so a HUD the callback shows is not closed
                    // by this task.
                    dismiss();
                    if (callback != null) {
                        callback.onSimpleHUDDismissed();
                    }
                }
            }
        }, AUTO_DISMISS_DELAY);
    }
}
