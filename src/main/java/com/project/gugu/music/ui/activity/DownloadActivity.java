/*
 * Shows the downloaded songs full screen under the downloads title.
 */
package com.project.gugu.music.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.project.gugu.music.R;
import com.project.gugu.music.ui.fragment.DownloadedFragment;

/**
 * The downloaded songs.
 */
public class DownloadActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.menu_downloads);
        // Skipped on recreation, because the fragment manager restores the existing fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new DownloadedFragment()).commit();
        }
    }
}
