/*
 * Robolectric tests of StoreLocatorActivity and StoreLocatorList against a local ShopApiServer,
 * with GPS state and location fixes driven through the shadow LocationManager. Each test starts a
 * fresh server and points Constants.BASE_URL at it, and the map's markers and camera are read
 * through the SupportMapFragment. The cases cover stores fetched around a fix, the toasts for no
 * stores and for an HTTP failure, the GPS-off dialog, a store picked from the list, the locate
 * button, and the analytics session and location listener across the lifecycle. idleUntil is also
 * imported by the other test classes.
 */
package vs.com.istreetbazaar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

import backend.ShopApiServer;
import vs.com.istreetbazaar.util.Constants;

@RunWith(RobolectricTestRunner.class)
public class StoreLocatorActivityTest
{
    ShopApiServer server;
    LocationManager locationManager;

    @Before
    public void startServer() throws Exception
    {
        server = new ShopApiServer(1000);
        Constants.BASE_URL = server.url();
        // Taken from the application so the tests can switch providers and feed fixes both before
        // and after the activity exists.
        locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    @After
    public void stopServer()
    {
        server.stop();
    }

    /** Idles the main looper, where the HTTP answers arrive, until done or five seconds pass. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException
    {
        // Up to 200 rounds of idling plus a 25 ms sleep, about five seconds in all. A condition
        // that is already true skips the loop, and the final assert fails with "timed out" if it
        // never became true.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static Location fix(String provider, double latitude, double longitude)
    {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    StoreLocatorActivity open(boolean gps)
    {
        // Provider state is set before the activity is built, since the GPS-off dialog appears
        // during setup.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        return Robolectric.buildActivity(StoreLocatorActivity.class).setup().get();
    }

    static List<Marker> markers(StoreLocatorActivity activity)
    {
        return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap().getMarkers();
    }

    static CameraPosition camera(StoreLocatorActivity activity)
    {
        return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap().getCameraPosition();
    }

    static String text(Activity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aFixFetchesEveryPageOfStoresAroundItAndMarksThemNearestFirst() throws Exception
    {
        // Two stores a page, so the three stores around the fix come in two pages.
        server.stop();
        // With two stores a page, the activity must also request the second page for all three
        // stores to become markers.
        server = new ShopApiServer(2);
        Constants.BASE_URL = server.url();
        final StoreLocatorActivity activity = open(true);
        // Before any fix, the camera sits at latitude 21.
        assertEquals(21, camera(activity).target.latitude, 0);
        shadowOf(locationManager).simulateLocation(fix(LocationManager.GPS_PROVIDER, 12.97, 77.59));
        // Four markers: the user's own position plus the three stores.
        idleUntil(() -> markers(activity).size() == 4);

        assertEquals(12.97, camera(activity).target.latitude, 0);
        assertEquals(15, camera(activity).zoom, 0);
        assertEquals("Your Location", markers(activity).get(0).getTitle());
        // After the Your Location marker, the stores follow nearest first.
        assertEquals("MG Road Store", markers(activity).get(1).getTitle());
        assertEquals("Jayanagar Store", markers(activity).get(2).getTitle());
        assertEquals("Indiranagar Store", markers(activity).get(3).getTitle());
        // The snippet joins address and phone with a bar; the info window shows them split into
        // two fields.
        assertEquals("12 MG Road, Bengaluru|080-41110001", markers(activity).get(1).getSnippet());
        // The progress dialog is closed once all pages have arrived.
        assertFalse(activity.pd.isShowing());

        markers(activity).get(1).showInfoWindow();
        assertEquals("MG Road Store", text(activity, R.id.textView));
        assertEquals("12 MG Road, Bengaluru", text(activity, R.id.textView2));
        assertEquals("080-41110001", text(activity, R.id.textView3));
    }

    @Test
    public void aFixWithNoStoresAroundToasts() throws Exception
    {
        final StoreLocatorActivity activity = open(true);
        shadowOf(locationManager).simulateLocation(fix(LocationManager.GPS_PROVIDER, 20, 80));
        // pd is checked for null first, because the condition can run before the activity has
        // created its progress dialog.
        idleUntil(() -> activity.pd != null && !activity.pd.isShowing());
        // Only the user's own marker remains when no store is near the fix at latitude 20,
        // longitude 80.
        assertEquals(1, markers(activity).size());
        assertEquals("Could not find stores in your location", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anHttpFailureToasts() throws Exception
    {
        Constants.BASE_URL = server.url() + "/missing";
        open(true);
        shadowOf(locationManager).simulateLocation(fix(LocationManager.GPS_PROVIDER, 12.97, 77.59));
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Failed to load stores", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withGpsOffCancelOpensTheStoreList()
    {
        StoreLocatorActivity activity = open(false);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Enable GPS", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The dialog button's click reaches its listener through a posted message, so the looper
        // is idled before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(StoreLocatorList.class.getName(), started.intent.getComponent().getClassName());
        // Cancel opens StoreLocatorList for a result with request code 200.
        assertEquals(200, started.requestCode);
    }

    /** Picks a store as StoreLocatorList returns it, after the list button opened the list. */
    static void pick(StoreLocatorActivity activity, Intent picked)
    {
        activity.handleListButton(null);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(StoreLocatorList.class.getName(), started.intent.getComponent().getClassName());
        // Delivers the picked intent to the activity's onActivityResult as the list's RESULT_OK
        // answer.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, picked);
    }

    @Test
    public void aStorePickedFromTheListIsShownOnTheMap() throws Exception
    {
        final StoreLocatorList list = Robolectric.buildActivity(StoreLocatorList.class).setup().get();
        final ListView listView = (ListView) list.findViewById(R.id.storesList);
        idleUntil(() -> listView.getAdapter() != null);
        // Five stores in all, with the fifth, Karol Bagh Store, at position 4.
        assertEquals(5, listView.getAdapter().getCount());
        assertEquals("Karol Bagh Store", listView.getAdapter().getItem(4));
        listView.performItemClick(null, 4, 4);
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        Intent picked = shadowOf(list).getResultIntent();
        assertEquals(28.651, picked.getDoubleExtra("latitude", 0), 0);
        assertEquals(77.19, picked.getDoubleExtra("longitude", 0), 0);

        ActivityController<StoreLocatorActivity> controller = Robolectric.buildActivity(StoreLocatorActivity.class).setup();
        StoreLocatorActivity activity = controller.get();
        pick(activity, picked);
        // Pausing and resuming mirrors the return from the list; the store marker and its info
        // window are checked after that resume.
        controller.pause().resume();
        // The picked store is the first marker on this map, shown with its info window open.
        Marker store = markers(activity).get(0);
        assertTrue(store.isVisible());
        assertTrue(store.isInfoWindowShown());
        assertEquals("Karol Bagh Store", text(activity, R.id.textView));
        assertEquals("Ajmal Khan Road, Karol Bagh, New Delhi", text(activity, R.id.textView2));
        assertEquals(28.651, camera(activity).target.latitude, 0);
        assertEquals(77.19, camera(activity).target.longitude, 0);
    }

    @Test
    public void theListToastsWhenTheStoresFailToLoad() throws Exception
    {
        Constants.BASE_URL = server.url() + "/missing";
        Robolectric.buildActivity(StoreLocatorList.class).setup();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Failed to load stores", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLocateButtonHidesThePickedStoreAndCentresOnTheNetworkFix() throws Exception
    {
        final StoreLocatorActivity activity = open(true);
        Intent picked = new Intent().putExtra("latitude", 28.632).putExtra("longitude", 77.219)
            .putExtra("name", "Connaught Place Store").putExtra("address", "Block A, Connaught Place, New Delhi");
        pick(activity, picked);
        // The locate button is expected to use this last-known network fix, since no GPS fix is
        // simulated in this test.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 28.61, 77.21));

        activity.handleStoreLocatorButton(null);
        // Four markers: the hidden picked store, the user's position, and two stores near the
        // network fix.
        idleUntil(() -> markers(activity).size() == 4);
        // The picked store's marker stays on the map but is hidden, with its info window closed.
        assertFalse(markers(activity).get(0).isVisible());
        assertFalse(markers(activity).get(0).isInfoWindowShown());
        assertEquals("Your Location", markers(activity).get(1).getTitle());
        assertEquals("Connaught Place Store", markers(activity).get(2).getTitle());
        assertEquals(28.61, camera(activity).target.latitude, 0);
    }

    @Test
    public void anAnalyticsSessionIsOpenWhileTheMapIsVisibleAndLocationUpdatesEndWithTheScreen()
    {
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ActivityController<StoreLocatorActivity> controller = Robolectric.buildActivity(StoreLocatorActivity.class).setup();
        // Setup opens the analytics session and stop ends it, as on the deal details screen.
        assertTrue(FlurryAgent.isSessionActive(controller.get()));
        // The activity itself is the registered location listener; its removal is checked only
        // after destroy, not after stop.
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().contains(controller.get()));
        controller.pause().stop();
        assertFalse(FlurryAgent.isSessionActive(controller.get()));
        controller.destroy();
        assertFalse(shadowOf(locationManager).getLocationUpdateListeners().contains(controller.get()));
    }
}
