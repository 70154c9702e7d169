/*
 * Reads every phone-number row of the address book into two parallel lists, names and numbers,
 * plus a checked array of the same length; index i in all three is the same row. A tap on a row
 * flips one flag, the select-all box sets them all, and both redraw through the adapter, which
 * only reads the three. The send button collects the ticked rows in list order and starts the
 * message screen with them, while this screen stays open.
 */
package com.edu.networkschool.activity.my;

import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.edu.networkschool.R;
import com.edu.networkschool.activity.tutor.SendMsgActivity;
import com.edu.networkschool.base.activity.BaseActivity;
import com.edu.networkschool.global.EnumCollect;

import java.util.ArrayList;

/**
 * 手机联系人: the user ticks contacts from the phone's address book (or all of them) and goes on
 * to SendMsgActivity, which gets their names and numbers as extras "names" and "numbers".
 */
public class MyContactsActivity extends BaseActivity {

    private ListView list_view;
    private CheckBox cb_all;
    private Button btn_sendmsg;
    /**
     * Parallel to numbers: index i of each comes from the same phone row, so a contact with two
     * numbers appears twice.
     */
    private final ArrayList<String> names = new ArrayList<>();
    private final ArrayList<String> numbers = new ArrayList<>();
    /**
     * Empty until initData sizes it to names, so loops over it do nothing before then.
     */
    private boolean[] checked = new boolean[0];
    private ContactsAdapter adapter;

    @Override
    public void windowedMode() {
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_mycontacts1;
    }

    @Override
    public void initView() {
        titleBar = findView(R.id.title_bar);
        titleBar.setTitle("手机联系人");
        list_view = findView(R.id.list_view);
        cb_all = findView(R.id.cb_all);
        btn_sendmsg = findView(R.id.btn_sendmsg);
    }

    @Override
    public void initData() {
        // The phone table has one row per number; the results are sorted by display name, with
        // column 0 holding the name and column 1 the number.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // 去掉号码中的空格和连字符
                String number = cursor.getString(1) == null ? "" : cursor.getString(1).replaceAll("[^0-9+]", "");
                // A number that is empty after keeping only digits and '+' drops its row and the
                // name with it, so the lists stay aligned; "+1 555-0100" is kept as "+15550100",
                // while "N/A" becomes "" and is skipped.
                if (number.length() > 0) {
                    names.add(cursor.getString(0));
                    numbers.add(number);
                }
            }
            cursor.close();
        }
        // Sized once the lists are final, so there is exactly one flag per row and every row
        // starts unticked.
        checked = new boolean[names.size()];
        adapter = new ContactsAdapter();
        list_view.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The flag is the only record of the tick; notifyDataSetChanged makes the visible
                // rows read it again.
                checked[position] = !checked[position];
                adapter.notifyDataSetChanged();
            }
        });
        cb_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < checked.length; i++) {
                    // isChecked already reflects the click when onClick runs, so ticking the box
                    // sets every flag to true and unticking clears them all.
                    checked[i] = cb_all.isChecked();
                }
                adapter.notifyDataSetChanged();
            }
        });
        btn_sendmsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> chosenNames = new ArrayList<>();
                ArrayList<String> chosenNumbers = new ArrayList<>();
                // Walks in list order, so the chosen names and numbers keep the query's order and
                // stay paired.
                for (int i = 0; i < checked.length; i++) {
                    if (checked[i]) {
                        chosenNames.add(names.get(i));
                        chosenNumbers.add(numbers.get(i));
                    }
                }
                // With nothing ticked the user is told and no screen opens.
                if (chosenNames.isEmpty()) {
                    showToast("请选择联系人");
                    return;
                }
                Intent intent = new Intent(MyContactsActivity.this, SendMsgActivity.class);
                intent.putStringArrayListExtra("names", chosenNames);
                intent.putStringArrayListExtra("numbers", chosenNumbers);
                // This screen is not finished, so back returns here with the ticks kept.
                startActivity(intent);
            }
        });
    }

    @Override
    public void retry(EnumCollect.netType type) {
    }

    @Override
    public void netError() {
    }

    private class ContactsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return names.size();
        }

        @Override
        public Object getItem(int position) {
            return names.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.activity_mycontacts_list_item, parent, false);
                holder = new ViewHolder();
                holder.cb_num = (CheckBox) convertView.findViewById(R.id.cb_num);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.number = (TextView) convertView.findViewById(R.id.number);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Set from checked on every bind, because a recycled row would otherwise keep the
            // previous row's tick.
            holder.cb_num.setChecked(checked[position]);
            holder.name.setText(names.get(position));
            holder.number.setText(numbers.get(position));
            return convertView;
        }
    }

    private static class ViewHolder {
        CheckBox cb_num;
        TextView name;
        TextView number;
    }
}
