/*
 * Lists liquor stores near the device's current location and opens a detail screen for the tapped
 * one. onCreateView inflates the layout, onActivityCreated finds the list and prepares the
 * progress dialog, and displayliq runs only when GpsTracker returns a location. displayliq sends
 * one Places search through Volley, and its listener builds a LiqModal per result, appends it to
 * llist, and sets the adapter and click handler once all results are parsed. The shared progress
 * dialog is dismissed on success, on parse failure, on request error and when the view is
 * destroyed.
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

import cc.galvevel.tryfun.Activity.LiquorDetailActivity;
import cc.galvevel.tryfun.Adapter.LiquorAdapter;
import cc.galvevel.tryfun.Classes.GpsTracker;
import cc.galvevel.tryfun.Classes.LiqModal;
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

public class LiquActivity extends Fragment {

    /**
     * This list is never cleared, so repeated calls to displayliq append to the earlier results.
     */
    ArrayList<LiqModal> llist=new ArrayList<LiqModal>();
    LiquorAdapter liquorAdapter;
    ListView LiqlistView;
    ProgressDialog pd;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        // This lookup works because by this callback the inflated layout is part of the activity's
        // view hierarchy.
        LiqlistView=(ListView)getActivity().findViewById(R.id.liqlistView);
        pd=new ProgressDialog(getActivity(),R.style.MyTheme);
        // The dialog is not cancellable, so it stays up until a callback or onDestroyView
        // dismisses it.
        pd.setCancelable(false);
        pd.setIndeterminateDrawable(getResources().getDrawable(
                R.drawable.custom_prgress));

        GpsTracker gpsTracker = new GpsTracker(getActivity());
        Location location = gpsTracker.getLocation();
        // With no location fix, no request is made and the list stays empty.
        if (location != null) {
            Double latitude = location.getLatitude();
            Double longitude = location.getLongitude();
            Log.d("mlat",""+latitude);
            Log.d("mlng",""+longitude);
            displayliq(latitude,longitude);
        }
	}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Prevents the dialog from outliving the view when the user leaves before the response. pd
        // was created earlier in onActivityCreated.
        pd.dismiss();
    }

    /**
     * Shows the dialog and queues an asynchronous GET, then returns at once.
     */
    public void displayliq(Double lat,Double lng) {
        pd.show();
        // A fresh request queue is created on each call.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        // Double's toString builds the location, so 12.97 and 77.59 give location=12.97,77.59. The
        // radius of 30000 m covers 30 km, and types keeps only liquor stores.
        String url = "https://maps.googleapis.com/maps/api/place/search/json" +
                "?location="+lat+","+lng+"" +
                "&radius=30000" +
                "&types=liquor_store" +
                "&sensor=true" +
                "&key=YOUR_API_KEY";
        JsonObjectRequest jor = new JsonObjectRequest(Request.Method.GET,url,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("Liqresponse", response.toString());
                // The dialog closes before parsing so that a JSONException cannot leave it
                // showing.
                pd.dismiss();
                try {

                    String name,image,address,geometry,lat,lng;
                    String photo_reference="";
                    String width="";
                    String height="";
                    String rating;
                    JSONArray parray=null;
                    lat="";lng="";

                    JSONObject jsonObject = new JSONObject(response.toString());
                    // A missing "results" key throws a JSONException, which is caught below, and
                    // the list is left without an adapter.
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
                            // Each photo overwrites the previous one, so the last photo's
                            // reference, width and height are kept.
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

                         // getString throws on a missing name, icon, vicinity or geometry, which
                         // aborts the loop before any adapter is set, so no store is listed.
                         name =jreal.getString("name");
                         image =jreal.getString("icon");
                         address=jreal.getString("vicinity");
                         // Holds the geometry JSON as text, which is used only for logging.
                         geometry=jreal.getString("geometry");


                        if(jreal.has("geometry"))
                        {
                            JSONObject geomtry=jreal.getJSONObject("geometry");
                            JSONObject obj=geomtry.getJSONObject("location");
                            lat=obj.getString("lat");
                            lng=obj.getString("lng");
                            Log.d("lat",lat);
                            Log.d("lng",lng);
                        }

                        Log.d("geometry",geometry);
                        Log.d("vicinity",address);
                        String placeid=jreal.getString("place_id");
                        // A missing rating becomes "0", and the rating is assigned for every store
                        // so none inherits the previous store's value.
                        if(jreal.has("rating")){  rating=jreal.getString("rating"); } else {   rating="0";}
                        // Unlike the field order elsewhere, place_id comes before rating in these
                        // constructor arguments.
                        LiqModal lm=new LiqModal(name,image,photo_reference,width,height,address,lat,lng,placeid,rating);
                        llist.add(lm);
                    }
                    liquorAdapter = new LiquorAdapter(getActivity(), llist);
                    LiqlistView.setAdapter(liquorAdapter);
                    LiqlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The tapped row's model supplies the extras. Its icon, width and
                            // height are not passed on.
                            LiqModal liqModel= (LiqModal) liquorAdapter.getItem(position);
                            Bundle bundle=new Bundle();
                            bundle.putString("name",liqModel.name);
                            bundle.putString("address",liqModel.address);
                            bundle.putString("photo_ref",liqModel.photo_reference);
                            bundle.putString("lat",liqModel.lat);
                            bundle.putString("lng",liqModel.lng);
                            bundle.putString("placeid",liqModel.placeid);
                            // The rating travels under the key "lrating".
                            bundle.putString("lrating",liqModel.rating);
                            Intent i=new Intent(getActivity(), LiquorDetailActivity.class);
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
                Log.d("Barerr", "Barerr" + error.getMessage());
                pd.dismiss();
            }
        });
        // Each attempt has a 5000 ms timeout, with Volley's default retry count and backoff
        // multiplier.
        jor.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jor);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.activity_liqu, container,
				false);
	}
}
