/*
 * Checks two small UI rules under Robolectric: which phone strings PhoneValidator accepts, and how
 * DrawableCenterButton sets its left padding when drawn.
 */
package com.fenneza.traffic.mll.surface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ShapeDrawable;

import com.fenneza.traffic.mll.surface.util.PhoneValidator;
import com.fenneza.traffic.mll.surface.view.DrawableCenterButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void phoneNumbersNeedElevenCharactersAndAKnownPrefix() {
		// Eleven characters with a 138 or 147 start pass; ten characters, a 166 start, an empty
		// string and null fail.
		assertTrue(PhoneValidator.isValidPhone("13812345678"));
		assertTrue(PhoneValidator.isValidPhone("14712345678"));
		assertFalse(PhoneValidator.isValidPhone("1381234567"));
		assertFalse(PhoneValidator.isValidPhone("16612345678"));
		assertFalse(PhoneValidator.isValidPhone(""));
		assertFalse(PhoneValidator.isValidPhone(null));
	}

	@Test
	public void centreButtonPadsItsIconAndTextToTheMiddle() {
		DrawableCenterButton button = new DrawableCenterButton(RuntimeEnvironment.getApplication());
		button.setText("充值");
		button.setCompoundDrawablePadding(6);
		int padding = button.getPaddingLeft();
		button.layout(0, 0, 200, 50);
		button.draw(new Canvas(Bitmap.createBitmap(200, 50, Bitmap.Config.ARGB_8888)));
		assertEquals(padding, button.getPaddingLeft());

		ShapeDrawable icon = new ShapeDrawable();
		icon.setIntrinsicWidth(24);
		// setCompoundDrawables uses the bounds already set on the drawable, so they are set first.
		icon.setBounds(0, 0, 24, 24);
		button.setCompoundDrawables(icon, null, null, null);
		button.layout(0, 0, 200, 50);
		button.draw(new Canvas(Bitmap.createBitmap(200, 50, Bitmap.Config.ARGB_8888)));
		// With a 24-pixel icon and a 6-pixel gap, a text 40 pixels wide gives a body of 70 and a
		// left padding of 130; without an icon the padding is left as it was.
		float body = button.getPaint().measureText("充值") + 24 + 6;
		assertEquals((int) (200 - body), button.getPaddingLeft());
	}
}
