/*
 * Draws one square of the game board as an item image with a cover image on top. Selection shows
 * or hides the cover, and startHighlight runs a shining animation on the cover and, 2 seconds
 * later, sends a message with the square's index to a handler on the main looper.
 */
package com.fenneza.traffic.mll.surface.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenneza.traffic.mll.R;

public class GameBoardItemView extends RelativeLayout {
	/**
	 * Bound to the main looper, so the delayed highlight messages are handled on the UI thread.
	 */
	private Handler handler = new ItemHandler(this, Looper.getMainLooper());
	private Drawable itemDrawable;
	private Drawable coverDrawable;
	AnimationDrawable shiningAnimation;
	private Context context;
	private LayoutInflater inflater;
	private ImageView itemView;
	ImageView coverView;
	BoardItemListener itemListener;

	@SuppressLint("Recycle")
	public GameBoardItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The TypedArray is never recycled.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GameBoardItemView);
		// Either attribute may be absent, giving null, in which case the layout's own image stays.
		itemDrawable = ta.getDrawable(R.styleable.GameBoardItemView_boardImage);
		coverDrawable = ta.getDrawable(R.styleable.GameBoardItemView_coverImage);
		this.context = context;
		if (this.context != null) {
			inflater = LayoutInflater.from(this.context);
			if (inflater != null) {
				View view = inflater.inflate(R.layout.game_board_item_view,
						null);
				itemView = (ImageView) view.findViewById(R.id.board_item_view);
				coverView = (ImageView) view.findViewById(R.id.board_item_cover);
				if (itemDrawable != null)
					itemView.setImageDrawable(itemDrawable);
				if (coverDrawable != null)
					coverView.setImageDrawable(coverDrawable);
				addView(view, new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			}

		}
	}

	/**
	 * 设置高亮的封面图片
	 * **/
	public final void highlightCover() {
		if (coverView != null)
			coverView.setImageResource(R.drawable.board_item_cover_light);
	}

	/**
	 * 开始闪动动画,2秒后向handler发送结果消息
	 * **/
	public final void startHighlight(int index, boolean isPrize) {
		coverView.setImageResource(R.drawable.shining_animation);
		// The shining_animation resource must be an AnimationDrawable, or this cast throws.
		shiningAnimation = (AnimationDrawable) coverView.getDrawable();
		shiningAnimation.start();
		Message msg = new Message();
		msg.obj = index;
		// what is 1 for a prize and 2 otherwise; obj carries the index as an Integer, and each
		// call queues a new message even if one is still pending.
		if (isPrize) {
			msg.what = 1;
			handler.sendMessageDelayed(msg, 2000);
		} else {
			msg.what = 2;
			handler.sendMessageDelayed(msg, 2000);
		}
	}

	public final void setBoardItemListener(BoardItemListener listener) {
		// A null listener is ignored and keeps the previous one.
		if (listener != null)
			this.itemListener = listener;
	}

	@Override
	public void setSelected(boolean selected) {
		// super.setSelected is not called, so the view's own selected state never changes;
		// selection is shown only through the cover's visibility, and INVISIBLE keeps its space.
		if (selected) {
			coverView.setVisibility(View.VISIBLE);
			coverView.invalidate();
		} else {
			coverView.setVisibility(View.INVISIBLE);
			coverView.invalidate();
		}
	}

}
