/*
 * Forwards the bottomWindowShow flag of each received broadcast to the listener given at
 * construction.
 */
package com.project.gugu.music.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.project.gugu.music.ui.interfaces.OnBottomWindowShowedListener;

public class BottomWindowShowedReceiver extends BroadcastReceiver {

    private OnBottomWindowShowedListener mListnenr = null;
    public BottomWindowShowedReceiver(OnBottomWindowShowedListener listener){
        super();
        mListnenr = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isShow = intent.getBooleanExtra("bottomWindowShow",false);
        // A missing extra reads as false. The listener is called without a null check, so it must
        // be supplied.
        mListnenr.onShowedBottomWindow(isShow);
        
    }
}
