/*
 * Runs the home screen, which has a row of five options (bars, liquor store, club, lounges, more)
 * above one fragment container. Picking an option sets the title, highlights that option and
 * replaces the container's fragment with a new instance of that section's fragment. At launch, an
 * optional "position" extra selects the first section through settab. After that, taps go through
 * onClick, which resets every option's highlight before setting the chosen one. A GPS fix is also
 * read, but it is only logged.
 */
package cc.galvevel.tryfun.Activity;

import android.app.FragmentManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import cc.galvevel.tryfun.Classes.GpsTracker;
import cc.galvevel.tryfun.Fragment.BarsActivity;
import cc.galvevel.tryfun.Fragment.ClubsActivity;
import cc.galvevel.tryfun.Fragment.LiquActivity;
import cc.galvevel.tryfun.Fragment.LoungeActivity;
import cc.galvevel.tryfun.Fragment.MoreActivity;
import cc.galvevel.tryfun.R;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener{
    LinearLayout Liquor_Btn, Club_Btn, Lounge_Btn, Bar_Btn, More_Btn;
    ImageView Liquor_image, Club_image, Lounge_image, Bar_image;
    TextView More_image;
    TabHost tabHost;
    TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show);
        title = (TextView) findViewById(R.id.titletext);
        Liquor_Btn = (LinearLayout) findViewById(R.id.liqur_option);
        Club_Btn = (LinearLayout) findViewById(R.id.club_option);
        Lounge_Btn = (LinearLayout) findViewById(R.id.lounge_option);
        Bar_Btn = (LinearLayout) findViewById(R.id.bar_option);
        More_Btn = (LinearLayout) findViewById(R.id.more_option);
        Liquor_image = (ImageView) findViewById(R.id.liqimage);
        Club_image = (ImageView) findViewById(R.id.clubimage);
        Lounge_image = (ImageView) findViewById(R.id.loungeimage);
        Bar_image = (ImageView) findViewById(R.id.barimage);
        More_image = (TextView) findViewById(R.id.moreimage);

        Liquor_Btn.setOnClickListener(this);
        Club_Btn.setOnClickListener(this);
        Lounge_Btn.setOnClickListener(this);
        Bar_Btn.setOnClickListener(this);
        More_Btn.setOnClickListener(this);
        // Without extras, no fragment is committed, so the container shows only what the layout
        // itself holds.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Bundle.getInt returns 0 when "position" is absent, and 0 matches no case in settab,
            // so again no fragment is shown.
            settab(bundle.getInt("position"));
            Log.d("position", "" + bundle.getInt("position"));
        } else {
            Log.d("position", "empty");
        }
        GpsTracker gTracker;
        gTracker=new GpsTracker(this);
        // The location is only logged and is not stored or passed on.
        Location location=gTracker.getLocation();
        if(location!=null){
            Double lat = location.getLatitude();
            Double lng =location.getLongitude();
            Log.d("mlat",""+lat);
            Log.d("mlng",""+lng);
        }
    }

    /**
     * Maps a position code to a section: 1 is bars, 2 is liquor store, 3 is club and 5 is lounges,
     * while 4 and 6 both open More. Only the chosen option is highlighted, and the others keep
     * their layout images, because this runs once at start before any click. Any other value
     * changes nothing.
     */
    public void settab(int position) {

        switch (position) {
            case 6:
                title.setText("More");
                More_image.setTextColor(Color.BLACK);

                FragmentManager fm = getFragmentManager();
                // replace removes whatever fragment is in the container and adds the new one, so
                // each switch starts the section from a fresh instance.
                fm.beginTransaction().replace(R.id.frame_container, new MoreActivity()).commit();
                break;
            case 5:
                title.setText("Lounges");
                Lounge_image.setImageResource(R.drawable.sofa2on);

                FragmentManager fm3 = getFragmentManager();
                fm3.beginTransaction().replace(R.id.frame_container, new LoungeActivity()).commit();
                break;
            // This case behaves the same as case 6.
            case 4:
                title.setText("More");
                More_image.setTextColor(Color.BLACK);

                FragmentManager fm4 = getFragmentManager();
                fm4.beginTransaction().replace(R.id.frame_container, new MoreActivity()).commit();
                break;
            case 2:
                title.setText("Liquor Store");
                Liquor_image.setImageResource(R.drawable.beerbottleon);

                FragmentManager fm1 = getFragmentManager();
                fm1.beginTransaction().replace(R.id.frame_container, new LiquActivity()).commit();
                break;
            case 3:
                title.setText("Club");
                Club_image.setImageResource(R.drawable.club2on);

                FragmentManager fm2 = getFragmentManager();
                fm2.beginTransaction().replace(R.id.frame_container, new ClubsActivity()).commit();
                break;
            case 1:
                title.setText("Bars");
                Bar_image.setImageResource(R.drawable.beermugon);

                FragmentManager fm5 = getFragmentManager();
                fm5.beginTransaction().replace(R.id.frame_container, new BarsActivity()).commit();
                break;
        }
    }

    /**
     * Each branch first sets all four icons to their unselected images and the More text to white,
     * then highlights only the tapped option. This keeps exactly one option marked. The club's
     * unselected image is "universe", and its selected image is "club2on".
     */
    @Override
    public void onClick(View v) {
        // Taps on views other than the five option layouts match no case and do nothing.
        switch (v.getId()) {
            case R.id.liqur_option:
                title.setText("Liquor Store");
                Club_image.setImageResource(R.drawable.universe);
                Bar_image.setImageResource(R.drawable.beermug);
                Liquor_image.setImageResource(R.drawable.beerbottleon);
                Lounge_image.setImageResource(R.drawable.sofa2);
                More_image.setTextColor(Color.WHITE);

                FragmentManager fm = getFragmentManager();
                fm.beginTransaction().replace(R.id.frame_container, new LiquActivity()).commit();
                break;
            case R.id.club_option:
                title.setText("Club");
                Club_image.setImageResource(R.drawable.club2on);
                Bar_image.setImageResource(R.drawable.beermug);
                Liquor_image.setImageResource(R.drawable.beerbottle);
                Lounge_image.setImageResource(R.drawable.sofa2);
                More_image.setTextColor(Color.WHITE);

                FragmentManager fm1 = getFragmentManager();
                fm1.beginTransaction().replace(R.id.frame_container, new ClubsActivity()).commit();

                break;
            case R.id.lounge_option:
                title.setText("Lounges");
                Club_image.setImageResource(R.drawable.universe);
                Bar_image.setImageResource(R.drawable.beermug);
                Liquor_image.setImageResource(R.drawable.beerbottle);
                Lounge_image.setImageResource(R.drawable.sofa2on);
                More_image.setTextColor(Color.WHITE);


                FragmentManager fm3 = getFragmentManager();
                fm3.beginTransaction().replace(R.id.frame_container, new LoungeActivity()).commit();

                break;
            case R.id.bar_option:
                title.setText("Bars");
                Club_image.setImageResource(R.drawable.universe);
                Bar_image.setImageResource(R.drawable.beermugon);
                Liquor_image.setImageResource(R.drawable.beerbottle);
                Lounge_image.setImageResource(R.drawable.sofa2);
                More_image.setTextColor(Color.WHITE);

                FragmentManager fm4 = getFragmentManager();
                fm4.beginTransaction().replace(R.id.frame_container, new BarsActivity()).commit();

                break;
            case R.id.more_option:
                title.setText("More");
                Club_image.setImageResource(R.drawable.universe);
                Bar_image.setImageResource(R.drawable.beermug);
                Liquor_image.setImageResource(R.drawable.beerbottle);
                // More is highlighted by turning its text black, because its indicator is a
                // TextView rather than an image.
                More_image.setTextColor(Color.BLACK);
                Lounge_image.setImageResource(R.drawable.sofa2);
                // The More fragment replaces the current one just as in the other branches.
                FragmentManager fm5 = getFragmentManager();
                fm5.beginTransaction().replace(R.id.frame_container, new MoreActivity()).commit();
                break;
        }

    }
}
