/*
 * Shows a bottom-anchored dialog that lists text options. Callers chain addItem, setTitle and
 * setSelectItemCliclk. The ids and values lists run in parallel and are read by index, both by the
 * inner adapter when drawing rows and by the item click listener, which hands back the pair for
 * the tapped row.
 */
package com.edu.networkschool.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.edu.networkschool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的选项列表：addItem 添加选项，点击选项回调 setOnSelectItemCliclk（由调用者关闭），取消按钮关闭
 * <p>
 * anchor 是触发弹框的控件，弹框不接管它的点击事件
 */
public class SelectDialog extends Dialog {

    /**
     * Parallel to values: index i in both lists belongs to the same option.
     */
    private List<Integer> ids = new ArrayList<Integer>();
    private List<String> values = new ArrayList<String>();
    private TextView v_title;
    private ItemAdapter adapter;
    private setOnSelectItemCliclk onSelectItemCliclk;

    public interface setOnSelectItemCliclk {
        void onSelectItemClick(int id, String value);
    }

    public SelectDialog(Context context, View anchor) {
        super(context, R.style.dialog_tran);
        setContentView(R.layout.view_pop_select);
        Window window = getWindow();
        window.setWindowAnimations(R.style.AnimBottom);
        // The window's own params are edited here, pinned to the bottom edge and stretched to full
        // width, and then written back with setAttributes so they take effect.
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        setCanceledOnTouchOutside(true);

        v_title = (TextView) findViewById(R.id.v_title);
        ListView nlv = (ListView) findViewById(R.id.nlv);
        adapter = new ItemAdapter();
        nlv.setAdapter(adapter);
        nlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onSelectItemCliclk != null) {
                    // position indexes the same lists the adapter displays, so the id and text
                    // belong to the tapped row.
                    onSelectItemCliclk.onSelectItemClick(ids.get(position), values.get(position));
                }
            }
        });
        findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 添加选项
     *
     * @param id   回调时带回的编号
     * @param text 显示的文字
     */
    public SelectDialog addItem(int id, String text) {
        ids.add(id);
        values.add(text);
        // Refreshes the list, so an option added after show() appears as well.
        adapter.notifyDataSetChanged();
        // Returns this so calls chain, e.g. addItem(1, "A").addItem(2, "B").setTitle("T").
        return this;
    }

    /**
     * 设置标题，不设置时没有标题栏
     */
    public SelectDialog setTitle(String title) {
        v_title.setText(title);
        v_title.setVisibility(View.VISIBLE);
        return this;
    }

    public SelectDialog setSelectItemCliclk(setOnSelectItemCliclk onSelectItemCliclk) {
        this.onSelectItemCliclk = onSelectItemCliclk;
        return this;
    }

    /**
     * Shows values in order; getItemId returns the caller's id widened to long.
     */
    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count follows values, and addItem keeps ids growing in step with it.
            return values.size();
        }

        @Override
        public Object getItem(int position) {
            return values.get(position);
        }

        @Override
        public long getItemId(int position) {
            return ids.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row view is refilled; only a missing one is inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_pop_select_item, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.tv_value)).setText(values.get(position));
            return convertView;
        }
    }
}
