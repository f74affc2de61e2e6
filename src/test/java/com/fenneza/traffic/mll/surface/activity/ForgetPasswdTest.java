package com.fenneza.traffic.mll.surface.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.fenneza.lib.pref.PrefHelper;
import com.fenneza.traffic.mll.AppTest;
import com.fenneza.traffic.mll.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ForgetPasswdTest extends AppTest {

	@Test
	public void aCaptchaResetsThePasswordOnceAndAWrongOneIsRefused() throws Exception {
		PrefHelper.put("is_first_enter", false);
		MainActivity main = (MainActivity) launch();
		main.findViewById(R.id.main_forget_passwd).performClick();
		ForgetPasswdActivity screen = (ForgetPasswdActivity) follow(main);
		Button next = (Button) screen.findViewById(R.id.user_forget_passwd_next_btn);
		Button captcha = (Button) screen.findViewById(R.id.user_forget_passwd_obtain_captcha);
		EditText mobile = (EditText) screen.findViewById(R.id.user_forget_passwd_mobile);
		EditText code = (EditText) screen.findViewById(R.id.user_forget_passwd_captcha);

		mobile.setText("13811112222");
		// Next stays disabled until a captcha is typed.
		assertFalse(next.isEnabled());
		captcha.performClick();
		assertFalse(captcha.isEnabled());
		assertEquals("60秒后重发", captcha.getText().toString());
		assertTrue(await(() -> backend.captchas.containsKey("13811112222")));

		// Prefixing x gives a non-empty code that cannot match.
		code.setText("x" + backend.captchas.get("13811112222"));
		assertTrue(next.isEnabled());
		next.performClick();
		// Next is disabled while the check runs and enabled again after the refusal.
		assertFalse(next.isEnabled());
		assertTrue(await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(next.isEnabled());
		assertFalse(screen.isFinishing());

		code.setText(backend.captchas.get("13811112222"));
		next.performClick();
		assertTrue(await(() -> screen.isFinishing()));
		assertEquals("密码已重置，新密码已通过短信发送", ShadowToast.getTextOfLatestToast());
		assertEquals(1, backend.passwordResets.size());
		assertFalse(backend.captchas.containsKey("13811112222"));

		// Thirty seconds in, the label shows 30 or 31 seconds left; after 61 seconds in all the
		// countdown is over and the button gets its label back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertFalse(captcha.isEnabled());
		assertTrue(captcha.getText().toString().matches("3[01]秒后重发"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertTrue(captcha.isEnabled());
		assertEquals("获取验证码", captcha.getText().toString());
	}
}
