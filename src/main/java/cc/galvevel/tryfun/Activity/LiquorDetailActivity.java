/*
 * Runs the bar detail screen's onCreate first, so its views exist. Then it sets Brrating from the
 * "lrating" extra, after anything that setup wrote there.
 */
package cc.galvevel.tryfun.Activity;

import android.os.Bundle;

/**
 * Detail screen for one liquor store: the bar detail screen, with the rating that the liquor list
 * sends under "lrating".
 */
public class LiquorDetailActivity extends BarDetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Brrating.setText(getIntent().getStringExtra("lrating"));
    }
}
