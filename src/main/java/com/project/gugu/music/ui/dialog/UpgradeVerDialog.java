package com.project.gugu.music.ui.dialog;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

import com.project.gugu.music.R;

/**
 * Tells of a newer version: update now (onConfirm) or in the store (onGooglePlay). A forced update
 * cannot be dismissed.
 */
public class UpgradeVerDialog extends AlertDialog {

    public UpgradeVerDialog(Activity activity, String version, String content, boolean force,
                            OnButtonClickListener listener) {
        super(activity);
        setTitle(version);
        setMessage(content);
        setCancelable(!force);
        setButton(BUTTON_POSITIVE, activity.getString(R.string.upgrade_now), (dialog, which) -> listener.onConfirm());
        setButton(BUTTON_NEUTRAL, activity.getString(R.string.google_play), (dialog, which) -> listener.onGooglePlay());
    }

    public UpgradeVerDialog(Activity activity, String version, String content, OnButtonClickListener listener) {
        this(activity, version, content, false, listener);
    }

    public interface OnButtonClickListener {
        void onConfirm();

        void onGooglePlay();
    }
}
