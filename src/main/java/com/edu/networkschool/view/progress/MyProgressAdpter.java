/*
 * Backs a list of transfer rows, each showing a name, a percentage and a HorizontalProgressBar
 * taken from one MyProgressMode. The list passed in is kept by reference, so a caller that adds
 * rows or changes progress values sees the change once notifyDataSetChanged runs. setItem does
 * both steps for a single row.
 */
package com.edu.networkschool.view.progress;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.edu.networkschool.R;
import com.edu.networkschool.view.HorizontalProgressBar;

import java.util.List;

public class MyProgressAdpter extends BaseAdapter {

    private List<MyProgressMode> myProgressModes;
    private Context context;

    public List<MyProgressMode> getModels() {
        return myProgressModes;
    }

    public void setData(List<MyProgressMode> myProgressModes) {
        this.myProgressModes = myProgressModes;
    }

    public MyProgressAdpter(Context context,
                            List<MyProgressMode> myProgressModes) {
        this.context = context;
        this.myProgressModes = myProgressModes;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of failing.
        return myProgressModes == null ? 0 : myProgressModes.size();
    }

    /**
     * The position must be inside the list. A null entry is left alone and no redraw is requested.
     */
    public void setItem(int position, int progress) {
        if (myProgressModes.get(position) != null) {
            myProgressModes.get(position).setProgress(progress);
            notifyDataSetChanged();
        }
    }

    @Override
    public MyProgressMode getItem(int position) {
        // Returns null for a null or empty list; otherwise get(position) applies its usual bounds
        // check.
        return myProgressModes == null || myProgressModes.size() == 0 ? null
                : myProgressModes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolders myProgressHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(
                    R.layout.view_myprogress_dialog_list_item, null);
            myProgressHolder = new ViewHolders();
            myProgressHolder.file_name = (TextView) convertView
                    .findViewById(R.id.file_name);
            myProgressHolder.file_progress = (TextView) convertView
                    .findViewById(R.id.file_progress);
            myProgressHolder.horizontalProgressBar = (HorizontalProgressBar) convertView
                    .findViewById(R.id.my_progress_hprb);
            convertView.setTag(myProgressHolder);
        } else {
            myProgressHolder = (ViewHolders) convertView
                    .getTag();
        }
        myProgressHolder.file_name.setText(myProgressModes.get(position)
                .getName());
        // A progress of 45 is shown as "45%", and the bar is set to the same value.
        myProgressHolder.file_progress.setText(myProgressModes.get(position)
                .getProgress() + "%");
        myProgressHolder.horizontalProgressBar
                .setProgress(myProgressModes.get(position).getProgress());
        return convertView;
    }

    static class ViewHolders {
        TextView file_name;
        TextView file_progress;
        HorizontalProgressBar horizontalProgressBar;
    }
}
