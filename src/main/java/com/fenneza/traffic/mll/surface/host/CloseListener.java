/*
 * Callback contract for components that run their closing logic on demand.
 */
package com.fenneza.traffic.mll.surface.host;

public interface CloseListener {

	/**
	 * 关闭方法，实现类中执行关闭逻辑
	 * **/
	void close();
}
