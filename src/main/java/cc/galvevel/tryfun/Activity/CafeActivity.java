/*
 * Lists cafes near the device. onCreate takes one location fix and, only if there is one, calls
 * displaycafe with it. displaycafe sends a Places nearby search limited to type cafe within 30000
 * m, turns each result into a CafeModel in calist, and binds the list to a CafeAdapter. Tapping a
 * row puts that model's name, address, photo reference, coordinates, place id and rating into
 * extras and opens CafeDetailActivity, which reads them under the same keys. The progress dialog
 * covers the request and is dismissed on success, parse failure, error and destroy.
 */
package cc.galvevel.tryfun.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.galvevel.tryfun.Adapter.CafeAdapter;
import cc.galvevel.tryfun.Classes.CafeModel;
import cc.galvevel.tryfun.Classes.GpsTracker;
import cc.galvevel.tryfun.R;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CafeActivity extends AppCompatActivity {
    ListView CafelistView;
    /**
     * Filled from the search reply and backing the adapter; the click handler reads items back
     * from the adapter by position.
     */
    ArrayList<CafeModel> calist = new ArrayList<>();
    TextView Titled;
    ImageView Back_btn;
    CafeAdapter cafeAdapter;
    ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cafe);
        CafelistView = (ListView)findViewById(R.id.cafelistView);
        Back_btn = (ImageView)findViewById(R.id.backarrow);
        Titled = (TextView)findViewById(R.id.titles);
        Titled.setText("Cafe");

        // The user cannot cancel the dialog, so each outcome of the request dismisses it in code.
        pd = new ProgressDialog(this,R.style.MyTheme);
        pd.setCancelable(false);
        pd.setIndeterminateDrawable(getResources().getDrawable(R.drawable.custom_prgress));

        Back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        GpsTracker tracker = new GpsTracker(this);
        Location location = tracker.getLocation();
        // Without a fix no request is sent, the dialog is never shown and the list stays empty.
        if(location != null){
            Double lat = location.getLatitude();
            Double lng = location.getLongitude();

            Log.d("mlat",""+lat);
            Log.d("mlng",""+lng);
            displaycafe(lat,lng);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pd.dismiss();
    }

    public void displaycafe(Double lat, Double lng){
        pd.show();
        final RequestQueue requestQueue = Volley.newRequestQueue(this);
        // The radius is in metres, so 30000 is 30 km; the coordinates are joined in with Double's
        // string form.
        String url = "https://maps.googleapis.com/maps/api/place/search/json?location="+lat+","+lng+"&radius=30000&types=cafe&sensor=true&key=YOUR_PLACES_API_KEY";

        final JsonObjectRequest jor =  new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("Barresponse",response.toString());
                // The dialog is dismissed before parsing so it closes even when parsing fails; the
                // catch dismisses it again.
                pd.dismiss();
                try {
                    JSONArray parray = null;
                    // These locals are declared outside the loop, so a value not reassigned in a
                    // pass keeps the previous result's value; parray and photo_reference are reset
                    // at the top of each pass.
                    String photo_reference = "",width= "",height = "",address,placeid,rating,name,image,lat = "",lng = "";
                    JSONObject jsonObject = new JSONObject(response.toString());
                    JSONArray jsonArray = jsonObject.getJSONArray("results");
                    for(int i =0; i< jsonArray.length(); i++){
                        JSONObject jreal = jsonArray.getJSONObject(i);
                        // A place without photos gets none, not the previous place's.
                        parray = null; photo_reference = "";
                        if(jreal.has("photos")){
                            parray = jreal.getJSONArray("photos");
                        }
                        Log.d("icon",jreal.getString("icon"));
                        Log.d("name",jreal.getString("name"));
                        if(parray != null){
                            // Each pass overwrites the photo fields, so a place with three photos
                            // keeps the third photo's reference, width and height.
                            for(int j = 0; j < parray.length(); j++){
                                JSONObject preal = parray.getJSONObject(j);
                                photo_reference = preal.getString("photo_reference");
                                Log.d("photo_reference",photo_reference);
                                width = preal.getString("width");
                                Log.d("photo_reference",width);
                                height = preal.getString("height");
                                Log.d("photo_reference",height);
                            }
                        }
                        // name, icon, vicinity, geometry and place_id are read with getString. A
                        // result missing any of them throws JSONException, which ends the loop and
                        // skips the adapter setup below.
                        name = jreal.getString("name");
                        image = jreal.getString("icon");
                        address = jreal.getString("vicinity");
                        String geometry = jreal.getString("geometry");
                        placeid = jreal.getString("place_id");
                        // Coordinates are kept as strings; CafeDetailActivity turns them back into
                        // numbers with Double.parseDouble.
                        if(jreal.has("geometry")){
                            JSONObject geomtry = jreal.getJSONObject("geometry");
                            JSONObject obj= geomtry.getJSONObject("location");
                            lat = obj.getString("lat");
                            lng = obj.getString("lng");
                            Log.d("lat",lat);
                            Log.d("lng",lng);
                        }
                        Log.d("geometry",geometry);
                        Log.d("vicinity",address);

                        // A place without a rating gets "0", so the detail screen always receives
                        // a rating string.
                        if(jreal.has("rating")){
                            rating = jreal.getString("rating");
                        }else{
                            rating = "0";
                        }

                        // The click handler below reads name, address, photo_reference, lat, lng,
                        // placeid and rating back from this model.
                        CafeModel bm = new CafeModel(name,image,photo_reference,width,height,address,lat,lng,placeid,rating);
                        calist.add(bm);
                    }

                    // The adapter and click listener are set after the loop, so the list shows
                    // only after every result has been parsed.
                    cafeAdapter = new CafeAdapter(CafeActivity.this,calist);
                    CafelistView.setAdapter(cafeAdapter);
                    CafelistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The item is cast back to the CafeModel that was added to calist.
                            CafeModel caModel = (CafeModel)cafeAdapter.getItem(position);
                            Bundle bundle = new Bundle();
                            bundle.putString("name", caModel.name);
                            bundle.putString("address", caModel.address);
                            bundle.putString("photo_ref", caModel.photo_reference);
                            bundle.putString("lat",caModel.lat);
                            bundle.putString("lng",caModel.lng);
                            bundle.putString("placeid",caModel.placeid);
                            // Stored under the key crating, which CafeDetailActivity reads for its
                            // rating view.
                            bundle.putString("crating",caModel.rating);
                            Intent intent = new Intent(CafeActivity.this,CafeDetailActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    pd.dismiss();
                }
            }
        }, new Response.ErrorListener(){

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Errr","Err"+error.getMessage());
                pd.dismiss();
            }
        });
        // 5000 ms initial timeout, at most one retry, backoff multiplier 1.0.
        jor.setRetryPolicy(new DefaultRetryPolicy(5000,1,1.0f));
        requestQueue.add(jor);
    }
}
