/*
 * Shows a map with markers for the places passed in the launching intent. The boolean extra
 * "multiple" picks the mode in both callbacks, and both read their data straight from the intent.
 * onCreate sets the window title in single mode and asks the map fragment for its map. onMapReady
 * then adds either one marker at zoom 15 or one marker for each entry of three parallel lists, and
 * centers the camera on the last of them at zoom 9.
 */
package rs.dornevia.for_family.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

import rs.dornevia.for_family.R;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {

    /**
     * Set only once the map is ready; before onMapReady runs it is null.
     */
    private GoogleMap mMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        // In multiple mode the "location" extra is a list rather than a string, so the title is
        // left as it is.
        if (!getIntent().getBooleanExtra("multiple", false)) {
            setTitle(getIntent().getStringExtra("location"));
        }

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives later through onMapReady on this activity.
        mapFragment.getMapAsync(this);
    }

    /**
     * Adds a marker for each location passed in the intent and moves the camera to it.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;


        LatLng lastLatLng = null;

        if (getIntent().getBooleanExtra("multiple", false)) {
            ArrayList<String> multipleLocation = (ArrayList<String>) getIntent().getSerializableExtra("location");
            ArrayList<Double> multipleLatitude = (ArrayList<Double>) getIntent().getSerializableExtra("latitude");
            ArrayList<Double> multipleLongitude = (ArrayList<Double>) getIntent().getSerializableExtra("longitude");

            // The three lists are parallel, so index i of each describes one marker. The loop runs
            // by the size of the location list, so the latitude and longitude lists need at least
            // that many entries.
            for (int i = 0; i < multipleLocation.size(); i++) {
                lastLatLng = new LatLng(multipleLatitude.get(i), multipleLongitude.get(i));
                mMap.addMarker(new MarkerOptions().position(lastLatLng).title(multipleLocation.get(i)));
            }

            // The camera centers on the last marker added, at a wider zoom than the single-place
            // view uses.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(lastLatLng, 9));
        } else {
            // A missing coordinate extra falls back to 0.
            double latitude = getIntent().getDoubleExtra("latitude", 0);
            double longitude = getIntent().getDoubleExtra("longitude", 0);
            LatLng location = new LatLng(latitude, longitude);
            mMap.addMarker(new MarkerOptions().position(location).title(getIntent().getStringExtra("location")));
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 15));
        }

    }
}
