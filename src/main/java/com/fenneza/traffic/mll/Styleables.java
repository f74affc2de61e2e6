package com.fenneza.traffic.mll;

/**
 * 自定义视图的属性
 */
public final class Styleables {
	/**
	 * GameBoardItemView: 0 物品图片, 1 封面
	 */
	public static final int[] gameBoardItem = R.styleable.GameBoardItemView;
}
