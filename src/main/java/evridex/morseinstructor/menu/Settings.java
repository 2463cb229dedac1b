/*
 * Holds the Morse tone and speed as static fields shared with MainMenu and Beeper, and runs the
 * screen that edits them with two seek bars. onCreate loads the saved values, shows them and, on
 * devices with a flash, shows a one-time notice. Dragging a bar changes the statics at once, and
 * releasing it writes that bar's value to the shared preferences.
 */
package evridex.morseinstructor.menu;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import evridex.morseinstructor.R;
import evridex.morseinstructor.util.AdLoader;

public class Settings extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {

    /**
     * Read by Beeper when it builds its tone and by MainMenu and this screen on creation; 1500 and
     * 15 match the defaults used when preferences hold nothing.
     */
    public static int toneHz = 1500;
    public static int speedWpm = 15;
    public static boolean showInformation = true;
    /**
     * Start at the 15 wpm values and are recomputed by updateTimings whenever speedWpm changes
     * through this class.
     */
    public static double dotSeconds = 0.08, dashSeconds = 0.24, wordSeconds = 0.56;

    /**
     * Seek bar progress is stored as an offset from these minimums, so progress 0 means 200 Hz or
     * 1 wpm, and a saved tone of 1500 Hz sets the bar to 1300.
     */
    private final int minToneHz = 200, minSpeedWpm = 1;
    private TextView toneTextView = null, speedTextView = null;
    private AdView adView = null;

    public static void updateTimings(){

        // A dot lasts 60 / (50 × wpm) seconds, counting 50 dot units per word; at 20 wpm that is
        // 0.06 s, giving a 0.18 s dash and a 0.42 s word gap. speedWpm must be above zero, and the
        // seek bar cannot give less than 1.
        dotSeconds = 60.0 / (50.0 * speedWpm);
        dashSeconds = dotSeconds * 3.0;
        wordSeconds = dotSeconds * 7.0;

        Log.d("speed_1", String.valueOf(dotSeconds));
        Log.d("speed_3", String.valueOf(dashSeconds));
        Log.d("speed_7", String.valueOf(wordSeconds));
    }

    private void hideAd(){
        adView.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed(){
        // Recreates MainMenu in a cleared task. Its delays and Beeper are read from Settings in
        // onCreate, so this is how new tone and speed values reach it.
        Intent it = new Intent(this, MainMenu.class);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        //TextViews
        toneTextView = (TextView) findViewById(R.id.tone_text_view);
        assert toneTextView != null;
        speedTextView = (TextView) findViewById(R.id.speed_text_view);
        assert speedTextView != null;

        //Seekbars
        SeekBar toneSeekBar = (SeekBar) findViewById(R.id.tone_seekbar);
        assert toneSeekBar != null;
        toneSeekBar.setOnSeekBarChangeListener(this);
        SeekBar speedSeekBar = (SeekBar) findViewById(R.id.speed_seekbar);
        assert speedSeekBar != null;
        speedSeekBar.setOnSeekBarChangeListener(this);

        //Load preferences
        SharedPreferences preferences = this.getSharedPreferences(getString(R.string.shared_preferences), Context.MODE_PRIVATE);
        toneHz = preferences.getInt("tone", 1500);
        speedWpm = preferences.getInt("speed", 15);
        // Must follow the read of speedWpm, since other code reads the derived seconds rather than
        // the speed.
        updateTimings();
        showInformation = preferences.getBoolean("show_information", true);

        //Set initial data on interface
        toneTextView.setText(String.valueOf(toneHz));
        speedTextView.setText(String.valueOf(speedWpm));
        toneSeekBar.setProgress(toneHz - minToneHz);
        speedSeekBar.setProgress(speedWpm - minSpeedWpm);

        //Show information about flash
        boolean flashEnabled = false;
        if(this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH))
            flashEnabled = true;
        // Once the notice is shown, show_information is saved as false so later visits skip it; on
        // devices without a flash the flag stays true and the notice never appears.
        if(showInformation && flashEnabled){
            new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.flashlight_information))
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
            showInformation = false;
            //Save the same
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("show_information", showInformation);
            editor.apply();
        }
        //Advertisement
        adView = (AdView) findViewById(R.id.settings_ad);
        assert adView != null;
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int error) {
                //adFailedToLoad
                hideAd();
            }
        });
        AdRequest adRequest = AdLoader.getInstance(this).createAdRequest(this);
        Resources resources = this.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        int width = displayMetrics.widthPixels; // in pixels
        // The banner loads only when AdLoader granted a request and the screen is at least 320
        // pixels wide; otherwise, or on a failed load, it is hidden.
        if(adRequest != null && 320 <= width) {
            adView.loadAd(adRequest);
        }else{
            hideAd();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for every step of a drag and for setProgress calls alike, since fromUser is not
        // checked; the statics change at once but nothing is saved here.
        switch(seekBar.getId()){
            case R.id.tone_seekbar:
                toneHz = progress + minToneHz;
                toneTextView.setText(String.valueOf(toneHz));
                break;
            case R.id.speed_seekbar:
                // Speed changes recompute the timings straight away so later readers of the
                // seconds fields see the new speed.
                speedWpm = progress + minSpeedWpm;
                speedTextView.setText(String.valueOf(speedWpm));
                updateTimings();
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Save where user stopped dragging his finger
        SharedPreferences preferences = this.getSharedPreferences(getString(R.string.shared_preferences), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        // Only the value of the bar just released is written; apply saves it in the background
        // without blocking the UI.
        switch(seekBar.getId()){
            case R.id.tone_seekbar:
                editor.putInt("tone", toneHz);
                break;
            case R.id.speed_seekbar:
                editor.putInt("speed", speedWpm);
                updateTimings();
                break;
        }
        editor.apply();
    }
}
