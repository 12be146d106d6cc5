/*
 * Hosts the settings screen: it applies the shared window setup, fetches preferences, installs a
 * custom action-bar title with an up button, and places a new SettingsFragment in R.id.container.
 * Each resume sets the "ExtraData" preference to an empty string. The up button and the back press
 * both close the activity; the back press first picks the back_enter and back_exit animations.
 */
package the.easy.to.read.bible.common;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import base.BaseActivity;

import app.settings.SettingsFragment;

import the.easy.to.read.bible.R;

public class SettingsActivity extends BaseActivity {

    private SharedPreferences prefs;
    private final AppHelper utils = AppHelper.INSTANCE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        utils.setupWindow(this, getWindow());
        // The helper returns the one shared "BiblePreferences" file whatever name is passed.
        prefs = utils.getPreferences(this, this.getClass().getSimpleName());

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            LayoutInflater inflater = LayoutInflater.from(this);
            // Inflated with a null parent because it becomes the action bar's custom view, so the
            // lint warning is suppressed.
            @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.action_bar_title, null);
            TextView mTitleTextView = view.findViewById(R.id.action_bar_title_text);
            actionBar.setCustomView(view);
            actionBar.setDisplayShowCustomEnabled(true);
            mTitleTextView.setText(getResources().getString(R.string.settings_title));
        }

        SettingsFragment settingsFragment = new SettingsFragment();
        // Runs on every onCreate, including recreation, so the container's fragment is replaced
        // each time.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, settingsFragment).commit();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // prefs is assigned in onCreate, which always runs before onResume, so it is non-null
        // here.
        prefs.edit().putString("ExtraData", "").apply();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
        super.onBackPressed();
    }
}
