/*
 * Builds a chat-style input bar: a text field with send, emoji, more and voice toggles, plus a
 * shared panel container face_rl that holds an emoji panel and a more-actions panel. A global
 * layout listener works out whether the soft keyboard is open from the window's visible frame,
 * stores its height, and calls keyUp or keDown to update keyBoardShow and the toggle icons. The
 * click handlers set faecBoardShow or moreBoardShow before asking the keyboard to close. When the
 * listener then reports the keyboard gone, keDown sees the flag and leaves face_rl open at the
 * stored keyboard height. Hosts reveal the optional voice and more sections, supply more items and
 * listeners, and read or clear the typed text.
 */
package com.edu.networkschool.view.keylayout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.edu.networkschool.R;
import com.edu.networkschool.utils.SharedpreferncesUtil;
import com.edu.networkschool.view.keylayout.face.FaceLayout;
import com.edu.networkschool.view.keylayout.face.SmileUtils;
import com.edu.networkschool.view.keylayout.more.MoreLayout;
import com.edu.networkschool.view.keylayout.more.MoreMode;

import java.lang.reflect.Field;
import java.util.List;

import org.xutils.common.util.LogUtil;

/**
 * 自定义动态键盘布局
 */
public class KeyLayout extends LinearLayout implements View.OnClickListener {

    /**
     * 表情布局
     */
    private FaceLayout faceLayout;

    /**
     * 更多布局
     */
    private MoreLayout moreLayout;

    /**
     * Root inflated from view_key and added as this layout's child in initView; the buttons, the
     * text field and face_rl are looked up inside it.
     */
    private LinearLayout moreView;

    /**
     * 表情选框
     */
    private FrameLayout face_rl;

    /**
     * 其他布局
     */
    private FrameLayout fl_more;

    /**
     * Hidden in initView and shown only when the host calls addRecordView.
     */
    private FrameLayout fl_record;

    private EditText key_editText;

    private ImageButton key_show_voice;

    private ImageButton key_keyboard;

    private ImageButton key_face_show;

    private ImageButton key_face_hide;

    private ImageButton key_more_show;

    private ImageButton key_more_hide;

    /**
     * 显示文字键盘
     */
    private FrameLayout key_keyboard_rl;

    /**
     * 发送按钮
     */
    private Button key_send;

    /**
     * 录音
     */
    private Button key_record_voice;

    private Context mcontext;

    /**
     * Created by casting the constructor's Context, so this view must be built with an Activity
     * context or the cast fails. It supplies the input method service and the window's soft input
     * mode.
     */
    private Activity activity;

    /**
     * 输入键盘管理
     */
    private InputMethodManager manager;

    protected static final String TAG = "KeyLayout";

    //键盘高度 默认是598 根据实际情况可改
    private int keyboardHeight = 598;


    //键盘显示
    private boolean keyBoardShow = false;

    /**
     * Set while the emoji panel is open. keDown reads it to keep face_rl visible when the soft
     * keyboard closes, and keyUp clears it when the keyboard reappears.
     */
    private boolean faecBoardShow = false;

    /**
     * Same role as faecBoardShow, for the more panel.
     */
    private boolean moreBoardShow = false;

    int facegridItemWidth = 0;


    /**
     * Every constructor passes straight to initView, so inflation and listener setup happen
     * whichever constructor the layout inflater uses.
     */
    public KeyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public KeyLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public KeyLayout(Context context) {
        super(context);
        initView(context);
    }

    @SuppressLint("InflateParams")
    private void initView(Context context) {
        mcontext = context;
        activity = (Activity) context;
        moreView = (LinearLayout) LayoutInflater.from(mcontext).inflate(R.layout.view_key, null);
        addView(moreView);
        // Replaces the default 598 with the saved height before initFaceView sizes face_rl from
        // it.
        keyboardHeight = SharedpreferncesUtil.getInstance().getKeyboardHeight();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        moreView.setLayoutParams(params);
        initKeyView();
        initFaceView();
        manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        fl_more = (FrameLayout) findViewById(R.id.fl_more);
        fl_more.setVisibility(View.GONE);
        fl_record = (FrameLayout) findViewById(R.id.fl_record);
        fl_record.setVisibility(View.GONE);
    }

