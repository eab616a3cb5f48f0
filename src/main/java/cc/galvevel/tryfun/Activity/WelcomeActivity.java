/*
 * Builds the start screen from activity_welcome and checks location access each time it is
 * created. onClick turns the clicked layout's id into a category code and sends it to HomeActivity
 * under the key "position". If fine location is not granted, requestPermission asks for it, and
 * the answer arrives in onRequestPermissionsResult; a grant restarts this screen. Apart from that,
 * if the GPS provider is off, showSettingsAlert shows a dialog that either opens location settings
 * or closes the screen.
 */
package cc.galvevel.tryfun.Activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cc.galvevel.tryfun.Adapter.WelcomeAdapter;
import cc.galvevel.tryfun.R;

/**
 * Start screen with six category buttons. A click opens HomeActivity with a category code from 1
 * to 6. Without the fine location permission it also asks for it.
 */
public class WelcomeActivity extends AppCompatActivity implements View.OnClickListener {
    LinearLayout bar_btn, lqure_btn, club_btn, cafe_btn, louge_btn, btn_resturent;
    /**
     * Category code of the last click, starting at 0; as a field it keeps its value between
     * clicks.
     */
    int postion=0;
    LocationManager locationManager;
    GridView gridView;
    WelcomeAdapter welcomeAdapter;


    int[] image={
            R.drawable.bars,
            R.drawable.cafe,
            R.drawable.club,
            R.drawable.liquor,
            R.drawable.lounge,
            R.drawable.restaurant
    };

    /**
     * Tags the permission request so onRequestPermissionsResult can match the reply; both sides
     * must use this same constant.
     */
    private static final int PERMISSION_REQUEST_CODE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        bar_btn = (LinearLayout) findViewById(R.id.btn_bar);
        lqure_btn = (LinearLayout) findViewById(R.id.btn_liquor);
        club_btn = (LinearLayout) findViewById(R.id.btn_club);
        cafe_btn = (LinearLayout) findViewById(R.id.btn_cafe);
        louge_btn = (LinearLayout) findViewById(R.id.btn_lounge);
        btn_resturent = (LinearLayout) findViewById(R.id.btn_restaurant);


                // All six layouts share this activity as their listener, and onClick tells them
                // apart by view id.
                bar_btn.setOnClickListener(this);
                lqure_btn.setOnClickListener(this);
                club_btn.setOnClickListener(this);
                cafe_btn.setOnClickListener(this);
                louge_btn.setOnClickListener(this);
                btn_resturent.setOnClickListener(this);

        //GPS Permission
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The request is asynchronous, so onCreate goes on to the GPS check while the dialog
            // is pending, and the outcome arrives later in onRequestPermissionsResult.
            requestPermission();
        }
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // This checks only whether the GPS provider is switched on, which is separate from the
        // permission, so both prompts can appear on the same launch.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showSettingsAlert();
        }

    }

    @Override
    public void onClick(View v) {
        // Mapping: bar 1, liquor 2, club 3, cafe 4, lounge 5, restaurant 6; for example, tapping
        // btn_cafe sets 4, and HomeActivity receives position = 4.
        switch (v.getId()) {
            case R.id.btn_bar:
                postion = 1;
                break;
            case R.id.btn_liquor:
                postion = 2;
                break;
            case R.id.btn_club:
                postion = 3;
                break;
            case R.id.btn_cafe:
                postion = 4;
                break;
            case R.id.btn_lounge:
                postion = 5;
                break;
            case R.id.btn_restaurant:
                postion = 6;
                break;
        }

        // The zero guard stops a launch until some case has set a code.
        if (postion != 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("position", postion);

            Intent intent = new Intent(WelcomeActivity.this,
                    HomeActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @TargetApi(23)
    private void requestPermission() {

        // When a rationale is due, the toast explains why before the permission dialog opens.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION) ) {
            Toast.makeText(this, "GPS permission allows us to access location data.So we can Show your Location on map", Toast.LENGTH_LONG).show();
        }
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION }, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:

                // An interrupted request can return empty arrays, so the length is checked before
                // index 0 is read.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("Permission", "accepted");
                    // On a grant the activity starts a fresh copy of itself and finishes this one,
                    // so onCreate runs again with the permission in place.
                    Intent i = new Intent(WelcomeActivity.this, WelcomeActivity.class);
                    startActivity(i);
                    finish();

                } else {
                    // A denial only logs; the next onCreate finds the permission still missing and
                    // asks again.
                    Log.d("Permission", "denied");
                }
                break;
        }
        Log.d("Permission", "Outer");
    }

    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        // Because the dialog cannot be cancelled, the back key or a tap outside cannot dismiss it,
        // and the user must pick one of the two buttons.
        alertDialog.setCancelable(false);
        alertDialog.setTitle("GPS is settings");
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the system location settings over this screen; the GPS check lives only in
                // onCreate, so it runs again only when the activity is recreated.
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });

        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // Cancel closes the start screen entirely rather than continuing without GPS.
                finish();
            }
        });

        alertDialog.show();
    }
}
