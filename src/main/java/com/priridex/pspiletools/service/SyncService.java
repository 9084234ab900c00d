/*
 * Android service whose onCreate only calls the superclass and whose onBind returns null, so no
 * client can bind to it.
 */
package com.priridex.pspiletools.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class SyncService extends Service
{
    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
}
