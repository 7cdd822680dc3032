/*
 * Modal loading dialog that the user cannot dismiss: it is not cancelable, ignores touches outside
 * and swallows the back key, so the code that shows it has to dismiss it.
 */
package com.jalreza.libs.testsuite.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.jalreza.libs.testsuite.R;

/**
 * Blocking progress dialog; onCreateDialog builds it on the activity the fragment is attached to,
 * so one the system recreates with the no-arg constructor builds too.
 */
public class LoadingProgressDialog extends DialogFragment {
  public Activity activity;

  public static LoadingProgressDialog newInstance(Activity activity) {
    LoadingProgressDialog progressDialog = new LoadingProgressDialog();
    progressDialog.activity = activity;
    return progressDialog;
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    final Dialog dailog = new Dialog(getActivity());
    // The visible content comes from R.layout.dialog_progress; the title is set separately below.
    dailog.setContentView(R.layout.dialog_progress);
    dailog.setCancelable(false);
    dailog.setTitle("Loading...");
    dailog.setCancelable(false);
    dailog.setCanceledOnTouchOutside(false);
    // Returning true consumes only the back key, so it never reaches the dialog; other keys are
    // handled normally.
    dailog.setOnKeyListener(new DialogInterface.OnKeyListener() {
      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;

      }
    });
    return dailog;
  }

}
