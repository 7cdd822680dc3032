/*
 * Checks that DownloadPresenter lists only those downloaded records whose file still exists on
 * disk. It also checks that songs appended to a locally created playlist can be read back and
 * deleted through the presenter. Rows are written straight into Room through the DAOs, and
 * CollectPresenter fills the local playlist. The onRemove callback signals that the deletion has
 * been handled. The steps depend on each other: the downloaded list feeds the append, and the item
 * read back from the playlist feeds the delete.
 */
package com.project.gugu.music.service.presenter;

import com.project.gugu.music.Await;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.database.AppDatabase;
import com.project.gugu.music.service.database.collect.model.CreatedCollectlistEntity;
import com.project.gugu.music.service.database.stream.model.DownloadedStreamEntity;
import com.project.gugu.music.service.database.stream.model.StreamEntity;
import com.project.gugu.music.service.entity.DownloadInfoModel;
import com.project.gugu.music.service.view.DownloadView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DownloadPresenterTest {
    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Test
    public void readsTheDownloadedAndTheLocalPlaylistItems() throws Exception {
        MyApplication app = MyApplication.getInstance();
        AppDatabase database = AppDatabase.getInstance(app);
        // Only this file is created on disk. The second record points at gone.wav, which is never
        // made, so one of the two rows should be filtered out.
        File kept = new File(app.getFilesDir(), "hello.wav");
        // createNewFile returns false when the file already exists, so this also fails if
        // hello.wav is left over in the files directory.
        assertEquals(true, kept.createNewFile());
        for (String video : new String[]{"YQHsXMglC9A", "gl1aHhXnN1k"}) {
            // insert returns the new row id, which links the downloaded-stream row to its stream
            // row.
            long uid = database.streamDao().insert(new StreamEntity(video, "http://media/" + video, video, "", ""));
            String file = video.equals("YQHsXMglC9A") ? kept.getPath() : new File(app.getFilesDir(), "gone.wav").getPath();
            database.downloadedStreamDao().insert(new DownloadedStreamEntity(uid, file, "", "", ""));
        }
        List<DownloadInfoModel> removed = new ArrayList<>();
        DownloadPresenter presenter = new DownloadPresenter(app);
        presenter.attachView(new DownloadView() {
            public void onDownloading(DownloadInfoModel model) {
            }

            public void onDownloaded(DownloadInfoModel model) {
            }

            public void onRemove(DownloadInfoModel model) {
                removed.add(model);
            }

            public void onDelete(DownloadInfoModel model) {
            }

            public void onCancel(DownloadInfoModel model) {
            }
        });

        // blockingGet waits for the presenter's single result, so the asserts below see the
        // already filtered list.
        List<DownloadInfoModel> downloaded = presenter.getDownloadedInfos().blockingGet();
        assertEquals(1, downloaded.size()); // the record whose file is gone is dropped
        assertEquals(kept.getPath(), downloaded.get(0).getLocalUrl());
        assertEquals(1, presenter.getDownloadedNumber());

        // A new playlist with a stream count of 0. Its id is the target of both the append and the
        // delete below.
        long local = database.createdCollectListDao().insert(new CreatedCollectlistEntity(new Date(), "Offline", "", "", "", 0, "l1", "5"));
        new CollectPresenter(app).appendToLocalPlaylist(local, downloaded);
        // The append finishes asynchronously, so the test polls until the playlist's stream count
        // reaches 1 before reading its items.
        Await.until(() -> database.createdCollectListDao().getItemById(local).getStream_count() == 1);
        DownloadInfoModel item = presenter.getLocalPlaylistItems(local).blockingGet().get(0);
        assertEquals("YQHsXMglC9A", item.getVideoId());

        // Deleting reports back through onRemove, and only after that are the item list and the
        // playlist's count checked.
        presenter.deletePlaylistItem(local, item);
        Await.until(() -> removed.size() == 1);
        assertEquals(Collections.emptyList(), presenter.getLocalPlaylistItems(local).blockingGet());
        assertEquals(0, database.createdCollectListDao().getItemById(local).getStream_count());
    }
}
