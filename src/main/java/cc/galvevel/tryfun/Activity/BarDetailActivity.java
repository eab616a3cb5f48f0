/*
 * Shows one place's details. onCreate first fills name, address, rating and a thumbnail from the
 * extras it was started with. It then works out the straight-line distance from one device
 * location fix. Last, it sends a Places details request by place id to fill phone, opening hours,
 * website and a two-column photo grid. The Volley reply arrives later and writes into fields and
 * views that onCreate already bound, so binding must come before display_detail. The progress
 * dialog is dismissed on success, parse failure, error and destroy.
 */
package cc.galvevel.tryfun.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cc.galvevel.tryfun.Adapter.RecyclerAdapter;
import cc.galvevel.tryfun.Classes.GpsTracker;
import cc.galvevel.tryfun.R;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BarDetailActivity extends AppCompatActivity {
    TextView titlename,Brdistance,Brrating,Brcontact,brtimeopen,brwebsite;
    ImageView Brimage,Closearrow;
    RecyclerView brgrid;
    TextView Braddress;
    String title,address,photo;
    Button Bdirection;
    /**
     * placeid starts empty so that, with no extras, the details request is skipped; contact keeps
     * "Not Available" when the reply has no phone number.
     */
    String placeid = "",contact = "Not Available";
    Location location;
    ProgressDialog pd;
    /**
     * Fallback hours in hhmm form, which getTime shows as "09:00 AM" and "09:00 PM".
     */
    String opening_hours = "",timeopen = "0900",timeclose = "2100";
    /**
     * totaldistance stays 0.0 when there is no location fix, so the view then reads "0.00 Km".
     */
    Double dlat = 0.0,dlng = 0.0,totaldistance = 0.0;
    /**
     * Shared list of photo references from the details reply; it is the grid adapter's data.
     */
    ArrayList<String> imagelist = new ArrayList<>();
    String website = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bar_detail);

        Braddress = (TextView)findViewById(R.id.braddress);
        Brimage = (ImageView)findViewById(R.id.brimage);
        titlename = (TextView)findViewById(R.id.titlename);
        Brdistance = (TextView)findViewById(R.id.brdistance);
        Brrating = (TextView)findViewById(R.id.brrating);
        Brcontact  = (TextView)findViewById(R.id.brcontact);
        Bdirection = (Button)findViewById(R.id.bdirection);
        brtimeopen = (TextView)findViewById(R.id.brtimeopen);
        brwebsite = (TextView)findViewById(R.id.brwebsite);
        brgrid = (RecyclerView)findViewById(R.id.brgrid);

        // The user cannot cancel the dialog, so every way out of the request dismisses it in code.
        pd = new ProgressDialog(this,R.style.MyTheme);
        pd.setCancelable(false);
        pd.setIndeterminateDrawable(getResources().getDrawable(R.drawable.custom_prgress));
        Closearrow = (ImageView)findViewById(R.id.closearrow);
        Closearrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            address = bundle.getString("address");
            photo = bundle.getString("photo_ref");
            title = bundle.getString("name");
            // The coordinates arrive as strings and are parsed here; Double.parseDouble throws on
            // a null or non-numeric extra.
            dlat = Double.parseDouble(bundle.getString("lat"));
            dlng = Double.parseDouble(bundle.getString("lng"));
            placeid = bundle.getString("placeid");

            titlename.setText(title);
            titlename.setSelected(true);
            Braddress.setText(address);
            Brrating.setText(bundle.getString("rating"));
            // The thumbnail comes from the Places photo endpoint for the passed photo reference,
            // capped at 120 pixels wide, and Glide loads it asynchronously.
            String url = "https://maps.googleapis.com/maps/api/place/photo?maxwidth=120&photoreference="+photo+"&key=YOUR_PLACES_API_KEY";
            Glide.with(this).load(url).into(Brimage);
        }

        // The distance is computed once from a single fix and is not refreshed if the device
        // moves.
        GpsTracker tracker = new GpsTracker(this);
        location = tracker.getLocation();
        if(location != null){
            Double lat = location.getLatitude();
            Double lng = location.getLongitude();

            Log.d("mlat",""+lat);
            Log.d("mlng",""+lng);
            Log.d("dlat",""+dlat);
            Log.d("dlng",""+dlng);

            // The device position goes first and the place second; cos(theta) is even, so swapping
            // them gives the same kilometres.
            totaldistance =  distance(lat,lng,dlat,dlng);
        }
        // %.2f rounds to two decimals, so 3.14159 is shown as "3.14 Km".
        Brdistance.setText(String.format("%.2f", totaldistance)+" Km");

        // The details request is sent only when a place id was supplied.
        if(! placeid.equalsIgnoreCase("")){
            display_detail(placeid);
        }

        Bdirection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                Intent intent = new Intent(BarDetailActivity.this,DistanceActivity.class);
                // Coordinates are sent as strings under dlat and dlng, the same string form this
                // screen receives them in.
                bundle.putString("dlat",dlat.toString());
                bundle.putString("dlng",dlng.toString());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the dialog in case the request is still pending when the screen goes away.
        pd.dismiss();
    }

    // Great-circle distance by the spherical law of cosines, in kilometres
    private double distance(double lat1, double lon1, double lat2, double lon2) {
        double theta = lon1 - lon2;
        // Cosine of the central angle between the two points; acos turns it into the angle.
        // Identical points give 1, so acos gives 0 and the distance is 0.
        double dist = Math.sin(deg2rad(lat1))
                * Math.sin(deg2rad(lat2))
                + Math.cos(deg2rad(lat1))
                * Math.cos(deg2rad(lat2))
                * Math.cos(deg2rad(theta));

        dist = Math.acos(dist);
        dist = rad2deg(dist);
        // One degree of arc is 60 nautical miles, a nautical mile is 1.1515 statute miles and a
        // statute mile 1.609344 km. So 1° gives 111.19 km.
        dist = dist * 60 * 1.1515 * 1.609344;
        return (dist);
    }

    private double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    private double rad2deg(double rad) {
        return (rad * 180 / Math.PI);
    }

    /**
     * Volley delivers both listeners on the main thread, so they can write to views directly; a
     * new queue is made on each call.
     */
    public void display_detail(String placeid){
        pd.show();
        final RequestQueue requestQueue = Volley.newRequestQueue(this);
        String url = "https://maps.googleapis.com/maps/api/place/details/json?placeid="+placeid+"&sensor=true&key=YOUR_PLACES_API_KEY";

        final JsonObjectRequest jor =  new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("caplacede",response.toString());
                // The dialog is dismissed before parsing so it closes even when parsing then
                // fails; the catch dismisses it again.
                pd.dismiss();
                try {
                    JSONObject jobject = new JSONObject(response.toString());
                    JSONObject result = jobject.getJSONObject("result");
                    if(result.has("international_phone_number")){
                        contact = result.getString("international_phone_number");
                    }
                    if(result.has("opening_hours")){
                        // opening_hours is read as a string and parsed again as an object to reach
                        // its periods array.
                        opening_hours = result.getString("opening_hours");
                        JSONObject openingobject = new JSONObject(opening_hours);
                        JSONArray perioday = openingobject.getJSONArray("periods");
                        // Only the first period is used, so for a place whose hours change by day
                        // the times shown are those of that entry.
                        JSONObject khaliobject = perioday.getJSONObject(0);

                        JSONObject openobject = khaliobject.getJSONObject("open");
                        timeopen = openobject.getString("time");

                        // When the first period has no close entry, the close time falls back to
                        // 2100.
                        if(khaliobject.has("close")){
                            JSONObject closeobject = khaliobject.getJSONObject("close");
                            timeclose = closeobject.getString("time");
                        }else{
                            timeclose = "2100";
                        }

                        Log.d("timeclose",timeclose);

                        // Parsing to int drops leading zeros (0930 becomes 930), and getTime pads
                        // them back to "09:30 AM". The view is set only when opening_hours is
                        // present; otherwise it keeps the layout's text.
                        brtimeopen.setText(getTime(Integer.parseInt(timeopen))+" to "+getTime(Integer.parseInt(timeclose)));
                    }
                    // Set on every successful parse, showing "Not Available" when no number was
                    // found.
                    Brcontact.setText(contact);
                    if(result.has("photos")){
                        JSONArray photoarray = result.getJSONArray("photos");
                        for(int i=0; i<photoarray.length(); i++){
                            JSONObject pobject = photoarray.getJSONObject(i);
                            String image_url = pobject.getString("photo_reference");
                            // References are added to the shared list in reply order.
                            imagelist.add(image_url);
                        }
                        // The grid gets its two-column layout and adapter only when the reply has
                        // photos.
                        brgrid.setLayoutManager(new GridLayoutManager(BarDetailActivity.this,2));
                        brgrid.setAdapter(new RecyclerAdapter(BarDetailActivity.this,imagelist));
                    }
                    if(result.has("website")){
                        website = result.getString("website");
                    }else{
                        website = "Not Available";
                    }
                    // Set on every successful parse; a reply without a website shows "Not
                    // Available".
                    brwebsite.setText(website);

                } catch (JSONException e) {
                    e.printStackTrace();
                    pd.dismiss();
                }
            }
        }, new Response.ErrorListener(){

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error","Errr"+error.getMessage());
                pd.dismiss();
            }
        });
        // 5000 ms initial timeout, at most one retry, backoff multiplier 1.0. Volley grows the
        // timeout by the multiplier on retry, so the retry waits 10000 ms.
        jor.setRetryPolicy(new DefaultRetryPolicy(5000,1,1.0f));

        requestQueue.add(jor);
    }

    /**
     * Turns a 24-hour hhmm integer into "hh:mm a": 900 becomes "0900" and then "09:00 AM". It is
     * parsed as 24-hour HHmm, so 1730 gives "05:30 PM" and 1200 "12:00 PM".
     */
    public String getTime(int time){
        Date datetime = null;
        try {
            datetime = new SimpleDateFormat("HHmm").parse((String.format("%04d", time)));

        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
        return sdf.format(datetime);
    }
}
