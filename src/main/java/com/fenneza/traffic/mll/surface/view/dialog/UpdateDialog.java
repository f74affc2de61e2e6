/*
 * Shows the update title and text from the status reply. The update button opens status.url; an
 * optional update can also be closed or cancelled, but a forced one cannot.
 */
package com.fenneza.traffic.mll.surface.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fenneza.traffic.mll.R;
import com.fenneza.traffic.mll.data.model.StatusResponse;

/**
 * 升级对话框: 可选升级可关闭，强制升级不可跳过
 */
public final class UpdateDialog extends BaseDialog implements View.OnClickListener {
	private StatusResponse status;

	public UpdateDialog(Context context, boolean optional, StatusResponse status) {
		super(context);
		this.status = status;
		// Must come before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.update_dialog);
		((TextView) findViewById(R.id.update_title)).setText(status.title);
		((TextView) findViewById(R.id.update_text)).setText(status.desc);
		findViewById(R.id.update_btn).setOnClickListener(this);
		View closeButton = findViewById(R.id.update_close);
		closeButton.setOnClickListener(this);
		// A forced update hides the close button, and setCancelable(false) also blocks Back and
		// outside taps.
		closeButton.setVisibility(optional ? View.VISIBLE : View.GONE);
		setCancelable(optional);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.update_btn) {
			// The dialog stays open after starting the viewer, so a forced update keeps blocking
			// the app.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(status.url));
			// Needed because the context may not be an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);
		} else {
			dismiss();
		}
	}
}
