/*
 * Builds the main screen around one NavController taken from the layout's NavHostFragment. The
 * bottom bar and the action bar are both tied to it, so a tab tap changes the destination and the
 * title follows it. The options menu is inflated once. Its taps are dispatched by item id to two
 * screens and the feedback mail, and any other id goes to the superclass.
 */
package com.dorvevik.voalearningenglish;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.dorvevik.voalearningenglish.activity.PracticeTestActivity;
import com.dorvevik.voalearningenglish.activity.PrivacyPolicyActivity;
import com.dorvevik.voalearningenglish.utils.ad.FeedbackMailer;
import com.dorvevik.voalearningenglish.utils.ad.SelfAdHelper;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * The main screen: bottom navigation over the main navigation graph, Home first; the house ad
 * above the navigation; the options menu opens the practice test, the privacy policy and the
 * feedback mail.
 */
public class MainBottomNaviActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_bottom_navi);
        BottomNavigationView navView = findViewById(R.id.nav_view);
        // The layout must hold a NavHostFragment under this id, because the cast and the
        // getNavController call below depend on it.
        NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment_activity_main_bottom_navi);
        NavController navController = navHostFragment.getNavController();
        // Every item of the bottom menu counts as a top-level destination, so none of the tabs
        // shows an Up arrow.
        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(navView.getMenu()).build();
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        NavigationUI.setupWithNavController(navView, navController);
        new SelfAdHelper().showSelfAd(this, findViewById(R.id.container));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_options_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_practice_test) {
            // Starts the practice test with 1 under the key extra_practice_test_index.
            startActivity(new Intent(this, PracticeTestActivity.class)
                    .putExtra("extra_practice_test_index", 1));
            // Returning true marks the tap as handled, so the superclass is not asked.
            return true;
        } else if (id == R.id.action_privacy_policy) {
            startActivity(new Intent(this, PrivacyPolicyActivity.class));
            return true;
        } else if (id == R.id.action_feedback) {
            FeedbackMailer.sendFeedback(this);
            return true;
        }
        // Ids not matched above, such as items the superclass itself handles, fall through here.
        return super.onOptionsItemSelected(item);
    }
}
