/*
 * Runs the app's home screen: five buttons open the other activities, and a toggle plays SOS in
 * Morse with a tone and, on devices with a flash, the camera torch. onCreate must run before SOS
 * can play, because it loads the saved tone and speed into the Settings statics and derives the
 * millisecond delays and the Beeper from them. The SOS pattern runs on a background thread kept in
 * blinkThread, which unchecking the toggle or onStop interrupts. Camera permission is asked for
 * only when the flash is used; onRequestPermissionsResult then either starts SOS or unchecks the
 * toggle.
 */
package evridex.morseinstructor.menu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import evridex.morseinstructor.R;
import evridex.morseinstructor.util.AdLoader;
import evridex.morseinstructor.util.Beeper;
import evridex.morseinstructor.morse.AboutMorse;
import evridex.morseinstructor.morse.EmitSignal;
import evridex.morseinstructor.morse.FreeEmission;
import evridex.morseinstructor.morse.MorseTable;
import evridex.morseinstructor.quiz.ModeChoice;

public class MainMenu extends AppCompatActivity implements View.OnClickListener, ToggleButton.OnCheckedChangeListener {

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult;
     * any other code arriving there is ignored.
     */
    private static final int CAMERA_PERMISSION_REQUEST = 51;

    private AdView adView = null;
    /**
     * Used by the SOS thread to turn each letter into a string of '.' and '-' symbols.
     */
    private MorseTable morseEncoder = new MorseTable();
    private boolean soundEnabled = true;
    /**
     * Becomes true in onCreate only if the device reports a camera flash; while false, SOS is
     * sound only and no camera permission is asked for.
     */
    private boolean flashEnabled = false;
    /**
     * These are read from Settings in onCreate, once the saved speed is loaded. At 15 wpm they
     * are 80, 240 and 560 ms. A new speed applies only to a newly created MainMenu.
     */
    private long dotDelay = 0, dashDelay = 0, letterGap = 0;
    private ToggleButton sosButton = null;
    private Camera camera = null;
    /**
     * Created in onCreate once the saved tone is loaded, so it sounds that Settings.toneHz.
     */
    private Beeper tonePlayer = null;
    /**
     * Set by the first back press and cleared by a delayed task 3 seconds later; a second press
     * while it is true closes the activity.
     */
    private Boolean backPressedPending = false;
    /**
     * Holds the latest SOS thread so the toggle and onStop can interrupt it; null until SOS is
     * first started.
     */
    private Thread blinkThread = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);

        //Admob
        AdLoader adLoader = AdLoader.getInstance(this);

        //Buttons
        Button freeEmittionButton = (Button)findViewById(R.id.free_emission);
        assert freeEmittionButton != null;
        freeEmittionButton.setOnClickListener(this);
        Button emitSignalButton = (Button)findViewById(R.id.emit_signal);
        assert emitSignalButton != null;
        emitSignalButton.setOnClickListener(this);
        Button testButton = (Button)findViewById(R.id.test);
        assert testButton != null;
        testButton.setOnClickListener(this);
        Button aboutMorseButton = (Button)findViewById(R.id.about_morse);
        assert aboutMorseButton != null;
        aboutMorseButton.setOnClickListener(this);
        Button settingsButton = (Button) findViewById(R.id.setting);
        assert settingsButton != null;
        settingsButton.setOnClickListener(this);
        sosButton = (ToggleButton) findViewById(R.id.sos);
        assert sosButton != null;
        sosButton.setOnCheckedChangeListener(this);

        //Flash cannot work without certain capabilities
        if(getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH))
            flashEnabled = true;

        //Check saved settings
        SharedPreferences preferences = this.getSharedPreferences(getString(R.string.shared_preferences), Context.MODE_PRIVATE);
        // Same keys and defaults as Settings.onCreate, so both screens use 1500 Hz and 15 wpm when
        // nothing is saved.
        Settings.toneHz = preferences.getInt("tone", 1500);
        Settings.speedWpm = preferences.getInt("speed", 15);
        Settings.updateTimings();
        // The cast truncates to whole milliseconds, so at 7 wpm a dot of about 171.43 ms becomes
        // 171 ms.
        dotDelay = (long) (Settings.dotSeconds * 1000);
        dashDelay = (long) (Settings.dashSeconds * 1000);
        letterGap = (long) (Settings.wordSeconds * 1000);
        tonePlayer = new Beeper();

        //Advertisement
        adView = (AdView) findViewById(R.id.main_menu_ad);
        assert adView != null;
        // A failed load hides the banner so its space collapses.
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
        AdRequest adRequest = adLoader.createAdRequest(this);
        Resources resources = this.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        int width = displayMetrics.widthPixels; // in pixels
        // createAdRequest returns null in most calls, and screens narrower than 320 pixels also
        // get no banner; in both cases the view is set to GONE.
        if(adRequest != null && 320 <= width) {
            adView.loadAd(adRequest);
        }else{
            hideAd();
        }
    }

    private void playTone(){
        tonePlayer.play();
    }

    private void stopTone(){ tonePlayer.pause();}

    private void flashOn(){
        // The camera is opened and put in torch mode for every single dot or dash and released
        // again in flashOff, so each symbol needs a full open-release cycle and the field points
        // at the camera of the current symbol.
        camera = Camera.open();
        Camera.Parameters p = camera.getParameters();
        p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(p);
        camera.startPreview();
    }

    private void flashOff(){
        // Must follow flashOn on the same thread; stopping the preview ends the torch and release
        // frees the camera for the next open.
        camera.stopPreview();
        camera.release();
    }

    private void hideAd(){
        adView.setVisibility(View.GONE);
    }

    public void startSos(){
        // Each call builds a new thread and overwrites blinkThread, so the field tracks only the
        // latest one.
        blinkThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String sos = "SOS";

                // The interrupt flag is checked only before each full pass over S, O, S, so once a
                // pass has started its letters play to the end.
                while(Thread.currentThread().isInterrupted() == false) {
                    for(int index = 0; index < sos.length(); index++) {
                        char current = sos.charAt(index);

                        // Each letter is encoded on its own so the pause after a symbol can be
                        // chosen from its position inside that letter's code.
                        String encoded = morseEncoder.encode(String.valueOf(current));

                        int length = encoded.length();
                        for(int subIndex = 0; subIndex < length; subIndex++) {
                            char subCurrent = encoded.charAt(subIndex);
                            // Dot and dash differ only in how long the tone and torch stay on; any
                            // other symbol gives no signal but still takes the pause below. The
                            // tone starts before the torch and stops after it.
                            switch(subCurrent) {
                                case '.':

                                    if (soundEnabled) {
                                        playTone();
                                    }
                                    if (flashEnabled) {
                                        flashOn();
                                    }
                                    SystemClock.sleep(dotDelay);
                                    if (flashEnabled) {
                                        flashOff();
                                    }
                                    if (soundEnabled) {
                                        stopTone();
                                    }
                                    break;
                                case '-':

                                    if (soundEnabled) {
                                        playTone();
                                    }
                                    if (flashEnabled) {
                                        flashOn();
                                    }
                                    SystemClock.sleep(dashDelay);
                                    if (flashEnabled) {
                                        flashOff();
                                    }
                                    if (soundEnabled) {
                                        stopTone();
                                    }
                                    break;
                            }
                            // Inside a letter the pause is one dot, after its last symbol it is
                            // letterGap, seven dots; a three-dot code at 15 wpm runs dot, 80 ms,
                            // dot, 80 ms, dot, 560 ms, each dot being 80 ms of signal.
                            if(subIndex < length - 1)
                                SystemClock.sleep(dotDelay);
                            else
                                SystemClock.sleep(letterGap);
                        }
                    }
                }
            }
        });
        blinkThread.start();
    }

    @Override
    public void onBackPressed(){
        // A second press counts only within 3000 ms of the first; the Handler is created on the
        // main thread, so the reset runs there as well.
        if(backPressedPending){
            finish();
        }else{
            Toast.makeText(this, R.string.press_button_again, Toast.LENGTH_SHORT).show();
            backPressedPending = true;

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedPending = false;
                }
            }, 3000);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking, including the setChecked(false) made after a refused permission, only
        // interrupts the thread held in blinkThread.
        if(isChecked){
            // When the flash would be used and permission is missing, SOS starts later in
            // onRequestPermissionsResult instead of here; without a flash it starts at once with
            // sound only.
            if(flashEnabled && ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
            }else {
                startSos();
                sosButton.setBackgroundResource(R.drawable.sos_button_state);
            }
        }else{
            // toggled off

            if(blinkThread != null)
                blinkThread.interrupt();
        }
    }

    @Override
    public void onClick(View v) {
        Intent newActivity = null;

        // Each button id maps to one activity; an id not listed leaves newActivity null and
        // nothing is started.
        switch(v.getId())
        {
            case R.id.free_emission:
                newActivity = new Intent(this, FreeEmission.class);
                break;
            case R.id.emit_signal:
                newActivity = new Intent(this, EmitSignal.class);
                break;
            case R.id.test:
                newActivity = new Intent(this, ModeChoice.class);
                break;
            case R.id.about_morse:
                newActivity = new Intent(this, AboutMorse.class);
                break;
            case R.id.setting:
                newActivity = new Intent(this, Settings.class);
                break;
        }

        if(newActivity != null)
            startActivity(newActivity);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // An empty result array, from a cancelled request, is treated like a refusal: the
            // toggle is unchecked and a toast explains why.
            case CAMERA_PERMISSION_REQUEST: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startSos();
                    sosButton.setBackgroundResource(R.drawable.sos_button_state);
                } else {
                    sosButton.setChecked(false);
                    Toast.makeText(MainMenu.this, getString(R.string.aparat_perm_none), Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    @Override
    protected void onStop(){
        super.onStop();

        // Leaving the screen stops the SOS thread after its current pass; the toggle itself stays
        // checked.
        if(blinkThread != null)
            blinkThread.interrupt();
    }
}
