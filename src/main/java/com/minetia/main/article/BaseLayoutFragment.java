/*
 * Inflates the layout whose resource id arrives in the "layoutid" argument and keeps that view for
 * the fragment's whole lifetime. Each onCreateView returns a new LinearLayout that wraps the same
 * view. onCreate reads the arguments before calling super.onCreate. onViewInflated is a hook that
 * runs only after the first inflation.
 */
package com.minetia.main.article;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class BaseLayoutFragment extends Fragment implements View.OnClickListener {
	/**
	 * Inflated once and then reused, so the same view objects, with their current content, come
	 * back whenever the fragment's view is created again.
	 */
	View rootView;
	Context context;
	LinearLayout container;
	protected String partType = "";
	protected Bundle arguments;
	// keys for instance state
	private static final String BUNDLE_KEY_PART_TYPE = "ArticleFragment:parttype";
	private static final String BUNDLE_KEY_ARGUMENTS = "ArticleFragment:item";

	public void loadArguments() {
		arguments = getArguments();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Arguments are loaded before super.onCreate, so a subclass that overrides loadArguments
		// has them ready by the time onCreateView runs.
		loadArguments();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (partType == null && savedInstanceState != null
				&& savedInstanceState.containsKey(BUNDLE_KEY_PART_TYPE)) {
			partType = savedInstanceState
					.getString(BUNDLE_KEY_PART_TYPE);
			arguments = savedInstanceState
					.getBundle(BUNDLE_KEY_ARGUMENTS);
		}
		if (rootView == null) {
			// The arguments must hold "layoutid": getInt returns 0 for a missing key, and 0 is no
			// layout resource. The null parent means the inflated view is not attached here.
			rootView = inflater.inflate(arguments.getInt("layoutid"), null);
			this.context = inflater.getContext();
			this.container = new LinearLayout(getActivity());
			this.container.addView(rootView);
			// Runs only on the first inflation; later view re-creations reuse rootView and skip
			// this hook.
			onViewInflated();
		} else {
			// the cached view is re-parented into a fresh wrapper
			if (this.container != null)
				this.container.removeAllViews();
			// The old wrapper is cleared first so that rootView has no parent, because Android
			// refuses to add a view that already has a parent to another one.
			this.container = new LinearLayout(getActivity());
			this.container.addView(rootView);
		}
		return this.container;
	}

	@Override
	public void onClick(View view) {
	}

	public void onViewInflated() {

	}
}
