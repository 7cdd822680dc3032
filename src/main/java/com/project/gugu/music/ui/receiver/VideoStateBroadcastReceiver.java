/*
 * Passes the state extra of each received broadcast to the listener supplied at construction.
 */
package com.project.gugu.music.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.project.gugu.music.ui.interfaces.OnVideoStateListener;

public class VideoStateBroadcastReceiver extends BroadcastReceiver {

    private OnVideoStateListener onVideoStateListener;
    private Gson gson;
    public VideoStateBroadcastReceiver(OnVideoStateListener onVideoStateListener){
        this.onVideoStateListener = onVideoStateListener;
        gson = new Gson();
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // A missing extra reads as 0, which is forwarded like any other state.
        int state = intent.getIntExtra("state",0);
        onVideoStateListener.onVideoState(state);
    }

}
