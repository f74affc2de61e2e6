/*
 * Base fragment that inflates a shared title-bar layout and places the subclass's createView()
 * result in its content area at full size. The back button calls finishActivity() and the right
 * button calls openOrderHistory(), so subclasses decide both actions.
 */
package com.fenneza.traffic.mll.surface.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fenneza.traffic.mll.R;

/**
 * 带标题栏的Fragment: 标题、返回按钮和右按钮，下面是createView()返回的视图
 */
public abstract class BaseFragment extends Fragment {
	/**
	 * Stored in onCreateView before createView() runs, so subclasses can inflate their content
	 * with it.
	 */
	protected LayoutInflater inflater;
	/**
	 * Set in onAttach, which runs before onCreateView, so it is available inside createView().
	 */
	protected Activity activity;
	private TextView titleView;
	private Button rightButton;

	/**
	 * Called once from onCreateView. It may use inflater and activity, but not the title setters,
	 * because the header views are looked up first but the root is not yet attached.
	 */
	public abstract View createView();

	public abstract void finishActivity();

	public abstract void openOrderHistory();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		// Inflated with a null parent; the container decides the final layout.
		View root = inflater.inflate(R.layout.base_fragment_layout, null);
		titleView = (TextView) root.findViewById(R.id.fragment_title);
		rightButton = (Button) root.findViewById(R.id.fragment_right);
		root.findViewById(R.id.fragment_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openOrderHistory();
			}
		});
		((ViewGroup) root.findViewById(R.id.fragment_content)).addView(createView(),
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return root;
	}

	/**
	 * The title and right-button setters need onCreateView to have run first; before that,
	 * titleView and rightButton are null.
	 */
	public final void setTitleText(String title) {
		titleView.setText(title);
	}

	public final void setRightButtonText(String text) {
		rightButton.setText(text);
	}

	public final void setRightButtonVisible(boolean visible) {
		// GONE, unlike INVISIBLE, frees the button's space in the header.
		rightButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
