/*
 * Shows one or more places as markers on a Google map held in a child SupportMapFragment, with an
 * info window that shows a title, a snippet and a photo. onCreateView reads the place from the
 * fragment arguments and asks for the map. onMapReady then adds the markers, and the description
 * value picks their source: "near" uses SharedData.sliderItems, "many" uses MapActivity.sliders,
 * and any other value makes a single marker from the arguments. The markers list and the slider
 * list given to MarkerInfoAdapter are filled in the same order, so a marker's index finds its
 * photo. Tapping an info window opens the marker's location in an external maps view, but only
 * when some device location can be read.
 */
package org.valvilia.go.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.valvilia.go.R;
import org.valvilia.go.activities.MapActivity;
import org.valvilia.go.classes.SharedData;
import org.valvilia.go.classes.SliderClass;
import org.valvilia.go.location.LocationService;

public class MapFragment extends Fragment implements GoogleMap.OnInfoWindowClickListener, GoogleMap.OnInfoWindowCloseListener, OnMapReadyCallback
{
	private Double latitude;
	private Double longitude;
	private GoogleMap googleMap;
	/**
	 * description is shown as the marker snippet and also selects the marker source in onMapReady
	 * and in the info adapter.
	 */
	String description, name, photoUrl;
	/**
	 * Maps each marker id to its photo URL; it is rebuilt on every onMapReady.
	 */
	private Hashtable<String, String> markerIds;
	ProgressBar progressBar;
	/**
	 * Holds markers in the order they were added, so index i here matches index i of the adapter's
	 * slider list.
	 */
	List<Marker> markers;
	/**
	 * The badge ImageView most recently bound by MarkerInfoAdapter; onInfoWindowClose recycles its
	 * cached bitmap.
	 */
	ImageView badgeView;
	private boolean mapRequested;
	
