/*
 * Builds a maps URL in onCreate, starts a VIEW intent for it and finishes at once, so nothing
 * stays on the back stack. GpsTracker supplies the start point.
 */
package cc.galvevel.tryfun.Activity;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cc.galvevel.tryfun.Classes.GpsTracker;

/**
 * Hands the route from the current fix to the place in "dlat"/"dlng" to the maps app, then
 * closes. Without a fix only the destination is sent.
 */
public class DistanceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        String url = "http://maps.google.com/maps?";
        Location location = new GpsTracker(this).getLocation();
        if (location != null) {
            // The trailing & separates saddr from daddr. Without a fix the query starts directly
            // at daddr.
            url += "saddr=" + location.getLatitude() + "," + location.getLongitude() + "&";
        }
        // Java string concatenation writes an absent extra as the text null.
        url += "daddr=" + bundle.getString("dlat") + "," + bundle.getString("dlng");
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        finish();
    }
}
