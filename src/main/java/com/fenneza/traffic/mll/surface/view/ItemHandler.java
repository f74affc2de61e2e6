/*
 * Handler on the given looper that ends a board item's shining animation and reports the message's
 * result code and index to the item's listener.
 */
package com.fenneza.traffic.mll.surface.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 闪动结束: 停止动画并把结果(1中奖，2未中奖)交给监听者
 */
final class ItemHandler extends Handler {
	private GameBoardItemView view;

	ItemHandler(GameBoardItemView view, Looper looper) {
		super(looper);
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		if (view.shiningAnimation != null) {
			view.shiningAnimation.stop();
		}
		if (view.itemListener != null) {
			// msg.obj must be an Integer index. Anything else fails the cast, and null fails the
			// unboxing.
			view.itemListener.onShiningEnd(msg.what, (Integer) msg.obj);
		}
	}
}
