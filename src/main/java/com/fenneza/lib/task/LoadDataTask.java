/*
 * Base for background jobs. Each instance owns a TaskRunner built with itself as the callback, and
 * submit forwards an action code, 0 by default, and an optional argument.
 */
package com.fenneza.lib.task;

/**
 * 任务管理
 * 
 */
public abstract class LoadDataTask extends DefaultTaskCallback {
	protected TaskRunner mAsyncTask;
	{
		mAsyncTask = new TaskRunner(this);
	}
	
	public boolean submit() {
		return mAsyncTask.execute(0);
	}
	
	public boolean submit(int action){
		return mAsyncTask.execute(action);
	}

	public boolean submit(int action, Object args) {
		return mAsyncTask.execute(action,args);
	}

}
