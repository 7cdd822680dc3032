/*
 * Forwards every broadcast it receives to the listener given at construction; onReceive reads
 * neither the context nor the intent, so which broadcasts arrive depends only on the filter used
 * when registering it.
 */
package com.project.gugu.music.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.project.gugu.music.ui.interfaces.OnUpdateCollectListener;

/**
 * Tells the listener of each "action.update_collect" broadcast.
 */
public class UpdateCollectReceiver extends BroadcastReceiver {

    private OnUpdateCollectListener mListener;

    public UpdateCollectReceiver(OnUpdateCollectListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mListener.onUpdateCollect();
    }
}
