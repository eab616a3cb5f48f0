/*
 * Lists night clubs near the device's current location and opens a detail screen for the tapped
 * one. onCreateView inflates the layout, then onActivityCreated finds the list, prepares the
 * progress dialog and calls displayclub only when GpsTracker returns a location. displayclub sends
 * one Places search through Volley, and its listener turns each result into a ClubModal, appends
 * it to clist, and sets the adapter and click handler only after all results are parsed. One
 * progress dialog is shared by every callback and is dismissed on success, on parse failure, on
 * request error and when the view is destroyed.
 */
package cc.galvevel.tryfun.Fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cc.galvevel.tryfun.Activity.ClubDetailActivity;
import cc.galvevel.tryfun.Adapter.ClubAdapter;
import cc.galvevel.tryfun.Classes.ClubModal;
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

public class ClubsActivity extends Fragment  {

    /**
     * Nothing clears this list, so results from repeated calls to displayclub accumulate.
     */
    ArrayList<ClubModal> clist=new ArrayList<ClubModal>();
    ClubAdapter clubAdapter;
    ListView ClublistView;
    ProgressDialog pd;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        // This lookup depends on the fragment's layout already being in the activity's hierarchy,
        // which holds by this callback.
        ClublistView=(ListView)getActivity().findViewById(R.id.clublistView);
        pd=new ProgressDialog(getActivity(), R.style.MyTheme);
        // The dialog is not cancellable, so only the dismiss calls in the callbacks and
        // onDestroyView close it.
        pd.setCancelable(false);
        pd.setIndeterminateDrawable(getResources().getDrawable(
                R.drawable.custom_prgress));
        GpsTracker gpsTracker = new GpsTracker(getActivity());
        Location location = gpsTracker.getLocation();
        // Without a location fix, nothing is requested and the list stays empty.
        if (location != null) {
            Double latitude = location.getLatitude();
            Double longitude = location.getLongitude();
            Log.d("mlat",""+latitude);
            Log.d("mlng",""+longitude);
            displayclub(latitude,longitude);
         }
	}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the dialog if the view goes away while a request is still pending. pd was set
        // earlier in onActivityCreated.
        pd.dismiss();
    }

    /**
     * Shows the dialog and queues an asynchronous GET, so the results arrive later on the
     * listener.
     */
    public void displayclub(Double lat,Double lng) {
        pd.show();
        // Each call builds its own request queue.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        // The coordinates are joined with Double's toString, so 12.97 and 77.59 become
        // location=12.97,77.59. The 30000 m radius covers 30 km, and types restricts the results
        // to night clubs.
        String url = "https://maps.googleapis.com/maps/api/place/search/json" +
                "?location="+lat+","+lng+"" +
                "&radius=30000" +
                "&types=night_club" +
                "&sensor=true" +
                "&key=YOUR_API_KEY";
        JsonObjectRequest jor = new JsonObjectRequest(Request.Method.GET,url,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("Barresponse", response.toString());
                // The dialog closes before parsing, so it also closes when parsing throws.
                pd.dismiss();
                try {

                    String name,image,address,geometry,placeid,lat,lng;
                    String photo_reference="";
                    String width="";
                    String height="";
                    String rating="Not Available";
                    JSONArray parray=null;
                    lat="";lng="";

                    JSONObject jsonObject = new JSONObject(response.toString());
                    // A response without "results" throws a JSONException, which is caught below,
                    // and no adapter is set.
                    JSONArray jsonArray =jsonObject.getJSONArray("results");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jreal = jsonArray.getJSONObject(i);
                        // A place without photos gets none, not the previous place's.
                        parray = null; photo_reference = "";
                        if(jreal.has("photos")) {
                            parray = jreal.getJSONArray("photos");
                        }
                        Log.d("icon",jreal.getString("icon"));
                        Log.d("name",jreal.getString("name"));


                        if(parray!=null) {
                            // Later photos overwrite earlier ones, so the last photo's reference,
                            // width and height are kept.
                            for (int j = 0; j < parray.length(); j++) {
                                JSONObject preal = parray.getJSONObject(j);
                                photo_reference = preal.getString("photo_reference");
                                Log.d("photo_reference", photo_reference);
                                width = preal.getString("width");
                                Log.d("photo_reference", width);
                                height = preal.getString("height");
                                Log.d("photo_reference", height);
                            }
                        }

                        // A missing name, icon, vicinity, geometry or place_id makes getString
                        // throw and ends the loop. Since the adapter is set only after the loop,
                        // nothing is listed.
                        name =jreal.getString("name");
                        image =jreal.getString("icon");
                        address=jreal.getString("vicinity");
                        // Holds the geometry JSON as text, which is used only for logging.
                        geometry=jreal.getString("geometry");
                        // Assigned for every place, so a place without a rating gets "Not
                        // Available" rather than the previous place's rating.
                        if(jreal.has("rating")){ rating=jreal.getString("rating");} else { rating="Not Available"; }

                        placeid=jreal.getString("place_id");

                        if(jreal.has("geometry"))
                        {
                            JSONObject geomtry=jreal.getJSONObject("geometry");
                            JSONObject obj=geomtry.getJSONObject("location");
                            // lat and lng are kept as strings exactly as the response gives them.
                            lat=obj.getString("lat");
                            lng=obj.getString("lng");
                            Log.d("lat",lat);
                            Log.d("lng",lng);
                        }

                        Log.d("geometry",geometry);
                        Log.d("vicinity",address);
                        ClubModal cm=new ClubModal(name,image,photo_reference,width,height,address,lat,lng,rating,placeid);
                        clist.add(cm);
                    }
                    // The adapter is installed once with every parsed club.
                    clubAdapter = new ClubAdapter(getActivity(), clist);
                    ClublistView.setAdapter(clubAdapter);
                        ClublistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The tapped row's model supplies the extras. Its icon, width and
                            // height are left out.
                            ClubModal loModel = (ClubModal) clubAdapter.getItem(position);
                            Bundle bundle=new Bundle();
                            bundle.putString("name",loModel.name);
                            bundle.putString("address",loModel.address);
                            bundle.putString("photo_ref",loModel.photo_reference);
                            bundle.putString("lat",loModel.lat);
                            bundle.putString("lng",loModel.lng);
                            bundle.putString("rating",loModel.rating);
                            bundle.putString("placeid",loModel.placeid);
                            Intent i=new Intent(getActivity(), ClubDetailActivity.class);
                            i.putExtras(bundle);
                            startActivity(i);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    pd.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("BarError", "BarError" + error.getMessage());
                pd.dismiss();
            }
        });
        // Each attempt gets a 5000 ms timeout, with Volley's default retry count and backoff
        // multiplier.
        jor.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jor);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework attaches the view to the container
		// itself.
		return inflater.inflate(R.layout.activity_clubs, container,
				false);
	}
}
