/*
 * Shows the reward table as a fixed layout under the title 奖励表, with the header button hidden.
 */
package com.fenneza.traffic.mll.surface.activity;

import android.os.Bundle;
import android.view.View;

import com.fenneza.traffic.mll.R;

public class FruitMachineHelpActivity extends BaseHeaderActivity {

	@Override
	public final View createContentView() {
		return inflater.inflate(R.layout.active_layout_fruit_machine_help, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showHeaderButton(false);
		setHeaderTitle("奖励表");
	}

}
