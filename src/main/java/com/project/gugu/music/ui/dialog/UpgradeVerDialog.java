/*
 * Shows a newer version's number and notes with two buttons that call the listener. A normal
 * dialog closes before calling the listener. A forced one cannot be cancelled and stays open.
 */
package com.project.gugu.music.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.TextView;

import com.project.gugu.music.R;

/**
 * Tells of a newer version: update now (onConfirm) or in the store (onGooglePlay). A forced update
 * cannot be dismissed: it stays open after either button.
 */
public class UpgradeVerDialog extends Dialog {

    public UpgradeVerDialog(Activity activity, String version, String content, boolean force,
                            OnButtonClickListener listener) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_upgrade_ver);
        ((TextView) findViewById(R.id.tv_version)).setText(activity.getString(R.string.upgrade_version, version));
        ((TextView) findViewById(R.id.tv_content)).setText(content);
        // When forced, the back key and outside touches do not close the dialog.
        setCancelable(!force);
        findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            // Dismisses before calling the listener, so the listener can open another screen with
            // the dialog already gone.
            if (!force) dismiss();
            listener.onConfirm();
        });
        findViewById(R.id.btn_google_play).setOnClickListener(v -> {
            if (!force) dismiss();
            listener.onGooglePlay();
        });
    }

    public UpgradeVerDialog(Activity activity, String version, String content, OnButtonClickListener listener) {
        this(activity, version, content, false, listener);
    }

    public interface OnButtonClickListener {
        void onConfirm();

        void onGooglePlay();
    }
}
