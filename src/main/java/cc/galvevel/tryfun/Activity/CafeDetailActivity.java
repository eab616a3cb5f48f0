/*
 * Shows one cafe's details. onCreate fills name, address, rating and a thumbnail from the extras
 * CafeActivity set. It then works out the distance from the current location fix and sends a
 * Places details request by place id for phone, opening hours and the first review. The Volley
 * reply writes into fields and views bound in onCreate, so binding must come before
 * display_detail. Opening times fall back to 0900 and 2100 when the reply gives none, and the
 * direction button passes the destination coordinates to DistanceActivity as strings.
 */
package cc.galvevel.tryfun.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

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
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CafeDetailActivity extends AppCompatActivity {
    TextView titlename,Cfdistance,Cfrating,Cfreview,Cfcontact,Cftimeopen;
    ImageView Cfimage,Closearrow;
    TextView Cfaddress;
    /**
     * placeid starts empty so that the details request is skipped when no extras arrive.
     */
    String title,address,photo,placeid = "";
    String contact = "Not Available";
    Location location;
    ProgressDialog pd;
    Button Cdirection;
    /**
     * Default hours; if the first period has no close entry, timeclose keeps 2100.
     */
    String opening_hours = "",timeopen = "0900",timeclose = "2100";
    Double dlat = 0.0,dlng = 0.0,totaldistance = 0.0;
    /**
     * crating holds the rating text from the extras, which CafeActivity sets to "0" for unrated
     * places; reviewstr holds the text shown in the review view.
     */
    String crating = "0",reviewstr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cafe_detail);
        Cfaddress = (TextView)findViewById(R.id.cfaddress);
        Cfimage = (ImageView)findViewById(R.id.cafeimage);
        titlename = (TextView)findViewById(R.id.titlename);
        Cfdistance = (TextView)findViewById(R.id.cfdistance);
        Cfcontact = (TextView)findViewById(R.id.cfcontact);
        Cfrating = (TextView)findViewById(R.id.cfrating);
        Cftimeopen = (TextView)findViewById(R.id.cftimeopen);
        Cfreview = (TextView)findViewById(R.id.cfreview);
        Closearrow = (ImageView)findViewById(R.id.closearrow);
        Cdirection = (Button)findViewById(R.id.cdirection);

        Closearrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The user cannot cancel the dialog, so each outcome of the request dismisses it in code.
        pd = new ProgressDialog(this,R.style.MyTheme);
        pd.setCancelable(false);
        pd.setIndeterminateDrawable(getResources().getDrawable(R.drawable.custom_prgress));


        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            address = bundle.getString("address");
            photo = bundle.getString("photo_ref");
            title = bundle.getString("name");
            // The coordinates come as strings; Double.parseDouble throws on a null or non-numeric
            // extra.
            dlat = Double.parseDouble(bundle.getString("lat"));
            dlng = Double.parseDouble(bundle.getString("lng"));
            placeid = bundle.getString("placeid");
            // Read under the key crating, which CafeActivity writes.
            crating = bundle.getString("crating");

            titlename.setText(title);
            titlename.setSelected(true);
            Cfaddress.setText(address);
            Cfrating.setText(crating);

            // Thumbnail from the Places photo endpoint, capped at 120 pixels wide, loaded
            // asynchronously by Glide.
            String url = "https://maps.googleapis.com/maps/api/place/photo?maxwidth=120&photoreference="+photo+"&key=YOUR_PLACES_API_KEY";
            Glide.with(this).load(url).into(Cfimage);
        }

        // The distance is computed once from a single fix and is not refreshed afterwards.
        GpsTracker tracker = new GpsTracker(this);
        location = tracker.getLocation();
        if(location != null){
            Double lat = location.getLatitude();
            Double lng = location.getLongitude();

            Log.d("mlat",""+lat);
            Log.d("mlng",""+lng);
            Log.d("dlat",""+dlat);
            Log.d("dlng",""+dlng);

            totaldistance =  distance(lat,lng,dlat,dlng);
        }
        // With no location fix totaldistance stays 0.0 and the view shows "0.00 Km"; with a
        // distance of 12.345 it shows "12.35 Km".
        Cfdistance.setText(String.format("%.2f", totaldistance)+" Km");

        // The details request is sent only when a place id was supplied.
        if(! placeid.equalsIgnoreCase("")){
            display_detail(placeid);
        }

        Cdirection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                Intent intent = new Intent(CafeDetailActivity.this,DistanceActivity.class);
                // The destination is passed as strings under dlat and dlng.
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
        // Cosine of the central angle between the two points; acos turns it into the angle, and
        // equal points give an angle of 0.
        double dist = Math.sin(deg2rad(lat1))
                * Math.sin(deg2rad(lat2))
                + Math.cos(deg2rad(lat1))
                * Math.cos(deg2rad(lat2))
                * Math.cos(deg2rad(theta));

        dist = Math.acos(dist);
        dist = rad2deg(dist);
        // 60 nautical miles per degree of arc times 1.1515 statute miles per nautical mile, times
        // 1.609344 km per statute mile. For example, 2° gives 222.38 km.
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
     * Volley runs both listeners on the main thread, so they write to views directly; a new queue
     * is made on each call.
     */
    public void display_detail(String placeid){
        pd.show();
        final RequestQueue requestQueue = Volley.newRequestQueue(this);
        String url = "https://maps.googleapis.com/maps/api/place/details/json?placeid="+placeid+"&sensor=true&key=YOUR_PLACES_API_KEY";

        final JsonObjectRequest jor =  new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("caplacede",response.toString());
                // Dismissed before parsing so the dialog closes even when parsing fails; the catch
                // dismisses it again.
                pd.dismiss();
                try {
                    JSONObject jobject = new JSONObject(response.toString());
                    JSONObject result = jobject.getJSONObject("result");
                    if(result.has("international_phone_number")){
                        contact = result.getString("international_phone_number");
                    }
                    if(result.has("opening_hours")){
                        // Read as a string and parsed again as an object to reach the periods
                        // array.
                        opening_hours = result.getString("opening_hours");
                        JSONObject openingobject = new JSONObject(opening_hours);
                        JSONArray perioday = openingobject.getJSONArray("periods");
                        // Only the first period's times are shown, whatever the other days' hours
                        // are.
                        JSONObject khaliobject = perioday.getJSONObject(0);

                        JSONObject openobject = khaliobject.getJSONObject("open");
                        timeopen = openobject.getString("time");

                        if(khaliobject.has("close")){
                            JSONObject closeobject = khaliobject.getJSONObject("close");
                            timeclose = closeobject.getString("time");
                        }

                        Log.d("timeclose",timeclose);

                    }
                    // This runs whether or not opening_hours was present. Without it, the defaults
                    // show as "09:00 AM to 09:00 PM".
                    Cftimeopen.setText(getTime(Integer.parseInt(timeopen))+" to "+getTime(Integer.parseInt(timeclose)));
                    // Shows the phone number, or "Not Available" when the reply had none.
                    Cfcontact.setText(contact);

                    // Only the first review's text is used. Without a reviews key the view shows
                    // "No Data Found". An empty array makes getJSONObject(0) throw, and the catch
                    // then leaves the review view unchanged.
                    if(result.has("reviews")){
                        JSONArray rarray = result.getJSONArray("reviews");
                        JSONObject rdata = rarray.getJSONObject(0);
                        reviewstr = rdata.getString("text");
                    }else{
                        reviewstr = "No Data Found";
                    }

                    Cfreview.setText(reviewstr);
                } catch (JSONException e) {
                    e.printStackTrace();
                    pd.dismiss();
                }
            }
        }, new Response.ErrorListener(){

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Errr","Errr"+error.getMessage());
                pd.dismiss();
            }
        });
        // 5000 ms initial timeout, at most one retry, backoff multiplier 1.0.
        jor.setRetryPolicy(new DefaultRetryPolicy(5000,1,1.0f));

        requestQueue.add(jor);
    }

    /**
     * Formats a 24-hour hhmm integer for display. %04d restores leading zeros, so 900 becomes
     * "0900" and then "09:00 AM". HH takes 24-hour hours, giving "09:00 PM" for 2100.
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
