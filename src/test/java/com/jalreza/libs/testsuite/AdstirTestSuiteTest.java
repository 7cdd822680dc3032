/*
 * Robolectric tests that drive the ad test suite's screens the way an app would. A host activity
 * launches the suite. Each screen's started intent is then taken from its shadow and built into
 * the next activity: suite, then spot detail, then network details. Lists are checked by reading
 * every row's text views back as one string. The helpers launch, spotDetail and
 * networkDetailsController each build on the one before. The AdManager singleton is shared state:
 * it holds the network list adapter that NetworkDetailsActivity reads by the position passed in
 * its intent.
 */
package com.jalreza.libs.testsuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.jalreza.interstitial.mediationadapter.IMobile;
import com.jalreza.libs.testsuite.activities.AdSpotDetailActivity;
import com.jalreza.libs.testsuite.activities.AdstirTestSuiteActivity;
import com.jalreza.libs.testsuite.activities.NetworkDetailsActivity;
import com.jalreza.libs.testsuite.fragments.AdSpotDetailsFragment;
import com.jalreza.libs.testsuite.utils.AdManager;
import com.jalreza.libs.testsuite.viewdata.AdNetworkItem;
import com.jalreza.libs.testsuite.viewdata.NetworkDetailsListAdapter;

import com.project.gugu.music.Await;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdstirTestSuiteTest {

    @BeforeClass
    public static void startServer() {
        // Runs once for the class, before any suite activity exists, because the suite asks the
        // server for its configuration as soon as it launches.
        StandInServer.start();
    }

    @Test
    public void launchListsTheSpotsTheServerConfigures() {
        // launch returns only once the list fragment tagged "fragment" exists, so the header text
        // and the spot list below are already filled in.
        AdstirTestSuiteActivity suite = launch("TESTMEDIA1", 1, 2, 3, 9);
        assertEquals("TESTMEDIA1", ((TextView) suite.findViewById(R.id.text_home_media_symbol)).getText().toString());
        ListView list = spotList(suite);
        // Four spot numbers are asked for and four rows come back, in the order asked. Spot 9
        // shows as unsupported rather than being left out.
        assertEquals(Arrays.asList("1 Interstitial", "2 Video reward", "3 Interstitial", "9 Unsupported spot"), rows(list));
        tap(list, "9 ");
        // Tapping the unsupported row starts no activity, so the shadow has no queued intent.
        assertNull(shadowOf(suite).getNextStartedActivity());
        // Waits up to 20 seconds for IMobile.getInitStatus() to report 1 after the suite has
        // launched.
        Await.until(() -> IMobile.getInitStatus() == 1, 20_000);
    }

    @Test
    public void initFailureToastsAndFinishes() {
        // For this media symbol the suite finishes instead of showing a list, which is why
        // launch's wait also accepts isFinishing().
        AdstirTestSuiteActivity suite = launch("UNKNOWN", 1);
        assertTrue(suite.isFinishing());
        // The toast text is compared literally, so it must match the string the activity shows on
        // a failed init.
        assertEquals("Activityの起動に失敗しました。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void spotDetailShowsEachNetworksAdapterStatus() {
        // Opens the detail screen by tapping the row starting "2 " in a suite launched with only
        // that spot.
        AdSpotDetailActivity detail = spotDetail(2);
        assertEquals("2", text(detail, R.id.text_ad_spot_detail_spot_no));
        assertEquals("TESTMEDIA1", text(detail, R.id.text_ad_spot_detail_media_symbol));
        assertEquals("Video reward", text(detail, R.id.text_ad_spot_detail_ad_type));
        ListView list = networkList(detail);
        // Rows are sorted because the adapter's order is not part of the check. Each row joins the
        // network name, its status and, when present, its load state.
        assertEquals(Arrays.asList("AdMob Adapter not included", "IMobile Not supported on this OS version"), sorted(rows(list)));
        tap(list, "IMobile");
        // A network whose row is not supported answers the tap with the text_can_not_open toast
        // and starts no activity.
        assertEquals(detail.getString(R.string.text_can_not_open), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void bulkLoadLoadsEveryIncludedNetwork() {
        AdSpotDetailActivity detail = spotDetail(1);
        // The bulk load shows a fragment tagged "LOADING" while it works. Its removal is the sign
        // that every load has ended.
        detail.findViewById(R.id.button_bulk_load).performClick();
        Await.until(() -> detail.getSupportFragmentManager().findFragmentByTag("LOADING") == null, 20_000);
        // Only the network whose adapter is included gains "Loaded"; the other row keeps its
        // status unchanged.
        assertEquals(Arrays.asList("AdMob Adapter not included", "IMobile Adapter included Loaded"), sorted(rows(networkList(detail))));
    }

    @Test
    public void networkDetailsLoadsShowsAndStartsOverOnClose() {
        NetworkDetailsActivity network = networkDetails(1);
        // The action bar title is the name of the network whose row was tapped.
        assertEquals("IMobile", network.getSupportActionBar().getTitle().toString());
        Button button = network.findViewById(R.id.button_load_and_show);
        assertEquals("Load", button.getText().toString());
        // The first click loads. Once the ad is ready, the same button's label turns into "Show
        // ad".
        button.performClick();
        Await.until(() -> button.getText().toString().equals("Show ad"), 20_000);
        button.performClick();
        // The second click shows the ad, which appears here as the latest dialog.
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ad.dismiss();
        // Closing the ad resets the button to "Load", so a new round can start.
        Await.until(() -> button.getText().toString().equals("Load"), 20_000);
    }

    @Test
    public void aFailedLoadIsLoadedAgainOnRetry() {
        NetworkDetailsActivity network = networkDetails(3);
        Button button = network.findViewById(R.id.button_load_and_show);
        button.performClick();
        // For spot 3 the load ends in failure, and the button offers a retry instead of "Load".
        Await.until(() -> button.getText().toString().equals("Load failed: tap to retry"), 20_000);
        int position = network.getIntent().getIntExtra("adapter_position", -1);
        // The position in the intent extra indexes AdManager's shared adapter. Adding "mediaId" to
        // that item's parameter map before the retry lets the next load succeed, so each tap reads
        // the map again.
        AdManager.getInstance().getNetworkDetailsListAdapter().getItem(position).getParamsInfo().getParameterMap().put("mediaId", "media-1");
        button.performClick();
        Await.until(() -> button.getText().toString().equals("Show ad"), 20_000);
        button.performClick();
        ShadowDialog.getLatestDialog().dismiss(); // shown and closed, the adapter is free again
        Await.until(() -> button.getText().toString().equals("Load"), 20_000);
    }

    @Test
    public void spotDetailRecreatedListsItsNetworksAgain() {
        AdstirTestSuiteActivity suite = launch("TESTMEDIA1", 1);
        tap(spotList(suite), "1 ");
        // Recreating the detail screen rebuilds its fragment. The rows come back with the adapter
        // status but without any load state.
        AdSpotDetailActivity detail = started(suite, AdSpotDetailActivity.class).recreate().get();
        assertEquals(Arrays.asList("AdMob Adapter not included", "IMobile Adapter included"), sorted(rows(networkList(detail))));
    }

    @Test
    public void networkDetailsRecreatedWhileLoadingStartsOverAtLoad() {
        // The controller is kept so the screen can be recreated while its load is still running.
        ActivityController<NetworkDetailsActivity> controller = networkDetailsController(3);
        Button before = controller.get().findViewById(R.id.button_load_and_show);
        before.performClick();
        NetworkDetailsActivity network = controller.recreate().get();
        // The button of the first instance still receives the failure, while the recreated screen
        // starts over at "Load" with no loading fragment.
        Await.until(() -> before.getText().toString().equals("Load failed: tap to retry"), 20_000);
        assertEquals("Load", ((Button) network.findViewById(R.id.button_load_and_show)).getText().toString());
        assertNull(network.getSupportFragmentManager().findFragmentByTag("LOADING"));
    }

    @Test
    public void networkDetailsWithNoAdapterIgnoresTheButton() {
        AdSpotDetailActivity detail = spotDetail(2);
        // Builds NetworkDetailsActivity by hand, so the shared adapter must be set before the
        // intent's position is resolved.
        AdManager.getInstance().setNetworkDetailsListAdapter(networkAdapter(detail));
        // Position of the row whose adapter cannot run here. A click on it must not begin a load.
        int position = rows(networkList(detail)).indexOf("IMobile Not supported on this OS version");
        Intent intent = new Intent().putExtra("adapter_position", position);
        NetworkDetailsActivity network = Robolectric.buildActivity(NetworkDetailsActivity.class, intent).setup().get();
        network.findViewById(R.id.button_load_and_show).performClick();
        assertNull(network.getSupportFragmentManager().findFragmentByTag("LOADING"));
    }

    @Test
    public void networkRowsRestoredFromAParcelShowAsBefore() {
        AdSpotDetailActivity detail = spotDetail(1);
        Parcel parcel = Parcel.obtain();
        parcel.writeTypedList(networkAdapter(detail).getItemList());
        // Reading has to start at offset 0. After writeTypedList the data position is at the end,
        // and createTypedArrayList would find nothing there.
        parcel.setDataPosition(0);
        NetworkDetailsListAdapter restored = new NetworkDetailsListAdapter(detail);
        restored.addAll(parcel.createTypedArrayList(AdNetworkItem.CREATOR));
        ListView list = new ListView(detail);
        list.setAdapter(restored);
        // The restored items render the same row texts as the live list, compared after sorting.
        assertEquals(sorted(rows(networkList(detail))), sorted(rows(list)));
    }

    @Test
    public void suiteRecreatedWhileLoadingShowsTheSpotsWithNoDialogLeft() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AdstirTestSuite.launchTestSuite(host, "TESTMEDIA1", 1);
        ActivityController<AdstirTestSuiteActivity> controller;
        synchronized (AdManager.getInstance().initLock) { // the init waits until the screen is recreated
            // setup and recreate both run while initLock is held, so the init can only finish
            // after the first instance has been replaced.
            controller = Robolectric.buildActivity(AdstirTestSuiteActivity.class, shadowOf(host).getNextStartedActivity()).setup().recreate();
        }
        AdstirTestSuiteActivity suite = controller.get();
        Await.until(() -> suite.getSupportFragmentManager().findFragmentByTag("fragment") != null, 20_000);
        // Runs whatever the main looper still has queued, such as a pending dismissal, before
        // checking that no "LOADING" fragment is left.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(suite.getSupportFragmentManager().findFragmentByTag("LOADING"));
    }

    @Test
    public void networkDetailsLoadEndingInTheBackgroundStillEndsLoaded() {
        ActivityController<NetworkDetailsActivity> controller = networkDetailsController(1);
        Button button = controller.get().findViewById(R.id.button_load_and_show);
        button.performClick();
        // Pauses, stops and saves the screen while the load runs. The button must still reach
        // "Show ad" once the load ends in the background.
        controller.pause().stop().saveInstanceState(new Bundle());
        Await.until(() -> button.getText().toString().equals("Show ad"), 20_000);
    }

    /** Starts the suite from a host activity as an app does and opens the screen it starts. */
    static AdstirTestSuiteActivity launch(String mediaId, int... spots) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AdstirTestSuite.launchTestSuite(host, mediaId, spots);
        AdstirTestSuiteActivity suite = next(host, AdstirTestSuiteActivity.class);
        // Accepts either outcome: the list fragment appears, or the activity finishes after a
        // failed init. Either way the wait ends within 20 seconds.
        Await.until(() -> suite.isFinishing() || suite.getSupportFragmentManager().findFragmentByTag("fragment") != null, 20_000);
        return suite;
    }

    static ListView spotList(AdstirTestSuiteActivity suite) {
        // The cast fails if the fragment is missing or of another type, which shows up as a test
        // error.
        return ((ListFragment) suite.getSupportFragmentManager().findFragmentByTag("fragment")).getListView();
    }

    private static AdSpotDetailActivity spotDetail(int spot) {
        AdstirTestSuiteActivity suite = launch("TESTMEDIA1", spot);
        // The trailing space means "1 " matches "1 Interstitial" but not "10 ...", so the tap
        // reaches the exact spot asked for.
        tap(spotList(suite), spot + " ");
        return next(suite, AdSpotDetailActivity.class);
    }

    private static NetworkDetailsActivity networkDetails(int spot) {
        return networkDetailsController(spot).get();
    }

    private static ActivityController<NetworkDetailsActivity> networkDetailsController(int spot) {
        AdSpotDetailActivity detail = spotDetail(spot);
        // Opens the details of the first row starting "IMobile". networkDetails and
        // networkDetailsController rely on that network being listed for the spot.
        tap(networkList(detail), "IMobile");
        return started(detail, NetworkDetailsActivity.class);
    }

    private static NetworkDetailsListAdapter networkAdapter(AdSpotDetailActivity detail) {
        // Same fragment tag as networkList, but read as its adapter so tests can take its items or
        // share it through AdManager.
        return ((AdSpotDetailsFragment) detail.getSupportFragmentManager().findFragmentByTag("ad_network_detail_fragment")).getAdapter();
    }

    private static ListView networkList(AdSpotDetailActivity detail) {
        return ((ListFragment) detail.getSupportFragmentManager().findFragmentByTag("ad_network_detail_fragment")).getListView();
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        return started(from, type).get();
    }

    /** The activity that from started, set up, checked to be of the given type. */
    static <T extends Activity> ActivityController<T> started(Activity from, Class<T> type) {
        // getNextStartedActivity takes the oldest queued intent off the shadow. Calling it twice
        // therefore gives successive activities, and it gives null when none was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails early if the screen started a different activity than the caller expects.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The texts of each row as the list shows it, joined by spaces. */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row, so rows off screen are read
            // as well.
            ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
            StringBuilder text = new StringBuilder();
            // Every child is cast to TextView. Texts are joined with a leading space each:
            // children "1" and "Interstitial" give " 1 Interstitial", and trim turns that into "1
            // Interstitial".
            for (int c = 0; c < row.getChildCount(); c++) text.append(' ').append(((TextView) row.getChildAt(c)).getText());
            rows.add(text.toString().trim());
        }
        return rows;
    }

    private static void tap(ListView list, String rowStart) {
        int position = 0;
        while (!rows(list).get(position).startsWith(rowStart)) position++;
        // The position doubles as the item id, as ListView passes to its click listener.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Drains the main looper so work posted by the click, such as a toast or startActivity,
        // has happened before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> sorted(List<String> rows) {
        // A null comparator sorts by natural order, in place. The same list is returned, changed.
        rows.sort(null);
        return rows;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
