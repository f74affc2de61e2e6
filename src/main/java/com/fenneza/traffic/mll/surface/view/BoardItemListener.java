/*
 * Callback for the end of a board item's shining, given the result code and the item's index.
 */
package com.fenneza.traffic.mll.surface.view;

/**
 * 闪动结束后的回调: what为1表示中奖，2表示未中奖
 */
public interface BoardItemListener {
	void onShiningEnd(int what, int index);
}
