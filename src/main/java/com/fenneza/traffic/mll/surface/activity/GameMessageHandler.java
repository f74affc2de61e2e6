/*
 * Runs game UI steps for FruitMachineActivity. Codes 1 to 9 select one of nine gold coin images
 * and its matching animation, and 101 dismisses the gift dialog. The switch only selects, and the
 * shared tail below shows and animates the pair. Code 101 and unknown codes select nothing, so
 * they skip that tail.
 */
package com.fenneza.traffic.mll.surface.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.ImageView;

/**
 * 1到9: 显示第N个金币并开始它的动画; 101: 关闭中奖对话框
 */
final class GameMessageHandler extends Handler {
	final FruitMachineActivity activity;

	GameMessageHandler(FruitMachineActivity activity, Looper looper) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		ImageView gold = null;
		AnimationSet animation = null;
		switch (msg.what) {
		case 1: gold = activity.goldImage1; animation = activity.goldAnimation1; break;
		case 2: gold = activity.goldImage2; animation = activity.goldAnimation2; break;
		case 3: gold = activity.goldImage3; animation = activity.goldAnimation3; break;
		case 4: gold = activity.goldImage4; animation = activity.goldAnimation4; break;
		case 5: gold = activity.goldImage5; animation = activity.goldAnimation5; break;
		case 6: gold = activity.goldImage6; animation = activity.goldAnimation6; break;
		case 7: gold = activity.goldImage7; animation = activity.goldAnimation7; break;
		case 8: gold = activity.goldImage8; animation = activity.goldAnimation8; break;
		case 9: gold = activity.goldImage9; animation = activity.goldAnimation9; break;
		case 101:
			activity.dismissGiftDialog();
			break;
		default:
			break;
		}
		// Both must be non-null, so a coin whose animation is null is left unchanged.
		if (gold != null && animation != null) {
			gold.setVisibility(View.VISIBLE);
			gold.startAnimation(animation);
		}
	}
}
