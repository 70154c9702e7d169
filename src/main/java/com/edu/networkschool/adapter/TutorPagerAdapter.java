/*
 * Serves a fixed list of BaseFragment pages to a FragmentPagerAdapter, with one page per entry in
 * list order.
 */
package com.edu.networkschool.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.edu.networkschool.base.fragment.BaseFragment;

import java.util.List;

/**
 * 导师制适配器
 * 
 * 
 */
public class TutorPagerAdapter extends FragmentPagerAdapter{

	private List<BaseFragment> tutorshipfragment;

	public TutorPagerAdapter(FragmentManager fm,List<BaseFragment> tutorshipfragment){
		super(fm);
		this.tutorshipfragment = tutorshipfragment;
	}
	@Override
	public Fragment getItem(int arg0) {
		// The pager position is used directly as the list index, so the list must be non-null and
		// must not shrink.
		return tutorshipfragment.get(arg0);
	}

	@Override
	public int getCount() {
		return tutorshipfragment.size();
	}

}
