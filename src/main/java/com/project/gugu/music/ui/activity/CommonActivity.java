/*
 * Host activity that picks one screen from an int type in its launch intent, sets the title and
 * shows a fragment. Type 5 instead shows scrollable privacy-policy text built in code. start packs
 * the type and any string extras into the intent, and onCreate reads them back under the same
 * keys. Any type that no case matches closes the activity at once.
 */
package com.project.gugu.music.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.ScrollView;
import android.widget.TextView;

import com.project.gugu.music.R;
import com.project.gugu.music.ui.fragment.AboutFragment;
import com.project.gugu.music.ui.fragment.CheckMoreRankFragment;
import com.project.gugu.music.ui.fragment.CheckMoreRankListFragment;
import com.project.gugu.music.ui.fragment.CheckMoreSingerFragment;
import com.project.gugu.music.ui.fragment.CheckSingerListFragment;
import com.project.gugu.music.ui.fragment.FeedbackFragment;
import com.project.gugu.music.ui.fragment.HotPlaylistFragment;
import com.project.gugu.music.ui.fragment.MusicFragment;
import com.project.gugu.music.ui.fragment.PlaylistFragment;
import com.project.gugu.music.ui.fragment.WeekTopFragment;

/**
 * Shows one screen, chosen by the int extra "fragmentType".
 */
public class CommonActivity extends AppCompatActivity {
    public static final int MORE_SINGERS = 6;
    public static final int ABOUT = 9;
    public static final int FEEDBACK = 10;
    public static final int PLAYLIST = 11;

    /**
     * Opens the screen of the type, with the extras given as name, value pairs.
     */
    public static void start(Context context, int fragmentType, String... extras) {
        Intent intent = new Intent(context, CommonActivity.class);
        intent.putExtra("fragmentType", fragmentType);
        // Extras come in name, value pairs: ("rankId", "42", "title", "Top") puts two string
        // extras. Callers must pass an even count, because an odd one makes extras[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Fragment fragment;
        // A missing type reads as 0, which no case matches, so the activity falls to default and
        // finishes.
        switch (intent.getIntExtra("fragmentType", 0)) {
            case 1:
                setTitle(R.string.discovery_rank);
                fragment = new CheckMoreRankFragment();
                break;
            case 2:
                setTitle(intent.getStringExtra("title"));
                // The rank id and the title both come from string extras. DiscoveryAdapter also
                // opens its playlists through this type.
                fragment = CheckMoreRankListFragment.getInstance(intent.getStringExtra("rankId"));
                break;
            case 3:
                setTitle(R.string.discovery_playlists);
                fragment = new HotPlaylistFragment();
                break;
            case 4:
                setTitle(intent.getStringExtra("singerName"));
                // The singer name serves both as the title and as the key the list is looked up
                // by.
                fragment = CheckSingerListFragment.getInstance(intent.getStringExtra("singerName"));
                break;
            case 5:
                setTitle(R.string.privacy_policy);
                TextView text = new TextView(this);
                int padding = getResources().getDimensionPixelSize(R.dimen.x30);
                text.setPadding(padding, padding, padding, padding);
                text.setText(R.string.privacy_policy_text);
                ScrollView page = new ScrollView(this);
                page.addView(text);
                // No fragment here: the text is padded on all four sides by the x30 dimension,
                // wrapped in a ScrollView and set directly as the content. The return skips the
                // fragment step.
                setContentView(page);
                return;
            case MORE_SINGERS:
                setTitle(R.string.discovery_singers);
                fragment = new CheckMoreSingerFragment();
                break;
            case 7:
                // Falls back to the hot list when the type extra is absent. Only NEW_TOP shows the
                // new-songs title, and any other value shows the hot title.
                int type = intent.getIntExtra("type", MusicFragment.HOT_TOP);
                setTitle(type == MusicFragment.NEW_TOP ? R.string.discovery_new : R.string.discovery_hot);
                fragment = MusicFragment.getInstance(type);
                break;
            case 8:
                setTitle(R.string.discovery_popular);
                fragment = WeekTopFragment.getInstance();
                break;
            case ABOUT:
                setTitle(R.string.menu_about);
                fragment = new AboutFragment();
                break;
            case FEEDBACK:
                setTitle(R.string.menu_feedback);
                fragment = new FeedbackFragment();
                break;
            case PLAYLIST:
                setTitle(intent.getStringExtra("title"));
                fragment = PlaylistFragment.getInstance(intent.getStringExtra("playlistId"));
                break;
            default:
                // The return is needed because fragment is unassigned on this path.
                finish();
                return;
        }
        // After recreation the FragmentManager restores the earlier fragment by itself, and
        // replacing it again would reset its state. In that case the fragment built above is
        // simply dropped.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }
}
