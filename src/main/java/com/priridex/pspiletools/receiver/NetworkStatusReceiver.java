/*
 * Forwards connectivity broadcasts to RxBus: when the network is unavailable it posts false under
 * "NETWORK_CHANGE", while regained connectivity posts nothing at all.
 */
package com.priridex.pspiletools.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.priridex.common.rx.RxBus;
import com.priridex.common.util.NetworkUtil;

public class NetworkStatusReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (!NetworkUtil.isNetworkAvailable(context))
        {
            RxBus.getInstance().post("NETWORK_CHANGE", false);
        }
    }
}
