/*
 * First-run guide. A ViewPager shows one full-screen image for each entry of PAGES, a row of grey
 * points gets one point per page, and a red point slides across them as the pager scrolls. PAGES
 * sets the page count, the point count and the page that shows the start button, so a new image
 * needs only a new entry. The start button records that the guide was seen, opens the home screen
 * and closes this one.
 */
package com.edu.networkschool.activity.login;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.edu.networkschool.R;
import com.edu.networkschool.activity.MainActivity;
import com.edu.networkschool.base.activity.BaseActivity;
import com.edu.networkschool.global.EnumCollect;
import com.edu.networkschool.utils.SharedpreferncesUtil;

/**
 * 引导页: swipes through the guide pages; the start button on the last page marks the guide as
 * seen, so the splash screen goes straight to the home screen from then on.
 */
public class GuideUIActivity extends BaseActivity {

    /**
     * The order here is the page order; the last entry is the page that carries the start button.
     */
    private static final int[] PAGES = {R.drawable.guidepage1, R.drawable.guidepage2,
            R.drawable.guidepage3, R.drawable.guidepage4};

    private ViewPager vp_guide_bg;
    private LinearLayout ll_guide_points;
    private ImageView iv_guide_redPoint;
    private Button bt_guide_start;

    @Override
    public void windowedMode() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.guide;
    }

    @Override
    public void initView() {
        vp_guide_bg = findView(R.id.vp_guide_bg);
        ll_guide_points = findView(R.id.ll_guide_points);
        iv_guide_redPoint = findView(R.id.iv_guide_redPoint);
        bt_guide_start = findView(R.id.bt_guide_start);
        // 灰色圆点, one per page; the red point slides over them
        int gap = iv_guide_redPoint.getDrawable().getIntrinsicWidth();
        // Every point after the first gets a left margin equal to the red point's width;
        // onPageScrolled measures the resulting spacing back from the laid-out children.
        for (int i = 0; i < PAGES.length; i++) {
            ImageView point = new ImageView(this);
            point.setImageResource(R.drawable.guidepage_circle_unelected);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (i > 0) {
                params.leftMargin = gap;
            }
            ll_guide_points.addView(point, params);
        }
    }

    @Override
    public void initData() {
        vp_guide_bg.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The pages are the ImageViews themselves, so the key returned by instantiateItem
                // is the view it added.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView page = new ImageView(GuideUIActivity.this);
                // FIT_XY stretches each image to fill the page, ignoring its aspect ratio.
                page.setScaleType(ImageView.ScaleType.FIT_XY);
                page.setImageResource(PAGES[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Matches addView in instantiateItem, so only the pages the pager keeps stay
                // attached.
                container.removeView((View) object);
            }
        });
    }

    @Override
    public void initListener() {
        vp_guide_bg.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The step between two neighbouring points is read from the laid-out views so that
                // the margin counts; this needs at least two pages, since child 1 is used.
                int distance = ll_guide_points.getChildAt(1).getLeft() - ll_guide_points.getChildAt(0).getLeft();
                // Points 20 px wide with a 20 px gap give a distance of 40, so halfway from page 1
                // to page 2 (1.5) moves the red point 60 px.
                iv_guide_redPoint.setTranslationX((position + positionOffset) * distance);
            }

            @Override
            public void onPageSelected(int position) {
                // The start button shows only on the last page, and swiping back hides it again.
                bt_guide_start.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
        bt_guide_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is saved before the home screen is started.
                SharedpreferncesUtil.getInstance().setGuided(true);
                Intent intent = new Intent(GuideUIActivity.this, MainActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity and drops the screens
                // above it instead of stacking a new one; finish then removes the guide so back
                // does not return to it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void retry(EnumCollect.netType type) {
    }

    @Override
    public void netError() {
    }
}
