/*
 * Entry screen. On first launch it opens the guide page and closes itself. Otherwise it wires each
 * menu view to its screen, starts the system config and update tasks, and loads the balance into
 * balanceView when a channel id is saved. onResume reloads the balance when needRefresh is set.
 */
package com.fenneza.traffic.mll.surface.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenneza.lib.pref.PrefHelper;
import com.fenneza.traffic.mll.R;
import com.fenneza.traffic.mll.net.BalanceTask;
import com.fenneza.traffic.mll.net.SysConfTask;
import com.fenneza.traffic.mll.net.UpdateFlags;
import com.fenneza.traffic.mll.net.UpdateTask;

/**
 * 启动界面: 首次进入打开引导页，否则为主界面
 */
public class MainActivity extends BaseActivity {
	TextView balanceView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// get() returns the stored Boolean, or true when is_first_enter was never written.
		if (PrefHelper.get("is_first_enter", true)) {
			startActivity(new Intent(this, GuidPageActivity.class));
			finish();
			// Returning here skips all setup, so balanceView stays null and onResume's null check
			// skips the refresh.
			return;
		}
		setContentView(R.layout.main_layout);
		balanceView = (TextView) findViewById(R.id.main_balance);
		entry(R.id.main_feedback, FeedbackActivity.class);
		entry(R.id.main_feedback_list, FeedbackListActivity.class);
		entry(R.id.main_attendance, DailyAttendanceActivity.class);
		entry(R.id.main_fruit_machine, FruitMachineActivity.class);
		entry(R.id.main_forget_passwd, ForgetPasswdActivity.class);
		entry(R.id.main_recharge, FlowShopActivity.class);
		findViewById(R.id.main_recharge_history).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the same shop screen with isEnterHistory set to true.
				startActivity(new Intent(MainActivity.this, FlowShopActivity.class).putExtra("isEnterHistory", true));
			}
		});
		new SysConfTask().submit();
		new UpdateTask(this).submit(0, new UpdateFlags(false, false));
		if (PrefHelper.getString("user_channelId", null) != null) {
			new BalanceTask().submit(0, balanceView);
		}
	}

	private void entry(int id, final Class<?> screen) {
		findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, screen));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (needRefresh && balanceView != null && PrefHelper.getString("user_channelId", null) != null) {
			new BalanceTask().submit(0, balanceView);
		}
	}
}
