/*
 * Lists office locations for the device's position and lets the user open them on a map. Creation,
 * resume and the two refresh controls each read a coordinate pair from LocationService, where 0.0
 * on either axis means no fix. A non-zero pair starts LocationLoadTask at once; otherwise
 * requestLocationAndLoad asks for permission or falls back to the default coordinates.
 * LocationLoadTask fetches the list off the main thread, refills the locations list and calls
 * displayLocations, which on its first run sorts by distance, binds the adapter and rebuilds the
 * shared slider items. The refresh controls, onResume and the permission result cancel any task
 * held in locationTask before starting a new one.
 */
package org.valvilia.go.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.valvilia.go.APP;
import org.valvilia.go.R;
import org.valvilia.go.adapters.LocatorFeedAdapter;
import org.valvilia.go.asynchtasks.OfficeLocationLoader;
import org.valvilia.go.classes.LocationInfo;
import org.valvilia.go.classes.SharedData;
import org.valvilia.go.classes.SliderClass;
import org.valvilia.go.location.LocationService;

public class LocatorActivity extends AppCompatActivity {


    /**
     * Static handle to the most recently created instance, assigned in onCreate.
     */
    public static LocatorActivity instance;
    private boolean isTablet;
    Toolbar toolbar;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    ProgressBar progressBar;
    FloatingActionButton fab;
    /**
     * Null until a load succeeds; the same list object is later handed to the adapter, so each
     * reload refills it in place instead of replacing it.
     */
    private ArrayList<LocationInfo> locations;
    /**
     * loadingBar and progressBar are both looked up from R.id.progress, so they are the same view.
     */
    ProgressBar loadingBar;
    LocatorFeedAdapter adapter;
    /**
     * Fallback coordinates, used by requestLocationAndLoad and the permission result when a read
     * coordinate is zero.
     */
    double longitude, latitude,
            defaultLatitude = 0.3144, defaultLongitude = 32.5783;
    RelativeLayout refreshLayout;
    Button refreshButton;
    /**
     * The load in flight, kept so the next refresh or resume can cancel it before starting
     * another.
     */
    LocationLoadTask locationTask;

