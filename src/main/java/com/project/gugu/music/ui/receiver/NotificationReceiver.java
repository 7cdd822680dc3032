/*
 * Handles the playback notification's buttons by calling the player binder held by MyApplication.
 * One action toggles play and pause; the other cancels the notification and takes the service out
 * of the foreground. An intent with no action does nothing, and so does either action when the
 * binder is null.
 */
package com.project.gugu.music.ui.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.PlayerService;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent == null || intent.getAction() == null){
            return ;
        }

        String action = intent.getAction();
        switch (action){
            case "action.notification.PLAY_PAUSE":
                if(MyApplication.getInstance().getBinder() != null){
                    MyApplication.getInstance().getBinder().playOrPause();
                }
                break;
            case "action.notification.CLOSE":
                // The notification ID travels in the clean extra; when it is absent the value is
                // -1 and nothing is closed.
                int notificationId = intent.getIntExtra("clean",-1);
                if(notificationId != -1){
                    if(MyApplication.getInstance().getBinder() != null){
                        // currently playing: pause before closing
                        if(MyApplication.getInstance().getBinder().getVideoState() == PlayerService.STATE_PLAYING){
                            ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
                            // Toggled only while playing, so closing pauses playback and never
                            // starts it.
                            MyApplication.getInstance().getBinder().playOrPause();
                        }else{
                            ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
                        }
                        MyApplication.getInstance().getBinder().stopForeground();
                    }
                }
                break;

        }
    }
}
