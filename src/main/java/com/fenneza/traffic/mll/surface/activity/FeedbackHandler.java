/*
 * Applies feedback screen updates by message code on its looper, working directly on
 * FeedbackActivity's fields.
 */
package com.fenneza.traffic.mll.surface.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenneza.lib.pref.PrefHelper;
import com.fenneza.traffic.mll.R;

/**
 * 0: 输入框获得焦点; 4: 加入用户的提问; 5: 滚动到底部
 */
final class FeedbackHandler extends Handler {
	private FeedbackActivity activity;

	FeedbackHandler(FeedbackActivity activity, Looper looper) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			activity.feedbackEdit.requestFocus();
			break;
		case 4:
			// msg.obj must be the question String. The row gets the current channel's icon, the
			// input is cleared, and message 5 follows 100 ms later to scroll down once the new row
			// is in the layout.
			RelativeLayout requestRow = (RelativeLayout) activity.inflater.inflate(R.layout.layout_feedback_request, null);
			((TextView) requestRow.findViewById(R.id.user_request)).setText((String) msg.obj);
			FeedbackActivity.setChannelIcon(PrefHelper.getString("user_channelId", null),
					(ImageView) requestRow.findViewById(R.id.user_icon));
			activity.contentLayout.addView(requestRow, activity.requestParams);
			activity.feedbackEdit.setText("");
			sendEmptyMessageDelayed(5, 100);
			break;
		case 5:
			activity.scrollView.fullScroll(View.FOCUS_DOWN);
			break;
		// Unknown codes are ignored.
		default:
			break;
		}
	}
}
