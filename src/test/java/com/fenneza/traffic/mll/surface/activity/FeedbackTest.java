package com.fenneza.traffic.mll.surface.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenneza.lib.pref.PrefHelper;
import com.fenneza.traffic.mll.AppTest;
import com.fenneza.traffic.mll.R;

import org.junit.Before;
import org.junit.Test;

public class FeedbackTest extends AppTest {

	@Before
	public void signedIn() {
		PrefHelper.put("is_first_enter", false);
		signIn("c4001", "13700001234", 10);
	}

	private FeedbackActivity openFeedback() throws Exception {
		MainActivity main = (MainActivity) launch();
		main.findViewById(R.id.main_feedback).performClick();
		return (FeedbackActivity) follow(main);
	}

	@Test
	public void aQuestionShowsAtOnceAndInBothScreensWithItsReply() throws Exception {
		FeedbackActivity feedback = openFeedback();
		ViewGroup rows = (ViewGroup) feedback.findViewById(R.id.layout_feedback_content);
		assertTrue(await(() -> backend.users.get("c4001").feedbacks.isEmpty()));
		// A click with the field still empty adds no row and sends nothing, as the counts of one
		// below show.
		feedback.findViewById(R.id.layout_feedback_btn).performClick();
		((EditText) feedback.findViewById(R.id.layout_feedback_edit)).setText("流量怎么算？");
		feedback.findViewById(R.id.layout_feedback_btn).performClick();
		assertTrue(await(() -> rows.getChildCount() == 1));
		assertEquals("流量怎么算？", ((TextView) rows.getChildAt(0).findViewById(R.id.user_request)).getText().toString());
		assertTrue(await(() -> backend.users.get("c4001").feedbacks.size() == 1));

		((EditText) feedback.findViewById(R.id.layout_feedback_edit)).setText("M币有效期多久？");
		feedback.findViewById(R.id.layout_feedback_btn).performClick();
		assertTrue(await(() -> backend.users.get("c4001").feedbacks.size() == 2));
		backend.reply("c4001", "流量怎么算？", "按套餐计算");

		ViewGroup reloaded = (ViewGroup) openFeedback().findViewById(R.id.layout_feedback_content);
		// Reopening loads the history from the backend: the reply to the first question sits at
		// row 1 and the second question at row 2.
		assertTrue(await(() -> reloaded.getChildCount() == 4));
		assertEquals("按套餐计算", ((TextView) reloaded.getChildAt(1).findViewById(R.id.mll_response)).getText().toString());
		assertEquals("M币有效期多久？", ((TextView) reloaded.getChildAt(2).findViewById(R.id.user_request)).getText().toString());

		MainActivity main = (MainActivity) launch();
		main.findViewById(R.id.main_feedback_list).performClick();
		FeedbackListActivity list = (FeedbackListActivity) follow(main);
		ViewGroup items = (ViewGroup) list.findViewById(R.id.feedback_list);
		assertTrue(await(() -> items.getChildCount() == 2));
		assertEquals(View.GONE, list.findViewById(R.id.loading).getVisibility());
		// Questions and answers get 问： and 答： prefixes; the divider shows under the first item and
		// is hidden under the last.
		assertEquals("问：流量怎么算？", ((TextView) items.getChildAt(0).findViewById(R.id.feedback_ask)).getText().toString());
		assertEquals("答：按套餐计算", ((TextView) items.getChildAt(0).findViewById(R.id.feedback_answer)).getText().toString());
		assertEquals(View.VISIBLE, items.getChildAt(0).findViewById(R.id.feedback_split).getVisibility());
		assertEquals(View.GONE, items.getChildAt(1).findViewById(R.id.feedback_split).getVisibility());
	}
}
