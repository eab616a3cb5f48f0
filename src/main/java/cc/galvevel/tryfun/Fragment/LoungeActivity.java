/*
 * Shows a list of lodging places near the device's current position and opens a detail screen for
 * the one tapped. Once the activity is created, the fragment reads a GPS fix and, only if one
 * exists, sends a Places search through Volley. The JSON reply is turned into LoungeModal entries
 * in lolist, which back the list adapter. A single progress dialog covers the request. It is
 * dismissed on success, on a parse failure, on a network error, or when the view is destroyed.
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

import cc.galvevel.tryfun.Activity.LoungeDetailActivity;
import cc.galvevel.tryfun.Adapter.LoungeAdapter;
import cc.galvevel.tryfun.Classes.GpsTracker;
import cc.galvevel.tryfun.Classes.LoungeModal;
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

public class LoungeActivity extends Fragment {

    /**
     * List found in the host activity's view tree; it gets an adapter only after a response parses
     * fully.
     */
    ListView LoulistView;
    LoungeAdapter loungeAdapter;
    ProgressDialog pd;

    /**
     * This is a field, not a local: each parsed response appends to it, so entries from an earlier
     * call stay in the list.
     */
    ArrayList<LoungeModal> lolist=new ArrayList<>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Looked up through the activity, which works because onCreateView has already inflated
        // this fragment's layout and it is attached by this point.
        LoulistView=(ListView)getActivity().findViewById(R.id.loulistView);

        pd = new ProgressDialog(getActivity(), R.style.MyTheme);
        // Not cancelable, so it stays on screen until one of the callbacks or onDestroyView
        // dismisses it.
        pd.setCancelable(false);
        pd.setIndeterminateDrawable(
                getResources().getDrawable(R.drawable.custom_prgress));



        GpsTracker gps;
        gps = new GpsTracker(getActivity());
        Location location = gps.getLocation();
        // Without a fix no request is sent: the dialog is never shown and the list stays empty.
        if(location != null){

            Double lat = location.getLatitude();
            Double lng = location.getLongitude();
            Log.d("mlat", "" +lat);
            Log.d("mlng", "" +lng);
            displaylounge(lat, lng);

        }



    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // Dismissing here keeps the dialog from outliving the view if the request is still
        // pending.
        pd.dismiss();


    }

    /**
     * Shows the dialog, then queues one asynchronous GET and returns. Everything after that
     * happens in the success listener or the error listener when the reply or the failure arrives.
     */
    public void displaylounge(Double mlat,Double mlng)
    {
        pd.show();
        // A new request queue is created on every call.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        // The radius is in metres, so 30000 searches within 30 km of the given point, and types
        // limits the results to lodging.
        String p_url="https://maps.googleapis.com/maps/api/place/search/json?location="+mlat+","+mlng+"&radius=30000&types=lodging&sensor=true&key=YOUR_API_KEY";
        JsonObjectRequest jor = new JsonObjectRequest(Request.Method.GET, p_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Log.d("Loungeresponse", response.toString());
                pd.dismiss();
                try {

                    String p_reference="";
                    String p_width="";
                    String p_height="";
                    String lat="";
                    String lng="";
                    JSONArray parray=null;

                    // Copies the reply by serialising it and parsing it again. The results array
                    // must be present, or getJSONArray throws into the catch.
                    JSONObject jsonObject=new JSONObject(response.toString());
                    JSONArray jsonArray=jsonObject.getJSONArray("results");

                    for(int i=0;i<jsonArray.length();i++)
                    {

                        JSONObject jreal=jsonArray.getJSONObject(i);
                        // A place without photos gets none, not the previous place's.
                        parray=null; p_reference="";
                        if (jreal.has("photos")){

                             parray=jreal.getJSONArray("photos");

                        }
                        Log.d("icon",jreal.getString("icon"));
                        Log.d("name",jreal.getString("name"));


                        if (parray != null)
                        {
                            // Each photo overwrites the previous values, so for a place with two
                            // photos the second photo's reference, width and height are the ones
                            // kept.
                            for(int j=0;j<parray.length();j++)
                            {
                                JSONObject preal=parray.getJSONObject(j);
                                p_reference=preal.getString("photo_reference");
                                Log.d("photo_reference",p_reference);
                                p_width=preal.getString("width");
                                Log.d("photo_reference",p_width);
                                p_height=preal.getString("height");
                                Log.d("photo_reference",p_height);

                            }
                        }




                        // Each getString throws if its key is absent. That jumps to the catch, so
                        // no adapter is set for this response. Only the rating may be missing.
                        String mname=jreal.getString("name");
                        String icon=jreal.getString("icon");
                        String vicinity=jreal.getString("vicinity");
                        String geometry=jreal.getString("geometry");
                        // Rating is optional; a place without one shows the text Not Available.
                        String mrating=jreal.has("rating")?jreal.getString("rating"):"Not Available";
                        String placeid=jreal.getString("place_id");



                        if(jreal.has("geometry"))
                        {
                            JSONObject geomtry= jreal.getJSONObject("geometry");
                            JSONObject obj = geomtry.getJSONObject("location");
                            // Coordinates are kept as strings read from geometry.location, in the
                            // form LoungeModal takes them.
                            lat = obj.getString("lat");
                            lng = obj.getString("lng");
                            Log.d("lat", lat);
                            Log.d("lng", lng);
                        }

                        Log.d("geometry",geometry);
                        Log.d("vicinity",vicinity);

                        LoungeModal lm=new LoungeModal(mname,icon,p_reference,p_width,p_height,vicinity,lat,lng,mrating,placeid);
                        lolist.add(lm);




                    }

                    // Built after the loop over all results and bound to the whole of lolist.
                    loungeAdapter=new LoungeAdapter(getActivity(),lolist);
                    LoulistView.setAdapter(loungeAdapter);

                    LoulistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                            // The clicked item is cast to LoungeModal, and only seven of its
                            // fields are passed on; icon, width and height are not.
                            LoungeModal loModel=(LoungeModal)loungeAdapter.getItem(position);




                            Bundle bundle=new Bundle();
                            bundle.putString("name",loModel.name);
                            bundle.putString("address",loModel.address);
                            bundle.putString("photo_ref",loModel.photo_reference);
                            bundle.putString("lat",loModel.lat);
                            bundle.putString("lng",loModel.lng);
                            bundle.putString("rating",loModel.rating);
                            bundle.putString("placeid",loModel.placeid);

                            Intent intent=new Intent(getActivity(),LoungeDetailActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);




                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    pd.dismiss();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.d("Barerr","err"+error.getMessage());
                // Network failures and timeouts end here once retries are used up, and the list is
                // left as it was.
                pd.dismiss();

            }
        });


        // Each attempt waits 5000 ms before timing out; the retry count and backoff multiplier use
        // Volley's defaults.
        jor.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jor);
    }



    /**
     * Supplies the view in which onActivityCreated later finds loulistView; attachToRoot is false
     * because the fragment manager adds the view to the container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.activity_lounge,container,false);
    }


}
