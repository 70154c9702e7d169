/*
 * A ListView with a pull-down refresh header and a load-more footer, both driven from
 * onTouchEvent. Moves at the top of the list grow the header by changing its top padding. A
 * release past the header's full height calls startRefresh, which calls the listener's onRefresh
 * and keeps the header open until stopRefresh. An upward drag at the last row arms the footer, and
 * the next release, or a tap on the footer, calls onLoadMore; the footer stays in its loading
 * state until stopLoadMore. The refreshing and loading flags keep each callback from firing again
 * while one is in progress.
 */
package com.edu.networkschool.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.edu.networkschool.R;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的ListView
 * <p>
 * 顶部有一个刷新头（列表的第一个 header，所以点击位置要减 1），底部有一个加载更多的 footer。
 * 刷新或加载结束后调用 stopRefresh / stopLoadMore。
 */
public class XListView extends ListView {

    /**
     * 拖动距离与头部展开距离的比例
     */
    private static final float OFFSET_RADIO = 1.8f;

    private IXListViewListener listener;
    /**
     * -1 means no reference point; it is reset on pointer changes and on release, and the next
     * event takes its own y, so the first move after a reset has a delta of 0.
     */
    private float lastY = -1;

    private View headerView;
    private TextView headerHint;
    private TextView headerTime;
    private View headerArrow;
    private View headerProgress;
    /**
     * 刷新头完全展开时的高度
     */
    private int headerHeight;
    /**
     * The shown part of the header, from 0 upward with no cap; a value above headerHeight means a
     * release will start a refresh.
     */
    private int headerVisibleHeight = 0;
    private boolean pullRefreshEnable = true;
    private boolean refreshing = false;
    /**
     * 本次触摸是否拉动过刷新头（拉动不算点击）
     */
    private boolean pulling = false;

    private View footerView;
    private View footerContent;
    private TextView footerHint;
    private View footerProgress;
    private boolean footerAdded = false;
    private boolean pullLoadEnable = false;
    private boolean loading = false;
    /**
     * Set by an upward drag at the last row; the next release then starts loading.
     */
    private boolean footerReady = false;

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        headerView = inflater.inflate(R.layout.xlistview_header, null);
        headerHint = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
        headerTime = (TextView) headerView.findViewById(R.id.xlistview_header_time);
        headerArrow = headerView.findViewById(R.id.xlistview_header_arrow);
        headerProgress = headerView.findViewById(R.id.xlistview_header_progressbar);
        // The content height must be a fixed size in the layout; match_parent or wrap_content
        // would read back as a negative constant.
        headerHeight = headerView.findViewById(R.id.xlistview_header_content).getLayoutParams().height;
        // At height 0 the top padding is -headerHeight, so the header starts fully hidden.
        setHeaderVisibleHeight(0);
        // Not selectable, and as the first header it takes adapter position 0.
        addHeaderView(headerView, null, false);