    @Override
    public void onBackPressed() {
        // Closes the screen outright, the same as the toolbar home arrow.
        this.finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locator);
        // Screen tracking is sent only when a MainActivity instance exists and the analytics
        // object is non-null.
        if (MainActivity.instance != null) {
            FirebaseAnalytics mFirebaseAnalytics = APP._instance.mFirebaseAnalytics;
            if (mFirebaseAnalytics != null) {
                mFirebaseAnalytics.setCurrentScreen(this, "BranchesList", "VIEW");
            }
        }
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_USE_LOGO);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setLogo(R.drawable.ic_logo);
        getSupportActionBar().setTitle("Acme Locator");
        toolbar.setTitleTextAppearance(this, R.style.MyTitleTextStyle);
        instance = this;

        isTablet = getResources().getBoolean(R.bool.isTablet);
        Display display = null;
        try {
            // If the window service lookup throws, the error is printed and display stays null.
            display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        } catch (Exception exception) {
            exception.printStackTrace();

        }
        recyclerView = findViewById(R.id.recycler_list);
        refreshLayout = findViewById(R.id.refresh_rel);
        refreshButton = findViewById(R.id.refreshbtn);
        refreshLayout.setVisibility(View.GONE);

        loadingBar = findViewById(R.id.progress);

        progressBar = findViewById(R.id.progress);
        int width;
        int height;
        //determine screen size
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        height = size.y;

        // Chooses item spacing: tablets, and phones larger than 720x1280 on both axes, get 10,
        // others 5; a 1080x1920 phone gets 10, while exactly 720x1280 gets 5 because both
        // comparisons are strict.
        if (isTablet) {

            RecyclerView.ItemDecoration itemDecoration = new SpacingDecoration(10);
            recyclerView.addItemDecoration(itemDecoration);
            height = height / 2;
        } else {
            if (width > 720 && height > 1280) {
                RecyclerView.ItemDecoration itemDecoration = new SpacingDecoration(10);
                recyclerView.addItemDecoration(itemDecoration);
                height = height / 2;
            } else {
                RecyclerView.ItemDecoration itemDecoration = new SpacingDecoration(5);
                recyclerView.addItemDecoration(itemDecoration);
                height = height / 2;
            }
        }
        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current coordinates go to the map as strings, so they can still be "0.0"
                // when no fix was read.
                Intent mapIntent = new Intent(LocatorActivity.this, MapActivity.class);
                mapIntent.putExtra(APP._instance.adfad()[38], "near");
                mapIntent.putExtra("lat", Double.toString(latitude));
                mapIntent.putExtra("longt", Double.toString(longitude));
                startActivity(mapIntent);
            }
        });
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        LocationService locationService = new LocationService(this);
        // Both branches read the coordinates the same way; any exception sets both to 0.0, which
        // later checks treat as no fix.
        if (locationService.waitForFix()) {
            try {
                longitude = locationService.getLongitude();
                latitude = locationService.getLatitude();
            } catch (Exception e) {
                e.printStackTrace();
                longitude = 0.0;
                latitude = 0.0;
            }

        } else {
            try {
                longitude = locationService.getLongitude();
                latitude = locationService.getLatitude();
            } catch (Exception e) {
                e.printStackTrace();
                longitude = 0.0;
                latitude = 0.0;
            }
        }
        // Location updates stop as soon as this single reading is taken.
        locationService.stopUsingLocation();
        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the error panel retries: it re-reads the location, and a non-zero pair
                // cancels any running load before starting a fresh one, while a zero coordinate
                // goes through requestLocationAndLoad.
                LocationService locationService = new LocationService(LocatorActivity.this);

                try {
                    longitude = locationService.getLongitude();
                    latitude = locationService.getLatitude();
                } catch (Exception e) {
                    e.printStackTrace();
                    longitude = 0.0;
                    latitude = 0.0;
                }
                locationService.stopUsingLocation();
                if (longitude != 0 && latitude != 0) {
                    if (locationTask != null) {
                        locationTask.cancel(true);
                        locationTask = new LocationLoadTask();
                        locationTask.execute();
                    } else {
                        locationTask = new LocationLoadTask();
                        locationTask.execute();
                    }
                } else {
                    requestLocationAndLoad();
                }
            }
        });
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same retry flow as the panel tap, started from the refresh button.
                LocationService locationService = new LocationService(LocatorActivity.this);

                try {
                    longitude = locationService.getLongitude();
                    latitude = locationService.getLatitude();
                } catch (Exception e) {
                    e.printStackTrace();
                    longitude = 0.0;
                    latitude = 0.0;
                }
                locationService.stopUsingLocation();
                if (longitude != 0 && latitude != 0) {
                    if (locationTask != null) {
                        locationTask.cancel(true);
                        locationTask = new LocationLoadTask();
                        locationTask.execute();
                    } else {
                        locationTask = new LocationLoadTask();
                        locationTask.execute();
                    }
                } else {
                    requestLocationAndLoad();
                }
            }
        });
        // On a fresh create locations is still null, so the button starts hidden; displayLocations
        // shows it once data arrives.
        if (locations == null || locations.isEmpty()) {
            fab.hide();

        } else {
            fab.show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_plain, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // The toolbar home arrow closes the screen, matching the back button.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 103 must match the request code passed in requestLocationAndLoad. The load starts
        // whether or not permission was granted, and a zero coordinate is replaced by the defaults.
        if (requestCode == 103) {
            if (longitude == 0 || latitude == 0) {
                longitude = defaultLongitude;
                latitude = defaultLatitude;
            }
            if (locationTask != null) {
                locationTask.cancel(true);
            }
            locationTask = new LocationLoadTask();
            locationTask.execute();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        // The location is re-read on every resume, so coming back from the permission dialog or
        // another screen updates the coordinates before any load.
        LocationService locationService = new LocationService(LocatorActivity.this);


        if (locationService.waitForFix()) {
            try {
                longitude = locationService.getLongitude();
                latitude = locationService.getLatitude();
            } catch (Exception e) {
                e.printStackTrace();
                longitude = 0.0;
                latitude = 0.0;
            }

        } else {
            try {
                longitude = locationService.getLongitude();
                latitude = locationService.getLatitude();
            } catch (Exception e) {
                e.printStackTrace();
                longitude = 0.0;
                latitude = 0.0;
            }
        }
        locationService.stopUsingLocation();
        // Data that is already loaded is only redisplayed; a fetch happens only when the list is
        // null or empty.
        if (locations != null && !locations.isEmpty()) {
            displayLocations();
        } else {
            if (longitude != 0 && latitude != 0) {
                if (locationTask != null) {
                    locationTask.cancel(true);
                    locationTask = new LocationLoadTask();
                    locationTask.execute();
                } else {
                    locationTask = new LocationLoadTask();
                    locationTask.execute();
                }
            } else {
                requestLocationAndLoad();
            }
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Permission is requested only when neither coarse nor fine location is granted, with code 103
     * so onRequestPermissionsResult handles the reply. Each shown caller arrives here with a zero
     * coordinate, so when permission is held the else branch swaps in the defaults and loads.
     */
    public void requestLocationAndLoad() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION},
                    103);
        } else {
            if (longitude == 0 || latitude == 0) {
                longitude = defaultLongitude;
                latitude = defaultLatitude;
                // This task is not stored in locationTask, so a later refresh does not cancel it.
                new LocationLoadTask().execute();
            }
        }
    }

    /**
     * Once an adapter exists, the visibility is restored and the adapter is notified, and the list
     * is neither re-sorted nor rebuilt. The first call sorts nearest first, attaches the adapter and refills the shared
     * slider items.
     */
    public void displayLocations() {
        // Later calls depend on LocationLoadTask having refilled locations in place, because the
        // adapter holds that same list.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            refreshLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            fab.show();
            progressBar.setVisibility(View.GONE);
        } else {
            ArrayList<LocationInfo> nearFirstList = this.locations;
            // Sorts in place with LocatorDistanceComparator at the current coordinates;
            // nearFirstList is the locations object itself, not a copy.
            Collections.sort(nearFirstList, new LocatorDistanceComparator(this, latitude, longitude));
            // The copy is needed because locations is cleared next; without it, clearing would
            // also empty the sorted data.
            ArrayList<LocationInfo> nearFirstArray = new ArrayList<LocationInfo>(nearFirstList);

            refreshLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            fab.show();
            progressBar.setVisibility(View.GONE);
            locations.clear();
            locations.addAll(nearFirstArray);
            adapter = new LocatorFeedAdapter(this, locations);
            recyclerView.setAdapter(adapter);
            // SharedData.sliderItems is shared outside this screen; it is emptied and rebuilt with
            // one entry per location, using the list index as the id string.
            SharedData.sliderItems.clear();
            for (int i = 0; i < locations.size(); i++) {
                // Latitude and longitude strings are parsed here, so a non-numeric value throws
                // NumberFormatException and stops the rebuild partway.
                SharedData.sliderItems.add(new SliderClass("" + i,
                        locations.get(i).getLocation(),
                        locations.get(i).getName() + " @" + locations.get(i).getAddress(),
                        "",
                        "",
                        "i",
                        Double.parseDouble(locations.get(i).getLatitude()),
                        Double.parseDouble(locations.get(i).getLongitude()),
                        0));
            }
        }
    }

    /**
     * Great-circle distance in kilometres between two points (haversine formula).
     */
    double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double hav = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.sin(dLon / 2) * Math.sin(dLon / 2) * Math.cos(radLat1) * Math.cos(radLat2);
        // This atan2 form equals 2·asin(√hav), scaled by the mean Earth radius of 6371 km; from
        // (0,0) to (1,0), dLat is 0.017453 rad, hav = sin²(0.0087266) ≈ 7.615e-5, atan2 gives
        // 0.0087266, and times 2 × 6371 that is about 111.2 km.
        return Math.atan2(Math.sqrt(hav), Math.sqrt(1 - hav)) * 2 * 6371;
    }

    /**
     * Fetches locations with OfficeLocationLoader on a background thread and hands the result to
     * the UI thread; a failure reaches onPostExecute as null rather than as an exception.
     */
    private class LocationLoadTask extends AsyncTask<Void, Void, List<LocationInfo>> {

        @Override
        protected List<LocationInfo> doInBackground(Void... voids) {
            OfficeLocationLoader locationLoader = new OfficeLocationLoader();
            List<LocationInfo> list = null;
            try {
                list = locationLoader.loadLocations(LocatorActivity.this);
            } catch (Exception e) {
                // Any loader exception is only printed, and the null result makes onPostExecute
                // show the retry panel.
                e.printStackTrace();
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<LocationInfo> locationInfos) {
            super.onPostExecute(locationInfos);
            // INVISIBLE rather than GONE, so the bar keeps its layout space.
            loadingBar.setVisibility(View.INVISIBLE);
            if (locationInfos != null) {
                if (locations == null) {
                    locations = new ArrayList<>();
                }
                locations.clear();
                // LocationInfo's natural order is applied first; displayLocations sorts by
                // distance only on its first call, so after the adapter exists, reloaded lists
                // keep this order.
                Collections.sort(locationInfos);
                locations.addAll(locationInfos);
                displayLocations();
            } else {
                // A null result shows the retry panel and leaves any earlier list untouched.
                refreshLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPreExecute() {
            loadingBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Item offsets in pixels: the first item gets only a 1-pixel bottom gap, and later items
     * alternate the side gap between left and right.
     */
    public class SpacingDecoration extends RecyclerView.ItemDecoration {
        private final int spacing;

        public SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // getChildAdapterPosition can return -1 for a view being removed, and -1 % 2 is -1 in
            // Java, so such a view takes the odd branch.
            int position = parent.getChildAdapterPosition(view);
            if (position == 0) {
                outRect.left = 0;
                outRect.right = 0;
                outRect.bottom = 1;
                outRect.top = 0;
            } else {
                // Integer division truncates: spacing 10 gives a side gap of 2 and a bottom gap of
                // 3, and spacing 5 gives 1 and 1; even positions get the left gap, odd ones the
                // right.
                if (position % 2 == 0) {
                    outRect.left = spacing / 4;
                    outRect.right = 0;
                    outRect.bottom = spacing / 3;
                    outRect.top = 0;
                } else {
                    outRect.left = 0;
                    outRect.right = spacing / 4;
                    outRect.bottom = spacing / 3;
                    outRect.top = 0;
                }
            }
        }
    }

}
