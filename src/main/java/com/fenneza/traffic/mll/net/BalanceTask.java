/*
 * Fetches the user's details and, on a successful reply, caches them and shows the balance.
 * onExecute keeps its argument as the target view and sends a UserRequest built from the stored
 * user_channelId preference. onSuccess later reads that view and the optional RechargeFragment.
 * The no-argument constructor leaves the fragment null, so the balance then shows only if the
 * argument was a TextView.
 */
package com.fenneza.traffic.mll.net;

import android.os.Handler;
import android.widget.TextView;

import com.fenneza.lib.error.NetworkException;
import com.fenneza.lib.pref.PrefHelper;
import com.fenneza.lib.task.LoadDataTask;
import com.fenneza.traffic.mll.app.AppSession;
import com.fenneza.traffic.mll.data.ApiClient;
import com.fenneza.traffic.mll.data.model.DetailResponse;
import com.fenneza.traffic.mll.data.model.UserRequest;
import com.fenneza.traffic.mll.surface.activity.BaseActivity;
import com.fenneza.traffic.mll.surface.view.RechargeFragment;

import java.util.Random;

public final class BalanceTask extends LoadDataTask {
    private Object view;
    private RechargeFragment fragment;

    public BalanceTask() {
    }

    public BalanceTask(RechargeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object onExecute(int requestType, Handler handler, Object arg)
            throws NetworkException {
        // Kept for onSuccess, which writes the balance into it only if it is a TextView.
        view = arg;
        final String userId = PrefHelper.getString("user_channelId", null);
        return ApiClient.request(new UserRequest(userId));
    }

    @Override
    public final void onSuccess(int requestType, Object result) {
        super.onSuccess(requestType, result);
        DetailResponse response = (DetailResponse) result;
        // Any code other than 2000 is ignored, so nothing is cached and no balance is shown.
        if (response.code == 2000) {
            AppSession.saveTitle(response.url, response.title);
            AppSession.saveDetail(response.url, response);
            int index = AppSession.getIconIndex(response.url);
            // A negative index means no icon index is stored for this url yet, so one from 0 to 3
            // is picked at random.
            if (index < 0) {
                AppSession.saveIndex(response.url, new Random().nextInt(4));
            }
            BaseActivity.needRefresh = false;
            if (view instanceof TextView) {
                ((TextView) view).setText(response.mbBalance + "M币");
            }
            if (fragment != null) {
                fragment.showBalance(response);
            }
        }
    }
}
