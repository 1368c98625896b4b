/*
 * Shows the stored device location on a map, with buttons that switch between the hybrid,
 * satellite and standard views. onCreateView first reads the saved latitude and longitude and
 * starts a background address lookup. It then adds a MapFragment into R.id.mapret and asks for the
 * map asynchronously. onMapReady stores the map, and setUpMap either requests location permission
 * or configures the map and centres it at zoom 18. The flag field records the chosen view and is
 * read by ShowonMap and LoadMap, which also add a marker whose info window shows the looked-up
 * address.
 */
package com.sz.housearrest.fragment;

import android.Manifest;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.legacy.app.ActivityCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sz.housearrest.R;
import com.sz.housearrest.util.GPSTracker;
import com.sz.housearrest.util.SharedPreference;

import java.util.List;
import java.util.Locale;

public class Mapviewfragment extends Fragment implements OnMapReadyCallback,
		View.OnClickListener {

	private View vi;
	private GoogleMap googleMap;
	private Button standard, satellite, hybrid;
	/**
	 * 1 is hybrid, 2 is satellite and 3 is standard. onClick sets it, and ShowonMap and LoadMap
	 * read it when they re-apply the map type.
	 */
	private int flag = 1;
	private MapFragment mapFragment;
	/**
	 * getLongLat parses these before the map is requested, so they are already set when onMapReady
	 * runs.
	 */
	private Double lat, lng;
	/**
	 * The geocoding thread writes locationName, and the marker title and info window read it. It
	 * stays null until that lookup succeeds.
	 */
	public String locationName, lati, longi, current_Latitude, current_Longitude;
	public GPSTracker gpsTracker;

	private static final int REQUEST_LOCATION_PERMISSIONS = 1;

	/**
	 * When fine location is missing, both location permissions are requested together under
	 * request code 1.
	 */
	private static final String[] LOCATION_PERMISSIONS = new String[] {
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_FINE_LOCATION };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		vi = inflater.inflate(R.layout.activity_map, null);
		getLongLat();
		initilizeMap();
		clickEvent();
		return vi;
	}

	
	@Override
	public void onMapReady(GoogleMap googleMap) {
		this.googleMap = googleMap;
		setUpMap();
	}

	public void setUpMap() {
		// Only fine location is checked. Without it, permission is requested and the map is left
		// unconfigured on this call.
		int permission= ContextCompat.checkSelfPermission(getActivity(),
				Manifest.permission.ACCESS_FINE_LOCATION);

		if (permission != PackageManager.PERMISSION_GRANTED) {
			// We don't have permission so prompt the user
			ActivityCompat.requestPermissions(
					getActivity(),
					LOCATION_PERMISSIONS,
					REQUEST_LOCATION_PERMISSIONS
			);
		}else {
			// The standard view is applied and its button is styled as selected (white background,
			// button_color text), while the other two get the opposite styling.
			googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			googleMap.setMyLocationEnabled(true);
			googleMap.setTrafficEnabled(false);
			googleMap.setIndoorEnabled(false);
			googleMap.setBuildingsEnabled(false);
			googleMap.getUiSettings().setZoomControlsEnabled(true);
			CameraPosition cameraPosition = new CameraPosition.Builder()
					.target(new LatLng(lat, lng)).zoom(18).build();
			googleMap.animateCamera(CameraUpdateFactory
					.newCameraPosition(cameraPosition));
			standard.setBackgroundColor(Color.WHITE);
			standard.setTextColor(getResources().getColor(R.color.button_color));
			satellite.setBackgroundColor(getResources().getColor(R.color.button_color));
			satellite.setTextColor(Color.WHITE);
			hybrid.setBackgroundColor(getResources().getColor(R.color.button_color));
			hybrid.setTextColor(Color.WHITE);
		}
	}

	private void getLongLat() {
		// The new GPSTracker is not kept. lat and lng come from values saved in SharedPreference,
		// and Double.valueOf throws if a stored value is null or not a number.
		new GPSTracker(getActivity());
		lat = Double.valueOf(new SharedPreference().read_current_lat(getActivity()));
		lng = Double.valueOf(new SharedPreference().read_current_lon(getActivity()));
		
		final Geocoder gcd = new Geocoder(getActivity(), Locale.getDefault());
		// The lookup may wait on the network, so it runs off the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<Address> addresses = null;
				try {
					// At most one result is requested. Any exception from the lookup, such as one
					// from an unavailable network, is printed and leaves locationName unchanged.
					addresses = gcd.getFromLocation(lat, lng, 1);
					if (addresses.size() > 0 && addresses != null) {
						// When getAddressLine returns null for a line past the last one, string
						// concatenation writes it as the text "null", which nullCheck then drops.
						locationName = addresses.get(0).getAddressLine(0) + ","
								+ addresses.get(0).getAddressLine(1) + ","
								+ addresses.get(0).getAddressLine(2) + ","
								+ addresses.get(0).getAddressLine(3);
						locationName=nullCheck(locationName);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	// Drops empty and "null" parts and puts each remaining part on its own line.
	private String nullCheck(String loca) {

		StringBuilder sbAddress = new StringBuilder();
		String[] strLocaArray = loca.split(",");
		String rs = "";
		// Each kept part is preceded by the previous separator and a line break. For example, "12
		// Main St,Springfield,null,null" becomes a line break, "12 Main St,", a line break and
		// "Springfield". Parts are compared before trimming, so a part of only spaces survives as
		// an empty line. The leading line break is removed by trim() in the info window.
		for (int i = 0; i < strLocaArray.length; i++) {
			if (strLocaArray[i] != null && !strLocaArray[i].equals("")
					&& !strLocaArray[i].equals("null")) {
				sbAddress.append(rs);
				sbAddress.append(System.getProperty("line.separator"));
				sbAddress.append(strLocaArray[i].trim());
				rs = ",";
			}
		}
		return sbAddress.toString();
	}

	private void initilizeMap() {
		
		standard = (Button) vi.findViewById(R.id.btnstandard);
		satellite = (Button) vi.findViewById(R.id.btnsatellite);
		hybrid = (Button) vi.findViewById(R.id.btnhybrid);
		
		// The fresh MapFragment is placed through the activity's fragment manager, not a child
		// manager of this fragment. onMapReady is called once the map is available.
		mapFragment = new MapFragment();
		getActivity().getFragmentManager().beginTransaction()
				.replace(R.id.mapret, mapFragment).commit();
		mapFragment.getMapAsync(Mapviewfragment.this);
	}

	private void clickEvent() {
		// All three buttons share onClick, which tells them apart by view id.
		hybrid.setOnClickListener(this);
		standard.setOnClickListener(this);
		satellite.setOnClickListener(this);
	}

	private void ShowonMap(){
		// Each call asks for the map again, but the steps below use the googleMap already stored
		// by onMapReady. If it is still null, the NullPointerException is caught and logged, and
		// none of the later steps run.
		mapFragment.getMapAsync(Mapviewfragment.this);

		
			try {
				googleMap.addMarker(new MarkerOptions().position(
						new LatLng(lat, lng)).title(locationName));
				// Re-applies the view last chosen with the buttons; any other flag value leaves
				// the current map type in place.
				if (flag == 1) {
					googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
				} else if (flag == 2) {
					googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
				} else if (flag == 3) {
					googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

				}
				googleMap.setMyLocationEnabled(true);
				googleMap.getUiSettings().setZoomControlsEnabled(false);
				googleMap.getUiSettings().setMyLocationButtonEnabled(true);
				googleMap.getUiSettings().setCompassEnabled(true);
				googleMap.getUiSettings().setRotateGesturesEnabled(true);
				googleMap.getUiSettings().setZoomGesturesEnabled(true);
				googleMap.getUiSettings().setAllGesturesEnabled(true);

				CameraPosition cameraPosition = new CameraPosition.Builder()
						.target(new LatLng(lat, lng)).zoom(18).build();
				googleMap.animateCamera(CameraUpdateFactory
						.newCameraPosition(cameraPosition));

				// getInfoContents fills the custom layout with the trimmed address, and returning
				// null from getInfoWindow keeps the default window frame around it.
				googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
					@Override
					public View getInfoContents(Marker marker) {

						LayoutInflater inflater = getActivity()
								.getLayoutInflater();
						View v = inflater.inflate(
								R.layout.googlemap_marker_view, null);

						TextView tvMarker = (TextView) v
								.findViewById(R.id.markerTextView);
						tvMarker.setText(locationName.trim());

						return v;
					}

					@Override
					public View getInfoWindow(Marker marker) {
						return null;
					}
				});

			} catch (NullPointerException e) {
				Log.e("Error", "NullPointerException onPostExecute: "
						+ e.toString());
			} catch (Exception e) {
				Log.e("Error", "Exception onPostExecute: " + e.toString());
			}

	}
		
	@Override
	public void onClick(View v) {

		// Each case styles the chosen button as selected (white background, button_color text) and
		// the other two as unselected, then switches the map type. googleMap must already have
		// been set by onMapReady.
		switch (v.getId()) {

		case R.id.btnhybrid:
			flag = 1;
			standard.setBackgroundColor(getResources().getColor(R.color.button_color));
			standard.setTextColor(Color.WHITE);
			satellite.setBackgroundColor(getResources().getColor(R.color.button_color));
			satellite.setTextColor(Color.WHITE);
			hybrid.setBackgroundColor(Color.WHITE);
			hybrid.setTextColor(getResources().getColor(R.color.button_color));
			googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
			break;

		case R.id.btnsatellite:
			flag = 2;
			standard.setBackgroundColor(getResources().getColor(R.color.button_color));
			standard.setTextColor(Color.WHITE);
			satellite.setBackgroundColor(Color.WHITE);
			satellite.setTextColor(getResources().getColor(R.color.button_color));
			hybrid.setBackgroundColor(getResources().getColor(R.color.button_color));
			hybrid.setTextColor(Color.WHITE);
			googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
			break;

		case R.id.btnstandard:
			flag = 3;
			standard.setBackgroundColor(Color.WHITE);
			standard.setTextColor(getResources().getColor(R.color.button_color));
			satellite.setBackgroundColor(getResources().getColor(R.color.button_color));
			satellite.setTextColor(Color.WHITE);
			hybrid.setBackgroundColor(getResources().getColor(R.color.button_color));
			hybrid.setTextColor(Color.WHITE);
			googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			break;

		default:
			break;

		}
	}

	/**
	 * Nothing runs in the background. onPreExecute shows a dialog, and onPostExecute repeats
	 * ShowonMap's marker, map type and camera steps, without the compass and gesture settings,
	 * then dismisses the dialog.
	 */
	class LoadMap extends AsyncTask<String, String, String> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(getActivity());
			dialog.setMessage("please wait...");
			dialog.setIndeterminate(false);
			// Not cancelable, so the dialog stays open until onPostExecute dismisses it.
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {

			mapFragment.getMapAsync(Mapviewfragment.this);

			try {
				googleMap.addMarker(new MarkerOptions().position(
						new LatLng(lat, lng)).title(locationName));
				if (flag == 1) {
					googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
				} else if (flag == 2) {
					googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
				} else if (flag == 3) {
					googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

				}
				googleMap.setMyLocationEnabled(true);
				googleMap.getUiSettings().setZoomControlsEnabled(false);
				googleMap.getUiSettings().setMyLocationButtonEnabled(true);

				CameraPosition cameraPosition = new CameraPosition.Builder()
						.target(new LatLng(lat, lng)).zoom(18).build();
				googleMap.animateCamera(CameraUpdateFactory
						.newCameraPosition(cameraPosition));

				googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
					@Override
					public View getInfoContents(Marker marker) {

						LayoutInflater inflater = getActivity()
								.getLayoutInflater();
						View v = inflater.inflate(
								R.layout.googlemap_marker_view, null);

						TextView tvMarker = (TextView) v
								.findViewById(R.id.markerTextView);
						tvMarker.setText(locationName.trim());

						return v;
					}

					@Override
					public View getInfoWindow(Marker marker) {
						return null;
					}
				});

			} catch (NullPointerException e) {
				Log.e("Error", "NullPointerException onPostExecute: "
						+ e.toString());
			} catch (Exception e) {
				Log.e("Error", "Exception onPostExecute: " + e.toString());
			}
			// The dialog is dismissed after the try block, so it closes even when a map call
			// failed.
			dialog.dismiss();
		}
	}
}
