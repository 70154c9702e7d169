/*
 * A FrameLayout wraps a ViewPager built in code and pages through a list of views that the caller
 * fills. The inner adapter uses each stored view object itself as its page key, adding it to the
 * pager when instantiated and removing it when destroyed. Pages added after the adapter is set
 * only show once setPagerAdapter runs again.
 */
package com.edu.networkschool.view.keylayout;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 键盘面板的分页容器：addItemView 添加页面，setPagerAdapter 显示（或刷新）这些页面
 */
public class KeyViewPager extends FrameLayout {

    private ViewPager viewPager;
    private List<View> pages = new ArrayList<View>();

    public KeyViewPager(Context context) {
        super(context);
        initView(context);
    }

    public KeyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public KeyViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void addItemView(View page) {
        // Only stored here; the pager learns of the new page on the next setPagerAdapter call.
        pages.add(page);
    }

    public void setPagerAdapter() {
        if (viewPager.getAdapter() == null) {
            viewPager.setAdapter(new PagesAdapter());
        } else {
            // Later calls notify the existing adapter, so getCount picks up pages added since.
            viewPager.getAdapter().notifyDataSetChanged();
        }
    }

    private class PagesAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page view is its own key, so comparing identity is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = pages.get(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
