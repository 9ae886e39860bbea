/*
 * Shows stores near the device on a map. Each resume runs init, which sets up the action bar and
 * the map's info windows. If GPS is off, it offers the location settings or the store list;
 * otherwise it sends the last GPS fix and later GPS and network updates to onLocationChanged. The
 * first usable fix centers the map, adds a "Your Location" marker and starts a paged store query,
 * whose results are gathered in stores and sorted by distance, then turned into markers once the
 * last page arrives. A store picked in the list screen comes back through onActivityResult, which
 * stops fetching and shows it with one reusable marker.
 */
package vs.com.istreetbazaar;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vs.com.istreetbazaar.util.Constants;

public class StoreLocatorActivity extends FragmentActivity implements LocationListener {
	private GoogleMap map;
	/**
	 * Fallback camera target, shown at zoom 4 until a location fix arrives.
	 */
	static final LatLng INDIA = new LatLng(21, 78);
	ProgressDialog pd;
	/**
	 * Store objects gathered across all result pages; init replaces it on every resume, so each
	 * resume starts from an empty list.
	 */
	ArrayList<JSONObject> stores;
	/**
	 * Fix that the store query is built around; the distance comparator may replace it with the
	 * latest network fix.
	 */
	Location currentLocation;
	/**
	 * Created on the first accepted fix; later accepted fixes only move it.
	 */
	Marker currentLocationMarker;
	/**
	 * Marker for a store chosen in the list screen; later picks reuse it, and the locate button
	 * hides it.
	 */
	Marker selectedMarker;
	LocationManager locationManager;
	boolean gps_enabled = false;
	boolean network_enabled = false;
	/**
	 * Set once a fix is accepted, so later updates are ignored until handleStoreLocatorButton
	 * clears it.
	 */
	boolean location_locked = false;
	/**
	 * Cleared after a store is picked from the list, which stops onLocationChanged from moving the
	 * camera or fetching.
	 */
	boolean shouldFetchStores = true;
	/**
	 * Cleared when the user cancels the GPS prompt, so later resumes skip the prompt.
	 */
	boolean shouldAskForGPSEnable = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_locator);
	}
	/**
	 * init runs on every resume, not only on creation, so coming back from location settings or
	 * the list checks GPS again and requests updates again.
	 */
	protected void onResume() {
		super.onResume();
		init();
	}
	private void init() {
		stores = new ArrayList<JSONObject>();
		ActionBar mActionBar = getActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		LayoutInflater mInflater = LayoutInflater.from(this);

		View mCustomView = mInflater.inflate(R.layout.map_title, null);
		mActionBar.setCustomView(mCustomView);
		View v = mActionBar.getCustomView();
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mActionBar.setDisplayShowCustomEnabled(true);
		SupportMapFragment frag = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		map = frag.getMap();
		// Keeps the default info window frame (getInfoWindow returns null) and fills only its
		// contents. The snippet is split on a literal pipe, and Pattern.quote is needed because a
		// bare "|" regex matches the empty string. "12 Main Rd|98765" gives that address and
		// phone. The current-location snippet "|" splits to an empty array, so both rows are
		// hidden. An address with no pipe fills the address row and leaves the phone empty.
		map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
			
			@Override
			public View getInfoWindow(Marker marker) {
				return null;
			}
			
			@Override
			public View getInfoContents(Marker marker) {
				View v = getLayoutInflater().inflate(R.layout.info_window_layout, null);
				TextView name = (TextView) v.findViewById(R.id.textView);
				TextView address = (TextView) v.findViewById(R.id.textView2);
				TextView phoneNumber = (TextView) v.findViewById(R.id.textView3);

				name.setText(marker.getTitle());
				// The snippet holds "address|phone"
				if (marker.getSnippet().split(Pattern.quote("|")) == null || marker.getSnippet().split(Pattern.quote("|")).length == 0) {
					address.setVisibility(View.GONE);
					phoneNumber.setVisibility(View.GONE);
				}
				else
				{
					address.setVisibility(View.VISIBLE);
					phoneNumber.setVisibility(View.VISIBLE);
					address.setText(marker.getSnippet().split(Pattern.quote("|"))[0]);
					phoneNumber.setText(marker.getSnippet().split(Pattern.quote("|")).length > 1 ? marker.getSnippet().split(Pattern.quote("|"))[1] : "");

				}
				return v;
			}
		});
		// The India overview is only used while fetching is on; a resume that follows a store pick
		// leaves the camera on that store.
		if (shouldFetchStores)
		{
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(INDIA, 4));
		}
		locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);
		boolean enabled = locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER );
		// With GPS off, the user can open the system location settings or go to the store list;
		// cancelling turns this prompt off for the rest of the activity's life.
		if (!enabled && shouldAskForGPSEnable) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Enable GPS");
			builder.setPositiveButton(android.R.string.yes, new OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
					Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivity(intent);
				}
			});
			builder.setNegativeButton(android.R.string.cancel, new OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
					shouldAskForGPSEnable = false;
					Intent i = new Intent(StoreLocatorActivity.this, StoreLocatorList.class);
					startActivityForResult(i, 200);
				}
			});
			AlertDialog dialog = builder.create();
			// Showing the dialog only while the activity is not finishing avoids attaching a
			// window to an activity that is closing.
			if (!isFinishing())
			{
				dialog.show();
			}
			

		} else {
			// A cached GPS fix is handled at once, so the map need not wait for the first update;
			// both providers then report every 3 s with no minimum distance.
			Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location != null) {
				onLocationChanged(location);
			}
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 0, this);
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 3000, 0, this);

		}

		map.getUiSettings().setZoomControlsEnabled(false);
	}

	@Override
	public void onLocationChanged(Location location) {
		// A fix is used only while fetching is on and no fix is locked yet.
		if (shouldFetchStores && !location_locked) {
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();
			// A fix with either coordinate exactly zero gives a zero product and is skipped; for
			// example (0, 77.5) is rejected.
			if ((latitude * longitude) != 0) {
				LatLng latLng = new LatLng(latitude, longitude);
				map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
				map.animateCamera(CameraUpdateFactory.zoomTo(15));
				currentLocation = location;
				location_locked = true;
				if (currentLocationMarker == null) {
					// Stores are fetched only on the fix that creates this marker; after that, a
					// fix accepted through the locate button just moves it.
					currentLocationMarker = map.addMarker(new MarkerOptions().position(latLng).title("Your Location").snippet("|").icon(BitmapDescriptorFactory.fromResource(R.drawable.my_location)));
					if (shouldFetchStores)
					{
						if (!isFinishing()) {
							pd = ProgressDialog.show(StoreLocatorActivity.this, "Stores", "Loading");
						}
						// Asks for stores in a box of ±0.1 degrees around the fix, up to 1000 per
						// page. A fix at 12.97, 77.59 gives latitude 12.87–13.07 and longitude
						// 77.49–77.69. The path is appended to Constants.BASE_URL in fetchStores.
						fetchStores("/api/v1/store/?longitude__lte=" + (currentLocation.getLongitude() + .1) + "&longitude__gte=" + (currentLocation.getLongitude() - .1) + "&latitude__lte=" + (currentLocation.getLatitude() + .1) + "&latitude__gte=" + (currentLocation.getLatitude() - .1) + "&limit=1000");

					}
				} else {
					currentLocationMarker.setPosition(latLng);
				}
			}
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	/**
	 * Each page's objects are added to stores. If meta.next is not the string "null", which is how
	 * getString renders a JSON null, that path is requested next, so pages chain until the last
	 * one. Only then are all stores sorted, drawn as markers and the progress dialog hidden. The
	 * timeout is 30 s.
	 */
	private void fetchStores(String url) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(30000);
		client.get(this, Constants.BASE_URL + url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					JSONArray storesArray = response.getJSONArray("objects");
					for (int i = 0; i < storesArray.length(); i++) {
						JSONObject store = (JSONObject) storesArray.get(i);
						stores.add(store);

					}
					if (!response.getJSONObject("meta").getString("next").equals("null")) {
						fetchStores(response.getJSONObject("meta").getString("next"));
					} else {
						// Sorting nearest-first means markers are added in order of distance from
						// the fix.
						Collections.sort(stores, new storeDistanceComparater());
						JSONArray sortedStoresArray = new JSONArray();
						for(int i=0;i<stores.size();i++)
						{
							sortedStoresArray.put(stores.get(i));
						}
						// With no stores, a toast is shown; the loop below adds nothing and the
						// dialog is still hidden.
						if (sortedStoresArray.length() == 0)
						{
							Toast.makeText(getApplicationContext(), "Could not find stores in your location", Toast.LENGTH_SHORT).show();
						}
						for (int i = 0; i < sortedStoresArray.length(); i++) {
							JSONObject store = (JSONObject) sortedStoresArray.get(i);
							// The snippet is built as address|phone, the format the info window
							// splits apart.
							map.addMarker(new MarkerOptions().position(new LatLng(store.getDouble("latitude"), store.getDouble("longitude"))).title(store.getString("name")).snippet(store.getString("address") + "|" + store.getString("phone")));
						}
						pd.hide();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// A body that is a JSON array or a plain string is passed to the library handler only;
			// stores come only from the object-shaped response above.
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				super.onSuccess(statusCode, headers, response);
			}

			// All three failure overloads (object, array or string body) hide the dialog and show
			// the same toast.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				pd.hide();
				Toast.makeText(getApplicationContext(), "Failed to load stores", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				pd.hide();
				Toast.makeText(getApplicationContext(), "Failed to load stores", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				pd.hide();
				Toast.makeText(getApplicationContext(), "Failed to load stores", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				super.onSuccess(statusCode, headers, responseString);
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.store_locator, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Turns fetching back on, clears the lock so the next fix is accepted, hides a picked store's
	 * marker and uses the cached network fix at once if there is one. Because
	 * currentLocationMarker survives from the first fix, an accepted fix here recenters and moves
	 * it rather than fetching again.
	 */
	public void handleStoreLocatorButton(View view) {
		location_locked = false;
		String provider = LocationManager.NETWORK_PROVIDER;
		if (selectedMarker != null) {
			selectedMarker.setVisible(false);
		}
		shouldFetchStores = true;
		Location location = locationManager.getLastKnownLocation(provider);
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 0, this);
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 3000, 0, this);
		if (location != null) {
			onLocationChanged(location);
		}
	}

	public void handleListButton(View view) {
		// Request code 200 routes the list's result to onActivityResult; the GPS prompt's cancel
		// button uses the same code.
		Intent i = new Intent(this, StoreLocatorList.class);
		startActivityForResult(i, 200);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For code 200 with RESULT_OK, the extras carry the chosen store's latitude, longitude,
		// name and address. Fetching is turned off so location updates no longer pull the camera
		// away. This snippet holds only the address, so the info window shows it with an empty
		// phone.
		switch (requestCode) {
		case (200): {
			if (resultCode == Activity.RESULT_OK) {
				shouldFetchStores = false;
				Bundle res = data.getExtras();
				Double latitude = res.getDouble("latitude");
				Double longitude = res.getDouble("longitude");
				LatLng latLng = new LatLng(latitude, longitude);

				Location storeLocation = new Location("Store");
				storeLocation.setLatitude(latitude);
				storeLocation.setLongitude(longitude);
					if (selectedMarker == null) {
						selectedMarker = map.addMarker(new MarkerOptions().position(latLng).title(res.getString("name")).snippet(res.getString("address")));
					} else {
						selectedMarker.setPosition(latLng);
						selectedMarker.setTitle(res.getString("name"));
						selectedMarker.setSnippet(res.getString("address"));
					}
					selectedMarker.showInfoWindow();
					selectedMarker.setVisible(true);
					map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
					map.animateCamera(CameraUpdateFactory.zoomTo(15));
			}
			break;
		}
		default: {
			break;
		}
		}
	}

	/**
	 * Orders stores by distance from the last network-provider fix, which is looked up again on
	 * each comparison; without one, from the fix the stores were fetched around.
	 */
	public class storeDistanceComparater implements Comparator<JSONObject> {
		public int compare(JSONObject left, JSONObject right) {
			// A store without a coordinate keeps the Location default of 0 for it and is still
			// compared.
			Location leftLocation = new Location("Left");

			try {
				leftLocation.setLatitude(left.getDouble("latitude"));
				leftLocation.setLongitude(left.getDouble("longitude"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Location rightLocation = new Location("Right");
			try {
				rightLocation.setLatitude(right.getDouble("latitude"));
				rightLocation.setLongitude(right.getDouble("longitude"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String provider = LocationManager.NETWORK_PROVIDER;

			Location networkLocation = locationManager.getLastKnownLocation(provider);
			if (networkLocation != null) {
				currentLocation = networkLocation;
			}

			// distanceTo gives meters, and Float.compareTo is negative when the left store is
			// nearer, so the sort is ascending.
			Float dist1 = leftLocation.distanceTo(currentLocation);
			Float dist2 = rightLocation.distanceTo(currentLocation);

			return dist1.compareTo(dist2);
		}
	}

	/**
	 * An analytics session is opened on each start and closed in onStop, giving one session per
	 * visible period.
	 */
	protected void onStart() {
		super.onStart();
		FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);

	}

	/**
	 * Removes the updates that init and the locate button register for this listener.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
	}
}
