/*
 * Single-method callback that receives an Android Message object.
 */
package com.fenneza.lib.download;

import android.os.Message;

public interface MessageCallback {
	void onMessage(Message message);
}
