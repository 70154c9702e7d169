package com.edu.networkschool.activity.tutor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.edu.networkschool.R;

/**
 * 长按消息弹出的菜单. Started for result with the message's "position"; a chosen entry comes
 * back as its TaskConversationActivity.RESULT_CODE_* with the same "position".
 */
public class ContextMenu extends Activity {

    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.context_menu_for_text);
        position = getIntent().getIntExtra("position", -1);
    }

    /** 复制消息, bound by android:onClick in the layout. */
    public void copy(View view) {
        setResult(TaskConversationActivity.RESULT_CODE_COPY, new Intent().putExtra("position", position));
        finish();
    }
}
