/*
 * Shows a chat-style feedback thread and sends new feedback. onCreate prepares right-aligned
 * margins for the user's rows and left-aligned ones for replies, submits LoadFeedbackTask and
 * queues message 0 on a handler bound to the main looper. showFeedbacks appends a request row from
 * each item's orderNo and a reply row from its productId, then queues message 5. A click with
 * non-empty text queues message 4 carrying that text and submits SubmitFeedbackTask.
 * setChannelIcon is static and is also used by DailyAttendanceActivity.
 */
package com.fenneza.traffic.mll.surface.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenneza.lib.pref.PrefHelper;
import com.fenneza.traffic.mll.R;
import com.fenneza.traffic.mll.app.AppSession;
import com.fenneza.traffic.mll.data.model.PayItem;
import com.fenneza.traffic.mll.surface.util.DisplayUtils;

import java.util.List;

public class FeedbackActivity extends BaseHeaderActivity {
	EditText feedbackEdit;
	ScrollView scrollView;
	ViewGroup contentLayout;

	LinearLayout.LayoutParams requestParams;
	LinearLayout.LayoutParams responseParams;

	List<PayItem> feedbacks;

	/**
	 * Read once when the activity object is constructed; 0 when no value is stored.
	 */
	int userId = PrefHelper.getInt("userId", 0);

	/**
	 * Bound to the main looper, so its messages are handled on the UI thread whichever thread
	 * sends them.
	 */
	Handler handler = new FeedbackHandler(this, Looper.getMainLooper());

	/**
	 * Maps the channel's icon index to an avatar: 0 to 3 pick header_1 to header_4, and any other
	 * value falls back to header_1. A null view or a null channel id leaves the view unchanged.
	 */
	static void setChannelIcon(String channelId, ImageView icon) {
		if (icon != null && channelId != null) {
			switch (AppSession.getIconIndex(channelId)) {
			case 0:
				icon.setImageResource(R.drawable.header_1);
				break;
			case 1:
				icon.setImageResource(R.drawable.header_2);
				break;
			case 2:
				icon.setImageResource(R.drawable.header_3);
				break;
			case 3:
				icon.setImageResource(R.drawable.header_4);
				break;
					
			default:
				icon.setImageResource(R.drawable.header_1);
				break;
			}
		}
	}
	
	@Override
	public final View createContentView() {
		return inflater.inflate(R.layout.layout_feedback, null);
	}

	protected final void showFeedbacks() {
		RelativeLayout requestRow;
		RelativeLayout responseRow;
		// feedbacks must be set before this runs, since a for-each over null throws. Rows are only
		// appended, so a second call adds every entry again.
		for (PayItem feedback : this.feedbacks) {
			String request = feedback.orderNo;
			requestRow = (RelativeLayout) inflater.inflate(
					R.layout.layout_feedback_request, null);
			TextView requestText = (TextView) requestRow.findViewById(R.id.user_request);
			requestText.setText(request);
			ImageView icon = (ImageView) requestRow.findViewById(R.id.user_icon);
			String channelId;
				channelId = PrefHelper.getString("user_channelId", null);
			setChannelIcon(channelId, icon);
			contentLayout.addView(requestRow, this.requestParams);

			String response = feedback.productId;
			responseRow = (RelativeLayout) inflater.inflate(
					R.layout.layout_feedback_response, null);
			TextView responseText = (TextView) responseRow.findViewById(R.id.mll_response);
			responseText.setText(response);
			contentLayout.addView(responseRow, this.responseParams);
		}
		handler.sendEmptyMessageDelayed(5, 100);
	}

	@Override
	public void onClickEvent(View v) {
		super.onClickEvent(v);
		// Only an empty field is ignored; whitespace-only text still goes out.
		if (!TextUtils.isEmpty(this.feedbackEdit.getText().toString())) {
			Message msg = new Message();
			msg.what = 4;
			msg.obj = this.feedbackEdit.getText().toString();
			handler.sendMessage(msg);
			new SubmitFeedbackTask(this).submit(0);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showHeaderButton(false);
		setHeaderTitle("意见反馈");
		findViewById(R.id.layout_feedback_btn).setOnClickListener(this);
		contentLayout = (ViewGroup) findViewById(R.id.layout_feedback_content);
		feedbackEdit = (EditText) findViewById(R.id.layout_feedback_edit);
		scrollView = (ScrollView) findViewById(R.id.layout_feedback_scroll);

		responseParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		responseParams.gravity = Gravity.LEFT;
		// Replies keep 8 dp on the left and 21 dp on the right, and requests mirror that, so each
		// row leaves the wider gap on the side away from its alignment.
		responseParams.setMargins(DisplayUtils.dip.toPixels(8),
				DisplayUtils.dip.toPixels(10), DisplayUtils.dip.toPixels(21),
				DisplayUtils.dip.toPixels(11));
		requestParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		requestParams.gravity = Gravity.RIGHT;
		requestParams.setMargins(DisplayUtils.dip.toPixels(21),
				DisplayUtils.dip.toPixels(10), DisplayUtils.dip.toPixels(8),
				DisplayUtils.dip.toPixels(11));
		new LoadFeedbackTask(this).submit();
		// A zero delay still queues the message, so it is handled after onCreate returns.
		handler.sendEmptyMessageDelayed(0, 0);
	}
}
