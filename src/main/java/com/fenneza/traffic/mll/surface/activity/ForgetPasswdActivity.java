/*
 * Handles the forgotten-password screen. createContentView wires a next button, a countdown
 * captcha button, and a mobile field and a captcha field that share one InputTextWatcher.
 * onClickEvent either sends the mobile number to ChannelTask with 0x7 to request a captcha, or
 * submits ResetPasswordTask with the number, the code and the button.
 */
package com.fenneza.traffic.mll.surface.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.fenneza.traffic.mll.R;
import com.fenneza.traffic.mll.net.ChannelTask;
import com.fenneza.traffic.mll.surface.view.TimerButton;

public class ForgetPasswdActivity extends BaseHeaderActivity {
    private View contentView;
    View nextButton;
    EditText captchaInput;
    EditText mobileInput;
    TimerButton captchaButton;

    @Override
    public final View createContentView() {
	contentView = inflater.inflate(R.layout.layout_forget_passwd, null);
	this.nextButton = this.contentView
		.findViewById(R.id.user_forget_passwd_next_btn);
	this.nextButton.setOnClickListener(this);
	InputTextWatcher watcher = new InputTextWatcher(this);
	this.captchaInput = ((EditText) this.contentView
		.findViewById(R.id.user_forget_passwd_captcha));
	this.captchaInput.addTextChangedListener(watcher);
	this.mobileInput = ((EditText) this.contentView
		.findViewById(R.id.user_forget_passwd_mobile));
	this.mobileInput.addTextChangedListener(watcher);
	this.captchaButton = ((TimerButton) this.contentView
		.findViewById(R.id.user_forget_passwd_obtain_captcha));
	this.captchaButton.setOnClickListener(this);
	return contentView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	this.showHeaderButton(false);
	this.setHeaderTitle(this.getString(R.string.header_forget_passwd_name));
    }

    @Override
    public void onClickEvent(View v) {
	super.onClickEvent(v);
	String phone;
	String code;
	switch (v.getId()) {
	case R.id.user_forget_passwd_obtain_captcha:
	    ((TimerButton) v).startCountdown();
	    phone = this.mobileInput.getText().toString();
	    new ChannelTask(this, phone).submit(0x7);
	    break;

	case R.id.user_forget_passwd_next_btn:
	    // Disabled before the task is submitted so further taps cannot start another reset; the
	    // button itself is handed to the task.
	    v.setEnabled(false);
	    phone = this.mobileInput.getText().toString();
	    code = this.captchaInput.getText().toString();
	    new ResetPasswordTask(this, phone, code, v).submit();
	    break;

	default:
	    break;
	}
    }
}
