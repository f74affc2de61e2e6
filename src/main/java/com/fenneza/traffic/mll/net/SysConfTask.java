/*
 * Requests system configuration by sending a DeviceInfo. When the CountResponse reply has code
 * 2000, onSuccess stores it under the sys_conf preference key. Any other code leaves the stored
 * value as it was.
 */
package com.fenneza.traffic.mll.net;

import android.os.Handler;

import com.fenneza.lib.error.NetworkException;
import com.fenneza.lib.pref.PrefHelper;
import com.fenneza.lib.task.LoadDataTask;
import com.fenneza.traffic.mll.data.ApiClient;
import com.fenneza.traffic.mll.data.model.CountResponse;
import com.fenneza.traffic.mll.data.model.DeviceInfo;

public final class SysConfTask extends LoadDataTask {
    @Override
    public final Object onExecute(int requestType, Handler handler, Object arg)
            throws NetworkException {
        return ApiClient.request(new DeviceInfo());
    }

    @Override
    public final void onSuccess(int requestType, Object result) {
        super.onSuccess(requestType, result);
        CountResponse response = (CountResponse) result;
        if (response.code == 2000) {
            PrefHelper.saveObject(response, "sys_conf");
        }
    }
}
