/*
 * Opens a CollectDialog over a CommonActivity and checks that picking the first playlist, the
 * favourites list, stores the given song there and closes the dialog. The song and a type of "0"
 * are set before show. The list is found as the first child of the dialog's content view. The
 * database is polled because the insert completes after the click.
 */
package com.project.gugu.music.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.project.gugu.music.R;
import com.project.gugu.music.service.database.AppDatabase;
import com.project.gugu.music.service.database.collect.model.CollectListItemEntity;
import com.project.gugu.music.service.entity.CurrentPlayListModel;
import com.project.gugu.music.service.presenter.CollectPresenter;
import com.project.gugu.music.ui.activity.CommonActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.StandInServer;

import static com.project.gugu.music.Screens.start;
import static com.project.gugu.music.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class CollectDialogTest {
    @BeforeClass
    public static void server() {
        // before the app starts: its start calls the server
        StandInServer.start();
    }

    @Test
    public void pickingAPlaylistAddsTheSongAndCloses() {
        // The dialog needs a running activity, and this one is started the same way Screens.start
        // starts screens.
        Activity activity = start(CommonActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommonActivity.class).putExtra("fragmentType", 5));
        CollectDialog dialog = new CollectDialog(activity);
        dialog.setType("0");
        dialog.setCurrentPlayListModel(new CurrentPlayListModel("Paper Boats", "Jun Takeda", "31IeL2HPcHy", "", 0, 0));
        dialog.show();
        ListView list = (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // The rows load after show, so the test waits for at least one before reading position 0.
        waitFor(() -> list.getCount() > 0);
        assertEquals(activity.getString(R.string.tab_favorite), list.getItemAtPosition(0));
        // The click should close the dialog at once, while the insert is only awaited below.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertFalse(dialog.isShowing());
        AppDatabase db = AppDatabase.getInstance(activity);
        // The favourites playlist is looked up by its title, the constant
        // CollectPresenter.MY_FAVORITE.
        long favorite = db.createdCollectListDao().getItemByTitle(CollectPresenter.MY_FAVORITE).getId();
        waitFor(() -> db.collectListItemDao().getAllById(favorite).blockingFirst().size() == 1);
        List<CollectListItemEntity> items = db.collectListItemDao().getAllById(favorite).blockingFirst();
        assertEquals("31IeL2HPcHy", items.get(0).getVideoId());
    }
}
