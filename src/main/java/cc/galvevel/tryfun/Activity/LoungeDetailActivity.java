package cc.galvevel.tryfun.Activity;

/**
 * Detail screen for one lounge. The lounge list sends the same extras as the bar list, rating
 * under "rating", so the bar detail screen shows it as it is.
 */
public class LoungeDetailActivity extends BarDetailActivity {
}