    /**
     * Both panels go into the same FrameLayout. Only the visibility of faceLayout and moreLayout
     * decides which one shows, and face_rl itself takes the keyboard's height.
     */
    private void initFaceView() {
        face_rl = (FrameLayout) moreView.findViewById(R.id.face_rl);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, keyboardHeight);
        face_rl.setLayoutParams(params);
        //更多布局
        moreLayout = new MoreLayout(mcontext);
        face_rl.addView(moreLayout);

        // Replaces the FrameLayout params set just above with LinearLayout params of the same
        // height, but only when the stored height exceeds 100. savekKeyboardHeight later reads
        // these params back through a LinearLayout cast.
        setKeyView();

        //表情布局
        faceLayout = new FaceLayout(mcontext);
        face_rl.addView(faceLayout);

        //设置表情输入监听
        faceLayout.setOnFaceInput(new FaceLayout.onFaceInput() {
            @Override
            public void inputContent(String filename) {
                try {
                    Log.i(TAG, "filename" + filename);
                    // FaceLayout reports the delete key as the string "delete_expression". Any
                    // other value is used as the name of a public static field of SmileUtils.
                    if (!"delete_expression".equals(filename)) { // 不是删除键，显示表情
                        // 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
                        Log.e(TAG, "SmileUtils名字" + SmileUtils.class.getName());
                        Class<?> clz = Class
                                .forName("com.edu.networkschool.view.keylayout.face.SmileUtils");
                        // getField finds public fields only, and field.get(null) reads the static
                        // String. An unknown name throws NoSuchFieldException, which is caught
                        // below, so nothing is appended.
                        Field field = clz.getField(filename);
                        key_editText.append(SmileUtils.getSmiledText(mcontext,
                                (String) field.get(null)));
                    } else { // 删除文字或者表情
                        if (!TextUtils.isEmpty(key_editText.getText())) {

                            // Deletion works only on the text before the cursor; with the cursor
                            // at 0 nothing is removed.
                            int selectionStart = key_editText.getSelectionStart();// 获取光标的位置
                            if (selectionStart > 0) {
                                String body = key_editText.getText().toString()
                                        .substring(0, selectionStart);
                                // Example: the text before the cursor is "ab[xy]" with the cursor
                                // at 6. lastIndex is 2 and cs is "[xy]". If SmileUtils knows
                                // "[xy]", characters 2 to 6 go together; otherwise only the final
                                // "]" is removed.
                                int lastIndex = body.lastIndexOf("[");// 获取最后一个表情的位置
                                if (lastIndex != -1) {
                                    CharSequence cs = body.substring(lastIndex,
                                            selectionStart);
                                    if (SmileUtils.containsKey(cs.toString())) {
                                        // 判断最后一个表情图标前面的文字是否是一个表情图标，是的话删除图标，
                                        // 否则删除一个字母
                                        key_editText.getEditableText().delete(
                                                lastIndex, selectionStart);
                                    } else {
                                        key_editText.getEditableText().delete(
                                                selectionStart - 1,
                                                selectionStart);
                                    }
                                } else {
                                    key_editText.getEditableText().delete(
                                            selectionStart - 1, selectionStart);
                                }
                            }
                        }
                    }

                } catch (ClassNotFoundException e) {
                    // Each reflection failure is printed and that input is dropped, leaving the
                    // text as it was.
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();

                }

            }
        });
    }

    /**
     * 设置录音布局
     */
    public KeyLayout addRecordView() {
        // Shows the voice section that initView hid and returns this, so it can be chained with
        // addMoreView.
        fl_record.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * 设置更多布局
     */
    public KeyLayout addMoreView() {
        // Shows the more section hidden in initView; returns this for chaining.
        fl_more.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * 设置更多布局UI
     */
    public void setMoreView(List<MoreMode> moreModes) {
        // Delegates to MoreLayout; call it after construction, since moreLayout is created in
        // initFaceView.
        moreLayout.setMoreView(moreModes);
    }

    /**
     * 更多布局item点击事件
     */
    public void setMoreViewOnItemClickListener(GridLayout.setOnItemClickListener itemClickListener) {
        moreLayout.setOnItemClickListener(itemClickListener);
    }

    /**
     * 初始化键盘布局
     */
    private void initKeyView() {
        // Looks up every control in moreView and focuses the text field at construction time. It
        // then registers the text, focus and keyboard-height listeners before the click handlers.
        key_show_voice = (ImageButton) moreView.findViewById(R.id.key_show_voice);
        key_keyboard = (ImageButton) moreView.findViewById(R.id.key_keyboard);

        key_face_show = (ImageButton) moreView.findViewById(R.id.key_face_show);
        key_face_hide = (ImageButton) moreView.findViewById(R.id.key_face_hide);
        key_more_show = (ImageButton) moreView.findViewById(R.id.key_more_show);
        key_more_hide = (ImageButton) moreView.findViewById(R.id.key_more_hide);

        key_editText = (EditText) moreView.findViewById(R.id.key_editText);

        key_send = (Button) moreView.findViewById(R.id.key_send);
        key_editText.setFocusable(true);
        key_editText.setFocusableInTouchMode(true);
        key_editText.requestFocus();

        key_keyboard_rl = (FrameLayout) moreView.findViewById(R.id.key_keyboard_rl);
        key_record_voice = (Button) moreView.findViewById(R.id.key_record_voice);

        key_editText.addTextChangedListener(textWatcher);
        key_editText.setOnFocusChangeListener(focusChangeListener);

        // 检测键盘状态
        checkKeyboardHeight();

        key_editText.setOnClickListener(this);
        key_show_voice.setOnClickListener(this);
        key_keyboard.setOnClickListener(this);
        key_face_show.setOnClickListener(this);
        key_face_hide.setOnClickListener(this);
        key_more_show.setOnClickListener(this);
        key_more_hide.setOnClickListener(this);
        // A touch listener rather than a click listener, so hold, slide and release can each be
        // reported to RecordListener.
        key_record_voice.setOnTouchListener(new RecordTouchListener());
    }


    /**
     * May stay null; RecordTouchListener checks it before each call.
     */
    private RecordListener recordListener;

    public void setRecordViewListener(RecordListener recordListener) {
        this.recordListener = recordListener;
    }

    /**
     * A null listener is ignored, and any listener set earlier stays attached to the send button.
     */
    public void setSendListener(OnClickListener sendListener) {
        if (key_send != null) {
            if (sendListener != null) {
                key_send.setOnClickListener(sendListener);
            }
        }

    }

    /**
     * Each method's return value becomes RecordTouchListener's onTouch result. Returning false
     * from start on the down event stops Android from delivering the rest of that gesture to the
     * button.
     */
    public interface RecordListener {

        boolean start(View v);

        boolean other(View v);

        boolean moveDown(View v);

        /**
         * isleave is true when the finger is lifted inside or below the button's top edge. It is
         * false when the finger is lifted above that edge or the gesture is cancelled.
         */
        boolean finish(View v, boolean isleave);

        boolean moveUp(View v);

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The send button is not handled here; it gets its own listener
        // through setSendListener.
        switch (v.getId()) {
            case R.id.key_show_voice: {
                showRecordVoice();
                break;
            }
            case R.id.key_keyboard: {
                showKeyBoardRl();
                break;
            }
            case R.id.key_editText: {
                Log.i(TAG, " 文字输入框");
                // Tapping the field brings face_rl back if it was gone, so the panel area is
                // already in place while the soft keyboard opens.
                if(face_rl.getVisibility()==GONE){
                    face_rl.setVisibility(VISIBLE);
                }
                break;
            }
            case R.id.key_face_show: {
                showFace();
                break;
            }
            case R.id.key_face_hide: {
                hideFace();
                break;
            }
            case R.id.key_more_show: {
                showMore();
                break;
            }
            case R.id.key_more_hide: {
                hideMore();
                break;
            }
        }
    }

    /**
     * 按住说话选框
     */
    private void showRecordVoice() {
        // Switches to voice mode. It closes the soft keyboard and any open face_rl, hides the text
        // row and send button, and shows the record button with a keyboard toggle.
        if (keyBoardShow) {
            hideKeyboard();
        }
        // isShown is also false when an ancestor is hidden, so face_rl is reset only when it is
        // actually on screen.
        if (face_rl.isShown()) {
            face_rl.setVisibility(View.GONE);
            key_face_show.setVisibility(View.VISIBLE);
            key_face_hide.setVisibility(View.GONE);
        }
        key_keyboard_rl.setVisibility(View.GONE);
        key_record_voice.setVisibility(View.VISIBLE);
        key_keyboard.setVisibility(View.VISIBLE);
        key_show_voice.setVisibility(View.GONE);
        key_more_show.setVisibility(View.VISIBLE);
        key_send.setVisibility(View.GONE);
    }

    /**
     * 显示键盘选框
     */
    private void showKeyBoardRl() {
        // Returns from voice mode to text input and opens the soft keyboard only if the layout
        // listener has not already marked it open.
        if (!keyBoardShow) {
            showKeyboard();
        }
        key_keyboard_rl.setVisibility(View.VISIBLE);
        key_keyboard.setVisibility(View.GONE);
        key_show_voice.setVisibility(View.VISIBLE);
        key_record_voice.setVisibility(View.GONE);
    }

    /**
     * 显示更多
     */
    private void showMore() {
        Log.i(TAG, "显示更多功能页面");
        // The flag is set before hideKeyboard. When the keyboard closes and the layout listener
        // calls keDown, face_rl then stays open with the more panel inside it.
        moreBoardShow = true;
        key_more_show.setVisibility(View.GONE);
        key_more_hide.setVisibility(View.VISIBLE);
        key_face_show.setVisibility(View.VISIBLE);
        key_face_hide.setVisibility(View.GONE);
        // face_rl holds both panels, so showing it and switching its children replaces the emoji
        // panel with the more panel in the same space.
        if (!face_rl.isShown()) {
            face_rl.setVisibility(View.VISIBLE);
        }
        faceLayout.setVisibility(View.GONE);
        moreLayout.setVisibility(View.VISIBLE);
        if (keyBoardShow) {
            hideKeyboard();
        }
        key_keyboard_rl.setVisibility(View.VISIBLE);
        key_record_voice.setVisibility(View.GONE);
        key_show_voice.setVisibility(View.VISIBLE);
        key_keyboard.setVisibility(View.GONE);
    }

    /**
     * 隐藏更多页面
     */
    private void hideMore() {
        Log.i(TAG, "隐藏更多页面");
        // Acts only while the more panel is flagged open. In voice mode it collapses face_rl;
        // otherwise it brings the soft keyboard back.
        if (moreBoardShow) {
            moreBoardShow = false;
            key_more_show.setVisibility(View.VISIBLE);
            key_more_hide.setVisibility(View.GONE);
            if (key_record_voice.getVisibility() == View.VISIBLE) {
                face_rl.setVisibility(View.GONE);
                if (faceLayout != null) {
                    faceLayout.setVisibility(View.GONE);
                }
                if (moreLayout != null) {
                    moreLayout.setVisibility(View.GONE);
                }

            } else {
                // 弹出键盘
                showKeyboard();
            }
        }
    }

    /**
     * 显示表情键盘
     */
    private void showFace() {
        Log.i(TAG, "显示表情键盘");
        // As in showMore, the flag must be true before hideKeyboard so keDown keeps face_rl
        // visible.
        faecBoardShow = true;
        key_face_show.setVisibility(View.GONE);
        key_face_hide.setVisibility(View.VISIBLE);
        key_more_show.setVisibility(View.VISIBLE);
        key_more_hide.setVisibility(View.GONE);
        if (!face_rl.isShown()) {
            face_rl.setVisibility(View.VISIBLE);
        }
        faceLayout.setVisibility(View.VISIBLE);
        moreLayout.setVisibility(View.GONE);
        if (keyBoardShow) {
            hideKeyboard();
        }
    }

    /**
     * 隐藏表情键盘
     */
    private void hideFace() {
        Log.i(TAG, "隐藏表情键盘");
        // Only an open emoji panel is handled; closing it always asks for the soft keyboard.
        if (faecBoardShow) {
            faecBoardShow = false;
            key_face_show.setVisibility(View.VISIBLE);
            key_face_hide.setVisibility(View.GONE);
            showKeyboard();
        }
    }


    /**
     * 键盘弹出
     */
    private void keyUp() {

        // The layout listener fires on every layout pass, so this guard makes the icon reset run
        // once per keyboard opening.
        if (!keyBoardShow) {
            Log.i(TAG, "键盘弹出");

            keyBoardShow = true;
            // Clearing both panel flags means the next keDown, with no panel requested, collapses
            // face_rl.
            faecBoardShow = false;
            moreBoardShow = false;
            key_face_show.setVisibility(View.VISIBLE);
            key_face_hide.setVisibility(View.GONE);
            // Uses the same rule as textWatcher: an empty field shows the more button and hides
            // send; any text reverses that.
            if (key_editText.getText().toString().length() == 0) {
                key_more_show.setVisibility(View.VISIBLE);
                key_send.setVisibility(View.GONE);
            } else {
                key_send.setVisibility(View.VISIBLE);
                key_more_show.setVisibility(View.GONE);
            }
            key_more_hide.setVisibility(View.GONE);
        }
    }


    /**
     * 键盘回收
     */
    private void keDown() {
        // Runs once per keyboard closing. face_rl collapses only when neither panel asked to take
        // the keyboard's place.
        if (keyBoardShow) {
            keyBoardShow = false;
            Log.i(TAG, "键盘回收");
            Log.i(TAG, "faecBoardShow" + faecBoardShow);
            Log.i(TAG, "moreBoardShow" + moreBoardShow);
            if (!faecBoardShow && !moreBoardShow) {
                face_rl.setVisibility(View.GONE);
                if (faceLayout != null) {
                    faceLayout.setVisibility(View.GONE);
                }
                if (moreLayout != null) {
                    moreLayout.setVisibility(View.GONE);
                }
            }

        }
    }


    /**
     * 编辑框监听
     */
    private TextWatcher textWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Updates on every edit, including setEditEmpty, so send appears only while the field
            // holds text.
            if (TextUtils.isEmpty(s)) {
                key_send.setVisibility(View.GONE);
                key_more_show.setVisibility(View.VISIBLE);
            } else {
                key_send.setVisibility(View.VISIBLE);
                key_more_show.setVisibility(View.GONE);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        public void afterTextChanged(Editable s) {

        }
    };

    private OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
        }
    };

    /**
     * The empty text passes through textWatcher, which hides send and shows the more button.
     */
    public void setEditEmpty() {
        if (key_editText != null) {
            key_editText.setText("");
        }
    }

    public EditText getKeyEditText() {
        return key_editText;
    }


    /**
     * 获取编辑框内容
     */
    public String getEditText() {
        // Returns null only when the field was never found; an empty field gives an empty string.
        return key_editText != null ? key_editText.getText().toString() : null;
    }

    /**
     * 检测键盘状态
     */
    private void checkKeyboardHeight() {
        // Infers keyboard state from layout. The visible display frame's bottom moves up when the
        // soft keyboard covers the window.
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        // 获取底部显示区域的位置 此处r.bottom代表可视高度的底部坐标
                        getWindowVisibleDisplayFrame(r);
                        // 全局视图高度
                        int screenHeight = getRootView().getHeight();
                        // Example: a root height of 1920 and r.bottom of 1322 give 598. That is
                        // above 100, so the height is saved and keyUp runs. A difference of 0
                        // leads to keDown.
                        int heightDifference = screenHeight - r.bottom;
                        Log.i(TAG, "heightDifference==>" + heightDifference);
                        if (heightDifference > 100) {
                            savekKeyboardHeight(heightDifference);
                            keyUp();
                        } else {
                            keDown();
                        }

                    }
                });
    }

    // 保存键盘高度
    private void savekKeyboardHeight(int height) {
        // The height is stored and face_rl resized only when it changes, so repeated layout passes
        // with the same keyboard do not write to storage each time.
        if (height > 100) {
            if (height != keyboardHeight) {
                Log.i(TAG, "将键盘高度保持到本地");
                keyboardHeight = height;
                SharedpreferncesUtil.getInstance().saveKeyboardHeight(
                        keyboardHeight);
                LayoutParams params = (LayoutParams) face_rl
                        .getLayoutParams();
                params.height = keyboardHeight;
                face_rl.setLayoutParams(params);
            }
        }
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        // Does nothing unless the layout listener has marked the keyboard open. The hide request
        // uses the text field's window token.
        if (keyBoardShow) {
            if (activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) { //隐藏键盘
                manager.hideSoftInputFromWindow(key_editText.getWindowToken(), 0);
            }
        }

    }


    /**
     * 隐藏所有界面
     */
    public void hideAll() {
        // An open face panel is closed here without bringing the soft keyboard back.
        if (faecBoardShow) {
            faecBoardShow = false;
            moreBoardShow = false;
            key_face_show.setVisibility(View.VISIBLE);
            key_face_hide.setVisibility(View.GONE);
            face_rl.setVisibility(View.GONE);
            faceLayout.setVisibility(View.GONE);
            moreLayout.setVisibility(View.GONE);
        }
        // After the block above, faecBoardShow is false, so hideFace does nothing. hideMore acts
        // only if the more panel alone was open; outside voice mode it then calls showKeyboard.
        hideFace();
        hideMore();
        // Closes the keyboard only if the layout listener already reports it open.
        hideKeyboard();
    }

    /**
     * 显示键盘
     */
    private void showKeyboard() {
        // Makes face_rl visible so the space at keyboard height is reserved. The field then takes
        // focus, which showSoftInput needs before the keyboard targets it.
        LogUtil.e("显示输入键盘");
        if (face_rl.getVisibility() == View.GONE) {
            face_rl.setVisibility(View.VISIBLE);
        }
        key_editText.setFocusable(true);
        key_editText.setFocusableInTouchMode(true);
        key_editText.requestFocus();
        manager.showSoftInput(key_editText, 0);
    }

    /**
     * 按住说话触摸监听事件
     */
    public class RecordTouchListener implements OnTouchListener {

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Starts true, so with no RecordListener the down, move, up and cancel events are
            // still consumed and the gesture keeps reaching the button.
            boolean flag = true;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 点击
                    if (recordListener != null) {
                        flag = recordListener.start(v);
                    }
                    break;
                // getY is relative to the button's top edge, so a negative value means the finger
                // has slid above the button.
                case MotionEvent.ACTION_MOVE:
                    // 手指移到按钮上方 取消发送
                    if (event.getY() < 0) {
                        // 取消
                        if (recordListener != null) {
                            flag = recordListener.moveUp(v);
                        }
                    } else {// 滑回来
                        if (recordListener != null) {
                            flag = recordListener.moveDown(v);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (recordListener != null) {
                        // The release position decides the outcome: above the button's top edge
                        // ends with finish(v, false), anywhere else with finish(v, true).
                        if (event.getY() < 0) {
                            // 取消
                            flag = recordListener.finish(v, false);
                        } else {
                            // 完成
                            flag = recordListener.finish(v, true);
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A gesture taken by the system or a parent discards the recording.
                    if (recordListener != null) {
                        flag = recordListener.finish(v, false);
                    }
                    break;
                // Catches every other action.
                default:
                    if (recordListener != null) {
                        flag = recordListener.other(v);
                    } else {
                        // Only the default branch returns false when no RecordListener is set.
                        flag = false;
                    }
                    break;
            }
            return flag;
        }
    }

    /**
     * Sizes face_rl to the stored keyboard height only when that height exceeds 100. Otherwise the
     * params set in initFaceView stay in place.
     */
    private void setKeyView() {
        if (keyboardHeight > 100) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, keyboardHeight);
            face_rl.setLayoutParams(params);
        }
    }
}
