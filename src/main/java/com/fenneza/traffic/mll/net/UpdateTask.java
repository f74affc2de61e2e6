/*
 * Sends the app's version and channel to the server and, depending on the reply code, shows an
 * UpdateDialog or a toast. onExecute stores the UpdateFlags argument in a field and then either
 * queries the server or reuses the cached StatusResponse. onSuccess, onEmpty and onError all read
 * those flags, so they rely on onExecute having run first. The checkUpdateTime preference, written
 * at the end of onSuccess, limits queries and prompts to one every three days unless autoCheck is
 * set or the status code has changed.
 */
package com.fenneza.traffic.mll.net;

import android.content.Context;
import android.os.Handler;

import com.fenneza.lib.error.NetworkException;
import com.fenneza.lib.pref.PrefHelper;
import com.fenneza.lib.task.LoadDataTask;
import com.fenneza.traffic.mll.R;
import com.fenneza.traffic.mll.SurfaceApplication;
import com.fenneza.traffic.mll.app.AppSession;
import com.fenneza.traffic.mll.common.ToastUtil;
import com.fenneza.traffic.mll.data.ApiClient;
import com.fenneza.traffic.mll.data.model.CityRequest;
import com.fenneza.traffic.mll.data.model.StatusResponse;
import com.fenneza.traffic.mll.surface.activity.MainActivity;
import com.fenneza.traffic.mll.surface.view.dialog.BaseDialog;
import com.fenneza.traffic.mll.surface.view.dialog.UpdateDialog;

public final class UpdateTask extends LoadDataTask {
    Context context;
    UpdateFlags flags;
    BaseDialog dialog;

    public UpdateTask(Context context) {
        this.context = context;
    }

    /**
     * Returns false while no dialog has been created.
     */
    public final boolean isDialogShowing() {
        return dialog != null ? dialog.isShowing() : false;
    }

    @Override
    public final void onEmpty(int requestType) {
        if (flags.forceShow) ToastUtil.show(R.string.update_last);
    }

    @Override
    public final void onError(int requestType, int code, Exception exception) {
        if (flags.forceShow) ToastUtil.show(R.string.update_err);
    }

    @Override
    public final Object onExecute(int requestType, Handler handler, Object arg)
            throws NetworkException {
        flags = (UpdateFlags) arg;
        long checkUpdateTime = PrefHelper.getLong("checkUpdateTime");
        long now = System.currentTimeMillis();
        StatusResponse cache = AppSession.getCachedStatus();
        // 259200000 ms = three days since the last check
        if ((now - checkUpdateTime) > 259200000l || cache == null
                || flags.autoCheck) {
            // The cached reply is returned otherwise, and onSuccess handles it the same way as a
            // fresh reply.
            return ApiClient.request(new CityRequest(SurfaceApplication.appVersion,
                    SurfaceApplication.appChannel));
        }
        return cache;
    }

    @Override
    public final void onSuccess(int requestType, Object result) {
        StatusResponse response = (StatusResponse) result;
        int code = response.code;

        final StatusResponse status = AppSession.getCachedStatus();
        long now = System.currentTimeMillis();
        long checkTime = PrefHelper.getLong("checkUpdateTime");
        // With no context nothing is saved or shown, and checkUpdateTime is not updated.
        if (context != null) {
            // Code 6002 is saved and its dialog is shown every time, with false as the second
            // argument, without checking time or flags and without stamping checkUpdateTime.
            if (code == 6002) {
                AppSession.saveStatus(response);
                dialog = new UpdateDialog(context, false, response);
                // A failure in show() is caught and printed, so the task still finishes.
                try {
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (((status != null && response.code != status.code)
                    || (now - checkTime) > 259200000l || flags.autoCheck)) {
                AppSession.saveStatus(response);
                if (code == 6001) {
                    // Code 6001 opens the dialog, with true as the second argument, only on
                    // forceShow, a stored time of 0, or more than three days passed. Otherwise its
                    // status is saved without a dialog.
                    if (flags.forceShow || 0l == checkTime
                            || (now - checkTime) > 259200000l) {
                        dialog = new UpdateDialog(context, true, response);
                        try {
                            dialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (code == 6002) {
                    dialog = new UpdateDialog(context, false, response);
                    try {
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (flags.forceShow && !(context instanceof MainActivity)) {
                    ToastUtil.show(R.string.update_last);
                }
                // Stamped after every reply handled in this branch, which restarts the three-day
                // window for both onExecute and the next onSuccess.
                PrefHelper.put("checkUpdateTime", now);
            }
        }
    }
}
