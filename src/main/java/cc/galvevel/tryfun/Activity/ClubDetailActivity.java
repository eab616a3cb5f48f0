/*
 * Shows the details of one venue whose name, address, rating, photo reference, coordinates and
 * place id arrive as intent extras, and fills the header views from them. It computes the distance
 * between the current GPS fix and the venue's coordinates. If a place id was given, it requests
 * the place details with Volley and, in the response callback, fills the phone, opening hours, a
 * two-column photo grid and one review. The progress dialog is shown only while that request runs
 * and is dismissed in every callback and in onDestroy. The direction button hands the venue
 * coordinates to DistanceActivity.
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

public class ClubDetailActivity extends AppCompatActivity {
    TextView Claddress, titlename;
    ImageView Climage,Closearrow;
    TextView Cldistance, Clrating, clreview, clruntime,Clcontact;
    Button Clubdirection;
    RecyclerView clgrid;
    /**
     * These defaults show when the details response lacks a field: "Not Available" for the phone
     * and "2100" for a closing time. An empty placeid means no details request is made.
     */
    String address, photo, title,placeid="",contact="Not Available",opening_hours="",timeclose="2100",timeopen="0900";
    ProgressDialog pd;
    Location location;
    /**
     * dlat and dlng stay 0.0 when there are no extras, and totaldistance stays 0.0 when there is
     * no GPS fix, so the label then reads "0.00 Km".
     */
    Double dlat=0.0,dlng=0.0,totaldistance=0.0;
    /**
     * Photo references from the details response are appended here and handed to the grid adapter.
     */
    ArrayList<String> imagelist=new ArrayList<>();
    String reviewstr="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_detail);
        Claddress = (TextView) findViewById(R.id.claddress);
        Climage = (ImageView) findViewById(R.id.climage);
        titlename = (TextView) findViewById(R.id.titlename);
        Cldistance = (TextView) findViewById(R.id.cldistance);
        Clrating = (TextView) findViewById(R.id.clrating);
        clreview = (TextView) findViewById(R.id.clreview);
        clruntime= (TextView) findViewById(R.id.clruntime);
        Clubdirection= (Button) findViewById(R.id.clubdirection);
        Clcontact= (TextView) findViewById(R.id.clcontact);
        Closearrow= (ImageView) findViewById(R.id.closearrow);
        clgrid= (RecyclerView) findViewById(R.id.clgrid);

        // The dialog cannot be cancelled by the user, so only the request callbacks or onDestroy
        // close it.
        pd=new ProgressDialog(this,R.style.MyTheme);
        pd.setCancelable(false);
        pd.setIndeterminateDrawable(this.getResources()
                .getDrawable(R.drawable.custom_prgress));
        Closearrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            address = bundle.getString("address");
            photo = bundle.getString("photo_ref");
            title = bundle.getString("name");
            // The extras carry the coordinates as strings, and parseDouble throws on a missing or
            // non-numeric value.
            dlat= Double.parseDouble(bundle.getString("lat"));
            dlng= Double.parseDouble(bundle.getString("lng"));
            placeid=bundle.getString("placeid");
            titlename.setText(title);
            titlename.setSelected(true);
            Claddress.setText(address);
            Clrating.setText(bundle.getString("rating"));
            // The photo reference from the extras is put into the photo endpoint URL with a
            // maximum width of 120 pixels, and Glide loads that URL into the header image.
            String geturl="https://maps.googleapis.com/maps/api/place/photo?maxwidth=120&photoreference="+photo+"&key=YOUR_API_KEY";
            Glide.with(this).load(geturl).into(Climage);
        }
        GpsTracker gTracker;
        gTracker=new GpsTracker(this);
        // getLocation can return null when there is no fix, and in that case the distance is not
        // computed.
        location=gTracker.getLocation();
        if(location!=null) {
            Double lat = location.getLatitude();
            Double lng =location.getLongitude();
            Log.d("mlat",""+lat);
            Log.d("mlng",""+lng);
            Log.d("dlat",""+dlat);
            Log.d("dlng",""+dlng);
            totaldistance = distance(lat, lng, dlat, dlng);
        }
        // The distance is formatted to two decimals, so 3.4567 reads as "3.46 Km".
        Cldistance.setText(String.format("%.2f",totaldistance)+" Km");
        // The details request is only made when the extras supplied a non-empty place id.
        if (!placeid.equalsIgnoreCase("")){
            display_detail(placeid);
        }

        Clubdirection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle1 = new Bundle();
                Intent cgotoclub = new Intent(ClubDetailActivity.this, DistanceActivity.class);
                // The coordinates are passed as strings under the keys "dlat" and "dlng".
                bundle1.putString("dlat", dlat.toString());
                bundle1.putString("dlng", dlng.toString());

                cgotoclub.putExtras(bundle1);
                startActivity(cgotoclub);
            }
        });




    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed here so that it does not stay attached to a window after the
        // activity ends.
        pd.dismiss();
    }

    /**
     * Spherical law of cosines: the central angle in degrees is scaled by 60 * 1.1515 * 1.609344,
     * so one degree of arc gives 111.19 km.
     */
    private double distance(double lat1, double lon1, double lat2, double lon2) {
        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        // For identical points the sum is 1, acos gives 0, and the distance is 0 km.
        dist = Math.acos(dist);
        dist = rad2deg(dist);
        dist = dist * 60 * 1.1515 * 1.609344;
        return (dist);
    }

    /**
     * For example, 180 degrees gives π radians.
     */
    private double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    private double rad2deg(double rad) {
        return (rad * 180 / Math.PI);
    }


    /**
     * Shows the dialog, builds the details URL for the place id and queues a GET request on a new
     * RequestQueue. The response listener parses the JSON and updates the views. The error
     * listener only logs and closes the dialog, so the views keep the values set from the extras.
     */
    public void display_detail(String placeid) {
        //Here we are generating url for requesting
        pd.show();

        RequestQueue requestQueue ;
        requestQueue = Volley.newRequestQueue(this);
        String detailurl="https://maps.googleapis.com/maps/api/place/details/json?placeid="+placeid+"&sensor=true&key=YOUR_API_KEY";
        JsonObjectRequest jor = new JsonObjectRequest(Request.Method.GET, detailurl, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("caplacede", response.toString());
                        pd.dismiss();
                        try {
                            // The response is parsed again from its text, and "result" must exist;
                            // otherwise a JSONException sends control to the catch block with no
                            // view updated.
                            JSONObject jobject = new JSONObject(response.toString());
                            JSONObject result = jobject.getJSONObject("result");
                            if (result.has("international_phone_number")){
                                contact= result.getString("international_phone_number");
                            }
                            // Without "opening_hours" the hours keep their earlier text. A period
                            // without close keeps the 2100 default.
                            if (result.has("opening_hours")){
                                // The "opening_hours" object is read as its JSON text and parsed
                                // back into an object to reach "periods".
                                opening_hours=result.getString("opening_hours");
                                JSONObject obhrs= new JSONObject(opening_hours);
                                JSONArray perarr=obhrs.getJSONArray("periods");
                                // Only the first period is used, and its open time becomes
                                // timeopen.
                                JSONObject khaliob=perarr.getJSONObject(0);
                                JSONObject openob=khaliob.getJSONObject("open");
                                timeopen=openob.getString("time");
                                if (khaliob.has("close")){
                                    JSONObject closeob=khaliob.getJSONObject("close");
                                    timeclose=closeob.getString("time");
                                }
                                Log.d("timeclose",timeclose);
                                // For example, an open time of "0900" and a close time of "2100"
                                // display as "09:00 AM to 09:00 PM".
                                clruntime.setText(getTime(Integer.parseInt(timeopen))+" to "+getTime(Integer.parseInt(timeclose)));
                            }
                            // The contact text is set whether or not a phone number came back, so
                            // the default text shows when it is absent.
                            Clcontact.setText(contact);
                            if (result.has("photos")){
                                JSONArray photoarray=result.getJSONArray("photos");
                                // Each photo_reference is appended in the order the response lists
                                // it.
                                for (int i = 0; i < photoarray.length(); i++) {
                                    String image_url = photoarray.getJSONObject(i).getString("photo_reference");
                                    imagelist.add(image_url);
                                }
                                clgrid.setLayoutManager(new GridLayoutManager(ClubDetailActivity.this, 2));
                                clgrid.setAdapter(new RecyclerAdapter(ClubDetailActivity.this, imagelist));
                            }
                            if (result.has("reviews")){
                                // Only the text of the first review is shown.
                                JSONObject rdata=result.getJSONArray("reviews").getJSONObject(0);
                                reviewstr=rdata.getString("text");
                            }
                            else {
                                reviewstr="No Data Found";
                            }

                            clreview.setText(reviewstr);

                        } catch (JSONException e) {
                            // On a parse failure, views set before the failing step keep their new
                            // values and later ones are left unchanged.
                            e.printStackTrace();
                            pd.dismiss();

                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Errr", "Errr" + error.getMessage());
                        pd.dismiss();

                    }
                });

        // 5000 ms timeout, one retry, and a backoff multiplier of 1.0, so the retry gets 10000 ms.
        jor.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f ));
        requestQueue.add(jor);
    }

    /**
     * Turns a 24-hour time given as an HHmm number into 12-hour text with an AM or PM marker.
     */
    public String  getTime(int time){
        Date date = null;
        try {
            // "%04d" restores the four digits "HHmm" expects; for example 930 becomes "0930". The
            // hours are 24-hour, so 2100 reads as 21:00.
            date = new SimpleDateFormat("HHmm").parse(String.format("%04d",time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // For example, 1330 parsed as 13:30 formats as "01:30 PM".
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
        return sdf.format(date);
    }

}