        footerView = inflater.inflate(R.layout.xlistview_footer, null);
        footerContent = footerView.findViewById(R.id.xlistview_footer_content);
        footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
        footerProgress = footerView.findViewById(R.id.xlistview_footer_progressbar);
        footerContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Only the content is hidden; the footer row itself stays in the list once setAdapter adds
        // it.
        footerContent.setVisibility(GONE);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in once, after the header, so it stays the last row.
        if (!footerAdded) {
            footerAdded = true;
            // Not selectable, so a tap reaches only the click listener on footerContent.
            addFooterView(footerView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footerContent.setVisibility(enable ? VISIBLE : GONE);
        if (enable) {
            setFooterState(false);
        }
    }

    /**
     * 显示刷新头并开始刷新（回调 onRefresh）
     */
    public void startRefresh() {
        // The flag is set before the callback, so a stopRefresh made inside onRefresh still
        // collapses the header.
        refreshing = true;
        setHeaderVisibleHeight(headerHeight);
        // Scrolls to the header row so the open header is on screen.
        setSelection(0);
        updateHeaderState();
        if (listener != null) {
            listener.onRefresh();
        }
    }

    public void stopRefresh() {
        // With no refresh in progress this does nothing, so extra calls are harmless.
        if (refreshing) {
            refreshing = false;
            setHeaderVisibleHeight(0);
            updateHeaderState();
        }
    }

    public void stopLoadMore() {
        if (loading) {
            loading = false;
            setFooterState(false);
        }
    }

    /**
     * 设置刷新头上显示的上次刷新时间
     */
    public void setRefreshTime(String time) {
        headerTime.setText(time);
    }

    private void startLoadMore() {
        // A second tap or release while loading is ignored, so onLoadMore runs once per load.
        if (!pullLoadEnable || loading) {
            return;
        }
        loading = true;
        // Cleared so the release that follows doesn't count as a new request.
        footerReady = false;
        footerHint.setText(R.string.xlistview_footer_hint_loading);
        footerProgress.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    /**
     * @param ready true 显示“松开载入更多”，false 显示“查看更多”
     */
    private void setFooterState(boolean ready) {
        footerReady = ready;
        footerProgress.setVisibility(GONE);
        footerHint.setText(ready ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
    }

    private void setHeaderVisibleHeight(int height) {
        // Negative heights clamp to 0. Example: with headerHeight 120, a height of 30 gives a top
        // padding of -90.
        headerVisibleHeight = Math.max(0, height);
        // A negative top padding hides the part of the header above the visible height.
        headerView.setPadding(0, headerVisibleHeight - headerHeight, 0, 0);
    }

    private void updateHeaderState() {
        headerArrow.setVisibility(refreshing ? INVISIBLE : VISIBLE);
        headerProgress.setVisibility(refreshing ? VISIBLE : INVISIBLE);
        if (refreshing) {
            headerHint.setText(R.string.refreshing);
        } else if (headerVisibleHeight > headerHeight) {
            headerArrow.setRotation(180);
            headerHint.setText(R.string.xlistview_header_hint_ready);
        } else {
            headerArrow.setRotation(0);
            headerHint.setText(R.string.xlistview_header_hint_normal);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves down; raw screen y, so the list's own scrolling
                // doesn't change it.
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // An open header also takes upward moves, so pushing back up shrinks it before the
                // list scrolls.
                if (pullRefreshEnable && getFirstVisiblePosition() == 0
                        && (headerVisibleHeight > 0 || deltaY > 0)) {
                    // Pulling down at the top opens the header instead of scrolling.
                    pulling = true;
                    // The drag is damped: a move of 18 px down grows the header by (int)(18 / 1.8)
                    // = 10 px, and the cast truncates toward zero.
                    setHeaderVisibleHeight(headerVisibleHeight + (int) (deltaY / OFFSET_RADIO));
                    updateHeaderState();
                    setSelection(0);
                    // Returning without calling super keeps the ListView from scrolling on this
                    // move.
                    return true;
                }
                // An upward drag while the adapter's last position, the footer row, is on screen.
                if (pullLoadEnable && !loading && deltaY < 0
                        && getLastVisiblePosition() == getCount() - 1) {
                    setFooterState(true);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // Another finger changes the raw y, and resetting stops that jump from counting as
                // a drag.
                lastY = -1;
                break;
            // Release, cancel and any other action end the gesture.
            default:
                lastY = -1;
                // Settles a header left open: while refreshing it snaps back to full height, past
                // full height it starts a refresh, and anything less collapses it.
                if (getFirstVisiblePosition() == 0 && headerVisibleHeight > 0) {
                    if (refreshing) {
                        setHeaderVisibleHeight(headerHeight);
                    } else if (headerVisibleHeight > headerHeight) {
                        startRefresh();
                    } else {
                        setHeaderVisibleHeight(0);
                        updateHeaderState();
                    }
                }
                // startLoadMore checks pullLoadEnable and loading again before calling the
                // listener.
                if (footerReady) {
                    startLoadMore();
                }
                if (pulling) {
                    // ListView saw none of the moves and would take the release for a tap.
                    pulling = false;
                    // The event is changed in place before super sees it.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
