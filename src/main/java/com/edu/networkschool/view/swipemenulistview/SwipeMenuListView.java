/*
 * Wraps every row the caller's adapter returns in a MenuLayout that holds the row content with a
 * strip of buttons to its right, then tracks touches to slide rows sideways. A press records the
 * row under the finger. Once a move goes horizontal past the touch slop, the list claims the
 * gesture and drags that row's offset with the finger. On release the row animates fully open or
 * closed. Only one row is remembered as open, and pressing another row or opening one in code
 * closes it.
 */
package com.edu.networkschool.view.swipemenulistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * 列表项可左滑露出菜单的ListView
 * <p>
 * 每一行的菜单由 SwipeMenuCreator 创建；左滑超过菜单一半宽度松手即展开，点击菜单项回调 OnMenuItemClickListener
 */
public class SwipeMenuListView extends ListView {

    /**
     * Milliseconds for each open or close animation.
     */
    private static final int ANIMATION_DURATION = 200;

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private OnSwipeListener onSwipeListener;
    /**
     * Minimum horizontal travel in pixels before a move can start a swipe.
     */
    private int touchSlop;
    private float downX;
    private float downY;
    /**
     * Adapter position under the press, passed to the swipe listener; -1 when the press hit no
     * row.
     */
    private int touchPosition = -1;
    /**
     * Row offset at the moment of the press, so a drag continues from an already open row instead
     * of jumping back to closed.
     */
    private int startOffset;
    /**
     * True from the moment a move qualifies as a swipe until the finger lifts or the gesture is
     * cancelled.
     */
    private boolean swiping = false;
    /**
     * 正在触摸的行和当前展开菜单的行
     */
    private MenuLayout touchLayout;
    private MenuLayout openLayout;

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        this.onSwipeListener = onSwipeListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Null clears the list; any other adapter is wrapped so every row comes back as a
        // MenuLayout.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /**
     * 展开指定行的菜单（该行须在屏幕上），其他行的菜单收起
     */
    public void smoothOpenMenu(int position) {
        // A row that is off screen has no child here, so getChildAt returns null and the call does
        // nothing.
        View child = getChildAt(position - getFirstVisiblePosition());
        if (child instanceof MenuLayout) {
            if (openLayout != null && openLayout != child) {
                openLayout.smoothScrollTo(0);
            }
            openLayout = (MenuLayout) child;
            // Fully open means an offset equal to the sum of the item widths.
            openLayout.smoothScrollTo(openLayout.menuWidth);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Recorded here too because a child that consumes the press keeps it from reaching
            // onTouchEvent; when both run for one press, the second call stores the same values.
            onDown(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !swiping && isHorizontalSwipe(ev)) {
            // Take the gesture from a child (such as a menu button) once it turns into a swipe.
            startSwipe(ev);
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!swiping && isHorizontalSwipe(ev)) {
                    startSwipe(ev);
                }
                if (swiping) {
                    // Moving the finger left makes ev.getX() - downX negative, which raises the
                    // offset: on a closed row, 80 px left gives 0 - (-80) = 80. setOffset clamps
                    // the result to 0..menuWidth.
                    touchLayout.setOffset(startOffset - (int) (ev.getX() - downX));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    // Uses integer half: with menuWidth 200, a release at offset 101 opens and one
                    // at 100 closes. An open row dragged 80 px right sits at 120 and springs back
                    // open.
                    boolean open = touchLayout.offset > touchLayout.menuWidth / 2;
                    touchLayout.smoothScrollTo(open ? touchLayout.menuWidth : 0);
                    // Only the row just released is remembered as open; closing it clears the
                    // record.
                    openLayout = open ? touchLayout : null;
                    if (onSwipeListener != null) {
                        onSwipeListener.onSwipeEnd(touchPosition);
                    }
                    // Consumed so the list's own release handling never sees the end of a swipe.
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void onDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        swiping = false;
        // pointToPosition gives -1 off any row; the child index is then out of range, getChildAt
        // returns null and touchLayout stays null, so no swipe can start.
        touchPosition = pointToPosition((int) downX, (int) downY);
        View child = getChildAt(touchPosition - getFirstVisiblePosition());
        touchLayout = child instanceof MenuLayout ? (MenuLayout) child : null;
        // Touching another row folds the open menu away.
        if (openLayout != null && openLayout != touchLayout) {
            openLayout.smoothScrollTo(0);
            openLayout = null;
        }
        startOffset = touchLayout == null ? 0 : touchLayout.offset;
    }

    private boolean isHorizontalSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        // Needs a touched row that has menu items, travel beyond the slop, and more horizontal
        // than vertical movement. With slop 16, dx 20 and dy 10 qualifies, while dx 20 and dy 25
        // is left to the list's vertical scrolling.
        return touchLayout != null && touchLayout.menuWidth > 0 && dx > touchSlop && dx > Math.abs(ev.getY() - downY);
    }

    private void startSwipe(MotionEvent ev) {
        swiping = true;
        if (onSwipeListener != null) {
            onSwipeListener.onSwipeStart(touchPosition);
        }
        // The list drops its own press and scroll handling of this gesture.
        MotionEvent cancel = MotionEvent.obtain(ev);
        // The copy keeps the current coordinates; it is recycled right after use because
        // MotionEvent.obtain takes it from a pool.
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    /**
     * 一行：内容占满宽度，菜单在其右侧，offset 为内容向左移开的距离
     */
    private class MenuLayout extends ViewGroup {

        /**
         * The caller's row view, replaced when the adapter returns a different one.
         */
        private View content;
        private LinearLayout menuView;
        /**
         * Sum of item widths; 0 when the creator adds nothing, which keeps the row from swiping.
         */
        private int menuWidth = 0;
        /**
         * Pixels the content is shifted left, kept within 0..menuWidth by setOffset.
         */
        private int offset = 0;
        /**
         * Adapter position this view currently shows, updated on every bind so menu clicks report
         * it.
         */
        private int position = -1;
        private ValueAnimator animator;

        MenuLayout(View content, final SwipeMenu menu) {
            super(SwipeMenuListView.this.getContext());
            Context context = getContext();
            menuView = new LinearLayout(context);
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                // Copied to a final local so each click listener keeps its own item index.
                final int index = i;
                SwipeMenuItem item = items.get(i);
                LinearLayout itemView = new LinearLayout(context);
                itemView.setOrientation(LinearLayout.VERTICAL);
                itemView.setGravity(Gravity.CENTER);
                itemView.setBackgroundDrawable(item.getBackground());
                if (item.getIcon() != null) {
                    ImageView icon = new ImageView(context);
                    icon.setImageDrawable(item.getIcon());
                    itemView.addView(icon);
                }
                if (!TextUtils.isEmpty(item.getTitle())) {
                    TextView title = new TextView(context);
                    title.setText(item.getTitle());
                    title.setTextColor(item.getTitleColor());
                    title.setTextSize(item.getTitleSize());
                    title.setGravity(Gravity.CENTER);
                    itemView.addView(title);
                }
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onMenuItemClickListener != null) {
                            // Reads position at click time, so a recycled row reports the position
                            // it shows now; menu is the one built when this view was created.
                            onMenuItemClickListener.onMenuItemClick(position, menu, index);
                        }
                        smoothScrollTo(0);
                        if (openLayout == MenuLayout.this) {
                            openLayout = null;
                        }
                    }
                });
                menuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
                menuWidth += item.getWidth();
            }
            addView(menuView);
            setContent(content);
        }

        void setContent(View view) {
            if (view != content) {
                if (content != null) {
                    removeView(content);
                }
                content = view;
                addView(view, 0);
            }
        }

        void setOffset(int value) {
            offset = Math.max(0, Math.min(menuWidth, value));
            // Children are moved directly instead of requesting a new layout pass, so dragging
            // only repositions views.
            placeChildren();
            invalidate();
        }

        void smoothScrollTo(int target) {
            // Cancelling first stops an earlier animation from writing offsets alongside the new
            // one.
            if (animator != null) {
                animator.cancel();
            }
            animator = ValueAnimator.ofInt(offset, target).setDuration(ANIMATION_DURATION);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setOffset((Integer) animation.getAnimatedValue());
                }
            });
            animator.start();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            LayoutParams lp = content.getLayoutParams();
            // The content fills the row width; its height comes from its own layout params, or
            // wrap content when it has none.
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightMeasureSpec, 0, lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
            int height = content.getMeasuredHeight();
            // The menu strip gets its total width and the content's height, so the buttons match
            // the row height.
            menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            // Row size follows the content alone; the menu lies beyond the right edge until the
            // content is offset.
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            placeChildren();
        }

        private void placeChildren() {
            int width = getWidth();
            // With width 1080, menuWidth 200 and offset 120, the content spans -120..960 and the
            // menu 960..1160, so 120 px of the menu shows. At offset 200 the menu spans 880..1080.
            content.layout(-offset, 0, width - offset, content.getMeasuredHeight());
            menuView.layout(width - offset, 0, width - offset + menuWidth, menuView.getMeasuredHeight());
        }
    }

    /**
     * 把调用者的适配器的每一行包进 MenuLayout
     */
    private class MenuAdapter extends BaseAdapter {

        private ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // Types are forwarded so that a recycled MenuLayout holds content of the type the
            // caller's adapter expects for that row.
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go straight to the caller's adapter, so its notifyDataSetChanged reaches
            // the list without passing through this wrapper.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Any convertView came from this adapter, so it is a MenuLayout, and its inner content
            // is offered to the caller's adapter for reuse.
            MenuLayout layout = (MenuLayout) convertView;
            View content = adapter.getView(position, layout == null ? null : layout.content, parent);
            if (layout == null) {
                SwipeMenu menu = new SwipeMenu();
                if (menuCreator != null) {
                    // The creator fills the menu once for each new row view, and recycled views
                    // keep that menu for later positions.
                    menuCreator.create(menu);
                }
                layout = new MenuLayout(content, menu);
            } else {
                layout.setContent(content);
            }
            // A row reused for another position starts closed.
            if (layout.position != position) {
                layout.setOffset(0);
                // This view has just been reset to closed, so it no longer counts as the open row.
                if (layout == openLayout) {
                    openLayout = null;
                }
            }
            layout.position = position;
            return layout;
        }
    }
}