	/**
	 * Called from both onCreateView and onViewCreated. googleMap stays null until onMapReady runs,
	 * so mapRequested keeps a second call from requesting the map again. Any exception, such as the
	 * map child not being found yet, is only printed.
	 */
	public void loadMap()
	{
		try
		{
			if (googleMap == null && !mapRequested)
			{
				SupportMapFragment mapFragment = (SupportMapFragment)getChildFragmentManager().findFragmentById(R.id.map);
				mapFragment.getMapAsync(this);
				mapRequested = true;
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		View myView = inflater.inflate(R.layout.map_layout, container, false);
		
		progressBar = myView.findViewById(R.id.slider_progress);

		// Bundle.getDouble returns 0.0 for a missing key, so a missing "lat" or "longt" puts the
		// marker and the camera at coordinate 0.
		Bundle args = getArguments();
		if (args != null)
		{
			latitude = args.getDouble("lat");
			longitude = args.getDouble("longt");
			name = args.getString("name");
			description = args.getString("desc");
			photoUrl = args.getString("photo");
			
			markers = new ArrayList<Marker>();
		}
		else
		{
			// Without arguments, fixed placeholder values are used, and the empty photoUrl makes
			// the info window show the default picture.
			longitude = 32.568326;
			latitude = 0.337003;
			name = "facility name";
			description = "facility description";
			photoUrl = "";
			
			markers = new ArrayList<Marker>();
		}

		String info = name+" "+description+"  "+longitude+"  "+latitude;

		loadMap();
		return myView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		loadMap();
	}
	
	@Override
	public void onDestroyView()
	{
		try
		{
			// The map fragment is removed only if a map was actually delivered;
			// commitAllowingStateLoss lets the removal run even after the activity has saved its
			// state.
			if (googleMap != null)
			{
				googleMap = null;
				getActivity().getSupportFragmentManager().beginTransaction().remove(getChildFragmentManager().findFragmentById(R.id.map)).commitAllowingStateLoss();
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		// Cleared in every case, so the next view that is created requests a map again.
		mapRequested = false;
		super.onDestroyView();
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		try
		{
			// Reflection sets Fragment's private mFragmentManager field to null after detach; if
			// the field is missing or can't be reached, the exception is ignored.
			Field childFragmentManager = Fragment.class.getDeclaredField("mFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		}
		catch (NoSuchFieldException e)
		{
			e.toString();
		}
		catch (IllegalAccessException e)
		{
			e.toString();
		}
		catch(Exception ex)
		{
			ex.toString();
		}
	}

	@Override
	public void onInfoWindowClick(Marker marker)
	{
		// The user's position is read only to decide whether a location is available; the view
		// opened below uses the marker's position, not the user's.
		LocationService location = new LocationService(getActivity());
		double lng = 0;
		double lat = 0;

		// The coordinates are read whether or not waitForFix succeeds; a read that throws leaves
		// them at 0.
		if (location.waitForFix())
		{
			try
			{
				lng = location.getLongitude();
				lat = location.getLatitude();
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
		else
		{
			try
			{
				lng = location.getLongitude();
				lat = location.getLatitude();
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
		location.stopUsingLocation();

		// A coordinate of exactly 0 counts as no location: for example, lat 0.3 with lng 0 still
		// brings up the settings prompt.
		if (lng == 0 || lat == 0)
		{
			try
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage("Enable your GPS or any other location service to find current location.  Click OK to go to location services settings to let you do so.").setPositiveButton("OK", new LocationSettingsListener(this)).setNegativeButton("Cancel", new CancelDialogListener(this));
				AlertDialog dialog = builder.create();
				dialog.show();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		else
		{
			String nexttitle = marker.getTitle()+", "+ marker.getSnippet();
			// The query has the form loc:lat,lng (title, snippet); for example, a marker at 1.5,
			// 2.5 titled A with snippet B gives loc:1.5,2.5 (A, B).
			String nexturl = new StringBuilder().append("http://maps.google.com/maps?").append("q=").append("loc:").append(marker.getPosition().latitude).append(",").append(marker.getPosition().longitude).append(" (").append(nexttitle).append(")").toString();

			startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(nexturl)));
		}
	}

	@Override
	public void onInfoWindowClose(Marker marker)
	{
		try
		{
			if (badgeView != null)
			{
				// Runs on every info window close and recycles the bitmap cached for the last
				// bound badge view.
				Bitmap bmp = badgeView.getDrawingCache(true);
				bmp.recycle();
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	public void onMapReady(GoogleMap googleMap)
	{
		this.googleMap = googleMap;
		
		if (this.googleMap != null)
		{
			this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			
			this.googleMap.getUiSettings().setMyLocationButtonEnabled(true);
			this.googleMap.getUiSettings().setZoomControlsEnabled(false);
			this.googleMap.getUiSettings().setRotateGesturesEnabled(false);
			this.googleMap.getUiSettings().setMapToolbarEnabled(false);
			
			try
			{
				// Without location permission this throws SecurityException; the map then works
				// without the my-location layer.
				this.googleMap.setMyLocationEnabled(true);
			}
			catch(SecurityException ex)
			{
				ex.printStackTrace();
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			
			markerIds = new Hashtable<String, String>();
			ArrayList<SliderClass> slayed = new ArrayList<>();
			
			// description picks the marker set; in each case the marker, its photo and its slider
			// entry are added together so their indexes stay aligned.
			if (description.equalsIgnoreCase("near"))
			{
				for (int i=0;i<SharedData.sliderItems.size();i++)
				{
					Marker m = this.googleMap.addMarker(new MarkerOptions().position(new LatLng(SharedData.sliderItems.get(i).latitude, SharedData.sliderItems.get(i).longitude)).title(SharedData.sliderItems.get(i).name).snippet(SharedData.sliderItems.get(i).description));
					
					markerIds.put(m.getId(), SharedData.sliderItems.get(i).photo);
					
					slayed.add(SharedData.sliderItems.get(i));
					
					markers.add(m);
				}
			}
			else if (description.equalsIgnoreCase("many"))
			{
				for (int i=0;i<MapActivity.sliders.size();i++)
				{
					Marker m = this.googleMap.addMarker(new MarkerOptions().position(new LatLng(MapActivity.sliders.get(i).latitude, MapActivity.sliders.get(i).longitude)).title(MapActivity.sliders.get(i).name).snippet(MapActivity.sliders.get(i).description));
					
					markerIds.put(m.getId(), MapActivity.sliders.get(i).photo);
					slayed.add(MapActivity.sliders.get(i));
					markers.add(m);
				}
			}
			else
			{
				// Single-place mode: one marker from the argument fields, with one SliderClass
				// built from the same values so the adapter's list has a matching entry.
				Marker m = this.googleMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).title(name).snippet(description));
				
				markerIds.put(m.getId(), photoUrl);
				
				slayed.add(new SliderClass("1", name, description, photoUrl, "App", "app", latitude, longitude, 0));
				
				markers.add(m);
			}

			 this.googleMap.setInfoWindowAdapter(new MarkerInfoAdapter(getActivity(), slayed));
			
			try
			{
				MapsInitializer.initialize(getActivity());
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			
			// The camera always centres on the argument coordinates at zoom 12, even when the
			// markers come from a shared list.
			this.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 12));
			
			// The progress bar is hidden only once the markers have been placed.
			progressBar.setVisibility(View.GONE);
			
			this.googleMap.setOnInfoWindowClickListener(this);
		}
	}
	
	/**
	 * Builds the contents of each info window in one reused view; because getInfoWindow returns
	 * null, the map keeps its default frame around these contents.
	 */
	private class MarkerInfoAdapter implements GoogleMap.InfoWindowAdapter
	{
		private View infoView;
		private ArrayList<SliderClass> sliders = null;
		private Context context = null;
		private Marker lastMarker = null;
		
		MarkerInfoAdapter(Context context, ArrayList<SliderClass> sliders)
		{
			this.context = context;
			this.sliders = sliders;
		}

		@Override
		public View getInfoContents(final Marker marker)
		{
			// The view is inflated once and then reused for every marker.
			if (infoView == null)
			{
				infoView = getActivity().getLayoutInflater().inflate(R.layout.custom_info_window, null);
			}
			
			// The view is rebound only when a different marker opens; a repeat call for the same
			// marker, such as the one InfoWindowCallback triggers after the photo loads, returns
			// the view as it is.
			if (lastMarker == null || !lastMarker.getId().equals(marker.getId()))
			{
				lastMarker = marker;
				
				String photoUrl = null;
				
				// With exactly one marker, the fragment's own photoUrl is used, whichever mode
				// added that marker.
				if(markers.size() == 1)
				{
					photoUrl = MapFragment.this.photoUrl;
				}
				else
				{
					// The photo is found by the marker's index: for example, the third marker
					// (index 2) uses sliders.get(2).photo; if the marker isn't found or the index
					// is past the list, photoUrl stays null and the default picture is shown.
					for (int m=0;m<markers.size();m++)
					{
						if (markers.get(m).getId().equals(marker.getId()))
						{
							if (m < sliders.size())
							{
								photoUrl = sliders.get(m).photo;
							}
							
							break;
						}
					}
				}
				
				String id = marker.getId();
				String title = marker.getTitle();

				TextView titleUi = infoView.findViewById(R.id.title);
				if (title != null)
				{
					titleUi.setText(title);
				}
				else
				{
					titleUi.setText("");
				}

				String snippet = marker.getSnippet();
				TextView snippetUi = infoView.findViewById(R.id.snippet);
				if (snippet != null)
				{
					snippetUi.setText(snippet);
				}
				else
				{
					snippetUi.setText("");
				}
				
				ImageView badge = infoView.findViewById(R.id.badge);
				
				badgeView = badge;
				
				// A null URL, the text "null" in any case, or an empty string all fall back to the
				// profile picture.
				if (photoUrl == null || photoUrl.equalsIgnoreCase("null") || photoUrl.equalsIgnoreCase(""))
				{
					if (description.equalsIgnoreCase("many"))
					{
						badge.setImageResource(R.drawable.profile_pic);
					}
					else
					{
						badge.setImageResource(R.drawable.profile_pic);
					}
				}
				else
				{Callback success;
					// The image is resized to 100 by 100 and centre-cropped, and the placeholder
					// shows until loading finishes.
					RequestCreator rc = Picasso.with(context).load(photoUrl).resize(100, 100).centerCrop().noFade();
					if (description.equalsIgnoreCase("many"))
					{
						success = new InfoWindowCallback(lastMarker);
						rc.placeholder(R.drawable.profile_pic).into(badge, success);
					}
					else
					{
						success = new InfoWindowCallback(lastMarker);
						rc.placeholder(R.drawable.profile_pic).into(badge, success);
					}
				}
			}
			return infoView;
		}
		
		@Override
		public View getInfoWindow(Marker marker)
		{
			return null;
		}
	}

	/**
	 * Redraws a marker's info window after Picasso fills the badge, because the map shows an info
	 * window as a snapshot taken when it opened.
	 */
	static class InfoWindowCallback implements Callback
	{
		Marker marker = null;
		
		InfoWindowCallback(Marker marker)
		{
			this.marker = marker;
		}

		/**
		 * On error nothing happens, so the placeholder picture stays.
		 */
		@Override
		public void onError()
		{
		}

		@Override
		public void onSuccess()
		{
			// The window is re-shown only if it is still open, so a window the user has closed is
			// not reopened.
			if (marker != null && marker.isInfoWindowShown())
			{
				marker.showInfoWindow();
			}
		}
	}
}
