/*
 * Subclasses supply a layout id and an initView hook; onCreateView inflates the layout and passes
 * the new view to initView before returning it. The page helpers do no fragment work themselves
 * and hand it to the host activity.
 */
package com.edu.networkschool.activity.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.edu.networkschool.view.TitleBar;

/**
 * A page of an AppFragmentActivity: it inflates getLayoutId(), hands the view to initView, and
 * adds or removes pages through its host.
 */
public abstract class AppFragment extends Fragment {

    protected TitleBar titleBar;

    protected abstract int getLayoutId();

    protected abstract void initView(View view, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; attaching it here would add it twice.
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view, savedInstanceState);
        return view;
    }

    protected AppFragmentActivity getHoldingActivity() {
        // The cast fails if the host is not an AppFragmentActivity, and getActivity() is null once
        // the fragment is detached, so the helpers below need an attached fragment.
        return (AppFragmentActivity) getActivity();
    }

    protected void addFragment(AppFragment fragment) {
        getHoldingActivity().addFragment(fragment);
    }

    protected void removeFragment() {
        getHoldingActivity().removeFragment();
    }

    protected void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
}
