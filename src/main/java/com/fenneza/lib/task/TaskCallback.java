/*
 * Callback contract for a background action. onExecute receives the action code, a Handler and the
 * arguments and may throw NetworkException. Three more methods take the result, an error code with
 * its exception, or an empty outcome.
 */
package com.fenneza.lib.task;

import android.os.Handler;

import com.fenneza.lib.error.NetworkException;

public interface TaskCallback {

public abstract Object onExecute(int action, Handler handler,
			Object args) throws NetworkException;

public abstract void onSuccess(int action, Object result);

public abstract void onError(int action, int errorCode, Exception e);

public abstract void onEmpty(int action);

}
