/*
 * Downloads one song through DownloadDialog on the DownloadActivity twice, and checks that the
 * second confirmation neither duplicates the list row nor the database row.
 * AriaOnRobolectric.before prepares the download library for the app before the activity is built.
 * Each pass shows a fresh dialog, presses its positive button, and waits until the toast count
 * equals the pass number and the list holds exactly one row. Afterwards the saved file's bytes are
 * compared with media/tone.wav as served by StandInServer.
 */
package com.project.gugu.music.ui.dialog;

import android.content.DialogInterface;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.project.gugu.music.Await;
import com.project.gugu.music.R;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.database.AppDatabase;
import com.project.gugu.music.service.download.AriaOnRobolectric;
import com.project.gugu.music.service.entity.CurrentPlayListModel;
import com.project.gugu.music.ui.activity.DownloadActivity;
import com.project.gugu.music.ui.base.BaseFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DownloadDialogTest {
    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Test
    public void downloadsTheSongIntoTheAppsFilesOnceAndListsIt() throws Exception {
        MyApplication app = MyApplication.getInstance();
        AriaOnRobolectric.before(app);
        AppCompatActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        BaseFragment<?, ?> downloads = (BaseFragment<?, ?>) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        CurrentPlayListModel song = new CurrentPlayListModel("thank u, next", "Ariana Grande", "gl1aHhXnN1k", "", -1, 0);
        for (int times = 1; times <= 2; times++) {
            // The callback shows the fragment's download toast; counting toasts is how the test
            // knows each confirmation went through.
            DownloadDialog dialog = DownloadDialog.fromPlaylist(activity, song, false, () -> downloads.showDownloadToast(activity, song.getTitle()));
            dialog.show();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Copies the loop variable into an effectively final local, since the lambda below
            // cannot capture times, which changes.
            int toasts = times;
            // Requiring exactly one row on the second pass as well is what shows the repeat added
            // nothing to the list.
            Await.until(() -> ShadowToast.shownToastCount() == toasts && list.getChildCount() == 1);
        }
        assertEquals(app.getString(R.string.toash_added_download, song.getTitle()), ShadowToast.getTextOfLatestToast());
        assertEquals(song.getTitle(), ((TextView) list.getChildAt(0).findViewById(R.id.text_title)).getText().toString());
        // The download lands in the app's files directory, named by the video id with a .wav
        // extension.
        File file = new File(app.getFilesDir(), "gl1aHhXnN1k.wav");
        assertArrayEquals(StandInServer.file("media/tone.wav"), java.nio.file.Files.readAllBytes(file.toPath()));
        // One downloaded row after two confirmations.
        assertEquals(1, AppDatabase.getInstance(app).downloadedStreamDao().getDownloadedNumber());
    }
}
