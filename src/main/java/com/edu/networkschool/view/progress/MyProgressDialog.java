/*
 * Shows a centered dialog, which the back key cannot close, listing files being transferred, each
 * with its own progress row. addItem appends a row and records its list index under a key chosen
 * by the caller. setProgress later finds the row by that key, limits how often redraws happen and
 * passes the value through MyProgressAdpter, which shares the dialog's list. createDialog also
 * keeps the dialog it builds in a static field, which setTitile and setMessage return.
 */
package com.edu.networkschool.view.progress;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.ListView;

import com.edu.networkschool.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.LogUtil;

public class MyProgressDialog extends Dialog {

    private static MyProgressDialog customProgressDialog = null;
    private ListView my_progress_lv;
    private MyProgressAdpter myProgressAdpter;
    private List<MyProgressMode> myProgressModes = new ArrayList<MyProgressMode>();
    /**
     * Maps each key to the row index given by addItem. A repeated key points to the newest row,
     * and the older row keeps its last progress.
     */
    private Map<String, Integer> keys = new HashMap<String, Integer>();
    /**
     * Counts PIC items to number them: the first is 第1张图片, the second 第2张图片.
     */
    private int pic_count = 0;
    public static final int PIC = 1;
    public static final int VOICE = 2;
    public static final int VIDEO = 3;
    /**
     * Time of the last redraw in milliseconds, used to limit redraws to one per 100 ms.
     */
    private long lastRefreshTime = 0;

    public MyProgressDialog(Context context) {
        super(context);
        initView(context);
    }

    public MyProgressDialog(Context context, int theme) {
        super(context, theme);
        initView(context);
    }

    public static MyProgressDialog createDialog(Context context) {
        customProgressDialog = new MyProgressDialog(context,
                R.style.MyProgressDialog);
        return customProgressDialog;
    }

    private void initView(Context context) {


        setContentView(R.layout.view_myprogress_dialog);

        getWindow().getAttributes().gravity = Gravity.CENTER;// 居中
        setCancelable(false);// 设置进度条是否可以按退回键取消
        my_progress_lv = (ListView) findViewById(R.id.my_progress_lv);
        // The adapter holds the same list object, so rows added by addItem appear after
        // notifyDataSetChanged with no copying.
        myProgressAdpter = new MyProgressAdpter(context, myProgressModes);
        my_progress_lv.setAdapter(myProgressAdpter);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        if (customProgressDialog == null) {
            return;
        }

    }

    /**
     * 下载队列
     */
    public void addItem(int type, String key) {
        // Any type other than PIC, VOICE or VIDEO keeps this generic name.
        String name = "文件";
        switch (type) {
            case PIC:
                name = "第" + (++pic_count) + "张图片";
                break;
            case VOICE:
                name = "音频文件";
                break;
            case VIDEO:
                name = "视频文件";
                break;
        }
        MyProgressMode myProgressMode = new MyProgressMode(key, name,
                0);
        myProgressModes.add(myProgressMode);
        keys.put(key, myProgressModes.size() - 1);
        myProgressAdpter.notifyDataSetChanged();
    }

    /**
     * 刷新指定进度
     */
    public void setProgress(String key, double progress_d) {
        long time = System.currentTimeMillis();
        // progress_d is a fraction: 0.456 becomes 45 after truncation.
        int progress = (int) (progress_d * 100);
        // Updates less than 100 ms apart are dropped unless the value is 100, so completion is
        // shown even right after another redraw.
        if (progress == 100 || time - lastRefreshTime > 100) {
            LogUtil.i("刷新VIEW");
            lastRefreshTime = time;
            Refresh(key, progress);


        }
    }

    private void Refresh(String key, int progress) {
        // The key must have been passed to addItem first; for an unknown key the map returns null,
        // and unboxing it throws NullPointerException.
        myProgressModes.get(keys.get(key)).setProgress(progress);
        myProgressAdpter.setData(myProgressModes);
        myProgressAdpter.notifyDataSetChanged();
    }

    /**
     * [Summary] setTitile 标题
     */
    public MyProgressDialog setTitile(String strTitle) {
        // Returns the dialog stored by the latest createDialog call, which is a different object
        // from this one if this dialog was built through a constructor.
        return customProgressDialog;
    }

    /**
     * [Summary] setMessage 提示内容
     */
    public MyProgressDialog setMessage(String strMessage) {

        return customProgressDialog;
    }

}
