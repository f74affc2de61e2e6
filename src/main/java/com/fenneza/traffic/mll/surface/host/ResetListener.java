/*
 * Callback contract for components that restore their initial running state on reset.
 */
package com.fenneza.traffic.mll.surface.host;

public interface ResetListener {

	/**
	 * 复位方法，实现类中复位到初始运行状态
	 * **/
	void reset();
}
