/*
 * Refreshes the shared network state in HttpUtil whenever a connectivity-change broadcast arrives,
 * after the inherited package-broadcast handling has run.
 */
package com.fenneza.lib.download.listener;

import android.content.Context;

import com.fenneza.lib.http.HttpUtil;

public class ConnectivityReciver
  extends PackageReciver
{
  @Override
  protected final void onPackageAction(Context context, String action)
  {
    if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
      HttpUtil.updateNetworkState(context);
    }
  }
}
