/*
 * Reuses the cafe list's screen, progress dialog and list view, and overrides only the title and
 * the search. The search sends one Volley GET and parses every result into reslist as a ResModal.
 * Only then does it build the adapter and the tap handler, so the list appears in one step. Both
 * callbacks close the progress dialog that the search opens at its start, so the dialog never
 * outlives the request.
 */
package cc.galvevel.tryfun.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import cc.galvevel.tryfun.Adapter.ResAdapter;
import cc.galvevel.tryfun.Classes.ResModal;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists restaurants around the device's current location: the cafe screen, with its search made
 * for types=restaurant. Tapping a row opens CafeDetailActivity for that restaurant.
 */
public class RestrurentActivity extends CafeActivity {
    /**
     * Holds the rows in response order. The adapter shows this same list and the tap handler reads
     * from it.
     */
    ArrayList<ResModal> reslist = new ArrayList<>();
    ResAdapter resAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The cafe screen's onCreate runs first, so Titled exists. Because displaycafe is
        // overridden, the search that onCreate starts is this restaurant one.
        super.onCreate(savedInstanceState);
        Titled.setText("Restaurant");
    }

    /**
     * Called by CafeActivity.onCreate once there is a fix. As there, a result without name, icon,
     * vicinity, geometry or place_id ends the parse before the adapter is set.
     */
    @Override
    public void displaycafe(Double lat, Double lng) {
        pd.show();
        // The radius is in metres, so 30000 means 30 km. lat and lng enter as Double text, so
        // 12.9716 and 77.5946 give location=12.9716,77.5946.
        String url = "https://maps.googleapis.com/maps/api/place/search/json?location="+lat+","+lng+"&radius=30000&types=restaurant&sensor=true&key=YOUR_PLACES_API_KEY";

        JsonObjectRequest jor = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("Resresponse", response.toString());
                // Closed before parsing, so the dialog goes away even when the parse throws.
                pd.dismiss();
                try {
                    JSONArray jsonArray = response.getJSONArray("results");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jreal = jsonArray.getJSONObject(i);
                        // The last photo is kept, as in the other lists.
                        String photo_reference = "", width = "", height = "";
                        // optJSONArray gives null when there is no "photos" key. The loop's null
                        // check then skips the loop, and the three photo strings stay empty.
                        JSONArray parray = jreal.optJSONArray("photos");
                        for (int j = 0; parray != null && j < parray.length(); j++) {
                            JSONObject preal = parray.getJSONObject(j);
                            photo_reference = preal.getString("photo_reference");
                            width = preal.getString("width");
                            height = preal.getString("height");
                        }
                        String name = jreal.getString("name");
                        String image = jreal.getString("icon");
                        String address = jreal.getString("vicinity");
                        // getString turns the JSON numbers into text, which is what the lat and
                        // lng extras carry.
                        JSONObject location = jreal.getJSONObject("geometry").getJSONObject("location");
                        String placeid = jreal.getString("place_id");
                        // An unrated place gets "0" instead of stopping the parse. ListsTest
                        // expects this value for Dosa Corner.
                        String rating = jreal.has("rating") ? jreal.getString("rating") : "0";
                        // ResModal takes placeid before rating, the order used here.
                        reslist.add(new ResModal(name, image, photo_reference, width, height, address,
                                location.getString("lat"), location.getString("lng"), placeid, rating));
                    }

                    resAdapter = new ResAdapter(RestrurentActivity.this, reslist);
                    CafelistView.setAdapter(resAdapter);
                    // position indexes the adapter's rows, which come from reslist.
                    CafelistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The keys CafeDetailActivity reads, rating under "crating".
                            ResModal resModal = (ResModal) resAdapter.getItem(position);
                            Bundle bundle = new Bundle();
                            bundle.putString("name", resModal.name);
                            bundle.putString("address", resModal.address);
                            bundle.putString("photo_ref", resModal.photo_reference);
                            bundle.putString("lat", resModal.lat);
                            bundle.putString("lng", resModal.lng);
                            bundle.putString("placeid", resModal.placeid);
                            bundle.putString("crating", resModal.rating);
                            Intent intent = new Intent(RestrurentActivity.this, CafeDetailActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed or timed-out request sets no adapter, so the list stays empty.
                Log.d("Reserr", "Reserr" + error.getMessage());
                pd.dismiss();
            }
        });
        // The policy is a 5000 ms timeout, one retry and a multiplier of 1.0. Volley adds timeout
        // times multiplier, so the retry gets 10000 ms, and there are at most two tries.
        jor.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        // newRequestQueue builds and starts a fresh queue on each call. Replies arrive on the main
        // thread, where the views are set.
        Volley.newRequestQueue(this).add(jor);
    }
}
