package com.project.gugu.music.app;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.project.gugu.music.Await;
import com.project.gugu.music.service.entity.GeoIpResponseModel;
import com.project.gugu.music.service.firebase.FireBaseHelper;
import com.project.gugu.music.utils.CommonUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Test
    public void startLoadsTheKeysAndRecordsTheDevice() {
        MyApplication app = MyApplication.getInstance();
        // getInstance must hand back the very application Robolectric created for this test, not a
        // second one.
        assertSame(RuntimeEnvironment.getApplication(), app);
        assertEquals("tryout", app.getCurrentUserId());
        // Both values are filled in asynchronously after the start, so they are polled; after 10 s
        // without them the test fails with "timed out".
        Await.until(() -> app.getGoogleApiKeyModel() != null && app.getDefaultSP().getBoolean("127.0.0.1", false));
        assertEquals(3, app.getGoogleApiKeyModel().getPlaylistItems().getKeys().size());

        List<String> orgs = new ArrayList<>();
        // Each child of the device's node is one record, mapped below to GeoIpResponseModel, of
        // which only the org is kept.
        FireBaseHelper.getInstance().getReference("v2/devices").child(CommonUtil.getUniquePsuedoID())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for (DataSnapshot record : dataSnapshot.getChildren()) {
                            orgs.add(record.getValue(GeoIpResponseModel.class).getOrg());
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
        // The listener is called on the main looper, so it only fires while Await.until idles it.
        Await.until(() -> !orgs.isEmpty());
        assertTrue(orgs.contains("Stand-in Network"));
    }
}
