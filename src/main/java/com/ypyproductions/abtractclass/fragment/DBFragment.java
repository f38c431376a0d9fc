package com.ypyproductions.abtractclass.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment whose view comes from onInflateLayout; findView runs once that view exists and the
 * activity is attached.
 */
public abstract class DBFragment extends Fragment {

	public abstract View onInflateLayout(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState);

	public abstract void findView();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// If this returns null, the fragment has no view, and onViewCreated and findView never
		// run.
		return onInflateLayout(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after the inflated view is set on the fragment, so getView() is non-null inside
		// findView.
		findView();
	}
}
