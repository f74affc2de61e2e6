/*
 * Lists earlier feedback with its replies. createContentView keeps references to the loading image
 * and the list container. onCreate starts the spinner and submits LoadFeedbackListTask, and
 * addFeedbackItems appends one row per item.
 */
package com.fenneza.traffic.mll.surface.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneza.traffic.mll.R;
import com.fenneza.traffic.mll.data.model.PayItem;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FeedbackListActivity extends BaseHeaderActivity {
    ImageView loadingView;
    LinearLayout feedbackList;
    /**
     * Month and day are not zero-padded. The format object is static, so every instance shares it.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat(
	    "yyyy.M.d");

    @Override
    public final View createContentView() {
	View layout = this.inflater
		.inflate(R.layout.layout_feedback_list, null);
	this.loadingView = ((ImageView) layout.findViewById(R.id.loading));
	this.feedbackList = ((LinearLayout) layout
		.findViewById(R.id.feedback_list));
	return layout;

    }

    protected final void addFeedbackItems(List<PayItem> feedbacks) {
	LinearLayout layout;
	for (final PayItem item : feedbacks) {
	    final String request = item.orderNo;
	    layout = (LinearLayout) this.inflater.inflate(
		    R.layout.layout_feedback_item, null);
	    final TextView feedbackDate = (TextView) layout
		    .findViewById(R.id.feedback_date);
	    // amount is read as milliseconds since the epoch.
	    feedbackDate.setText(dateFormat.format(new Date(item.amount)));
	    final TextView feedbackAsk = (TextView) layout
		    .findViewById(R.id.feedback_ask);
	    feedbackAsk.setText(this.getString(R.string.feed_ask_prefix)
		    + request);
	    final String response = item.productId;
	    // A null or empty reply leaves the answer view as the layout defines it.
	    if (!TextUtils.isEmpty(response)) {
		final TextView feedbackAnswer = (TextView) layout
			.findViewById(R.id.feedback_answer);
		feedbackAnswer.setText(this
			.getString(R.string.feed_answer_prefix) + response);
	    }
	    this.feedbackList.addView(layout);
	    // Compared by reference: only a row whose item is the very object at the end of the list
	    // hides its divider, so the last row has no separator below it.
	    if (item == feedbacks.get(feedbacks.size() - 1)) {
		layout.findViewById(R.id.feedback_split).setVisibility(View.GONE);
	    }
	}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	this.showHeaderButton(false);
	this.setHeaderTitle(this.getString(R.string.header_feedback_list));
	AnimationSet animationSet = (AnimationSet) AnimationUtils
		.loadAnimation(this, R.anim.anim_loading);
	// A linear interpolator gives the loading animation a constant rate.
	animationSet.setInterpolator(new LinearInterpolator());
	loadingView.startAnimation(animationSet);
	loadingView.setVisibility(View.VISIBLE);
	new LoadFeedbackListTask(this).submit();
    }
}
