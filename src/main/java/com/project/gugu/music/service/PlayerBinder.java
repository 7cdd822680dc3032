package com.project.gugu.music.service;

import android.os.Binder;

/**
 * The player service's binder, as the notification and the screens use it.
 */
public abstract class PlayerBinder extends Binder {
    /**
     * Pauses while playing. Otherwise it resumes only when the current song is prepared.
     */
    public abstract void playOrPause();

    // 1 while playing
    public abstract int getVideoState();

    public abstract void stopForeground();

    /**
     * Only stored by the service.
     */
    public abstract void setIsPermissionForResult(boolean isPermissionForResult);
}
