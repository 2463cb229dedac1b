package evridex.morseinstructor.morse;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import evridex.morseinstructor.R;
import evridex.morseinstructor.menu.MainMenu;
import evridex.morseinstructor.menu.Settings;
import evridex.morseinstructor.util.AdLoader;
import evridex.morseinstructor.util.Beeper;

/**
 * Activity for Hear or look mode.
 *
 */
public class EmitSignal extends AppCompatActivity implements TextWatcher, View.OnClickListener {
    /**
     * Signal emission thread.
     */
    private Thread signalThread = null;

    /**
     * Read by the playing thread and written on both threads; the flags choose which outputs
     * playSignal drives.
     */
    private boolean soundOn = false;
    private boolean lightOn = false;
    private AdView adView = null;

    /**
     * LED module.
     */
    private Camera camera = null;

    /**
     * Morse tone generator.
     */
    private Beeper toneGenerator = new Beeper();

    /**
     * Time parameters for morse signal playing.
     */
    private long dotDuration   = (long)(Settings.dotSeconds * 1000.);
    /**
     * Settings values are in seconds; e.g. a dash time of 0.3 gives 300 ms. They are read once,
     * when the activity is created.
     */
    private long dashDuration  = (long)(Settings.dashSeconds * 1000.);
    private long wordGap       = (long)(Settings.wordSeconds * 1000.);

    /**
     * Morse code table instance.
     */
    private final MorseTable morseTable = new MorseTable();

    /**
     * Objects reflecting UI controllers.
     */
    private TextView morseView = null;
    private Button soundButton = null;
    private Button soundLightButton = null;
    private Button lightButton = null;
    private EditText characterInput = null;


    /**
     * Character change handler.
     * Display currently edited string in Morse format.
     */
    private void displayMorse() {
        this.morseView.setText("");

        // Upper-cased because the table holds only capital letters; characters missing from it
        // encode to null and are skipped.
        String inputString = this.characterInput.getText().toString().toUpperCase();
        for ( int pos = 0 ; pos < inputString.length() ; ++pos ) {
            char currentChar = inputString.charAt(pos);
            if ( currentChar == ' ' ) {
                // Seven spaces stand for a word gap in the displayed code.
                this.morseView.append("       ");
            } else {
                // A character missing from the table yields null and is left out of the display.
                String morseLetter = this.morseTable.encode(Character.toString(currentChar));
                if ( morseLetter == null ) {
                    continue;
                }
                this.morseView.append(morseLetter);
                // If the next letter isn't a space then add the inter-letter separator
                if ( pos < inputString.length()-1 && inputString.charAt(pos+1) != ' ') {
                    this.morseView.append(" ");
                }
            }
        }

    } // displayMorse(...)


    /**
     * Start Morse playing; sound option only.
     */
    private void startSoundMode() {
        // Buttons are disabled before the thread starts so a second tap cannot start a parallel
        // playback.
        this.soundOn = true;
        this.soundButton.setEnabled(false);
        this.soundLightButton.setEnabled(false);
        this.lightButton.setEnabled(false);
        this.signalThread = new Thread(new Runnable() {
            @Override
            public void run() {
                playSignal();
            }
        });
        this.signalThread.start();
    }


    /**
     * Start Morse playing; sound+light option.
     */
    private void startSoundLightMode() {
        // Permission check
        if ( ContextCompat.checkSelfPermission(
                EmitSignal.this,
                android.Manifest.permission.CAMERA
        ) != PackageManager.PERMISSION_GRANTED ) {
            // Permission denied
            ActivityCompat.requestPermissions(
                    EmitSignal.this,
                    new String[]{ android.Manifest.permission.CAMERA },
                    49 /* Arbitrary permission request code */
            );
        } else {
            // Permission granted
            this.soundOn = true;
            // Reached only with the camera permission granted; otherwise the request result
            // callback re-enters this method.
            this.lightOn = true;
            this.soundButton.setEnabled(false);
            this.soundLightButton.setEnabled(false);
            this.lightButton.setEnabled(false);
            this.signalThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    playSignal();
                }
            });
            this.signalThread.start();
        }
    }


    /**
     * Start Morse playing; light option.
     */
    private void startLightMode() {
        // Permission check
        if ( ContextCompat.checkSelfPermission(
                EmitSignal.this,
                android.Manifest.permission.CAMERA
        ) != PackageManager.PERMISSION_GRANTED ) {
            // Permission denied
            ActivityCompat.requestPermissions(
                    EmitSignal.this,
                    new String[]{ android.Manifest.permission.CAMERA },
                    50 /* Arbitrary permission request code */
            );
        } else {
            // Permission granted
            this.lightOn = true;
            this.soundButton.setEnabled(false);
            this.soundLightButton.setEnabled(false);
            this.lightButton.setEnabled(false);
            this.signalThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    playSignal();
                }
            });
            this.signalThread.start();
        }
    }


    /**
     * Play Morse signal on speaker / LED.
     */
    private void playSignal() {
        // Runs off the UI thread, so all waits use sleep and the buttons are re-enabled via
        // runOnUiThread.
        String inputString = this.characterInput.getText().toString().toUpperCase();
        // An interrupt (see onDestroy) stops the playing after the current letter.
        for ( int pos = 0 ; pos < inputString.length() && !Thread.currentThread().isInterrupted() ; ++pos ) {
            char currentChar = inputString.charAt(pos);
            Log.d("symbol", String.valueOf(currentChar));
            if ( currentChar == ' ' ) {
                android.os.SystemClock.sleep(this.wordGap);
            } else {
                // Unknown characters give null and are skipped, as in displayMorse.
                String morseLetter = this.morseTable.encode(String.valueOf(currentChar));
                if ( morseLetter == null ) {
                    continue;
                }
                Log.d("morse_letter", morseLetter);
                for ( int morsePos = 0 ; morsePos < morseLetter.length() ; ++morsePos ) {
                    switch ( morseLetter.charAt(morsePos) ) {
                        case '.':
                            if ( this.soundOn ) {
                                // Outputs are started before the wait and stopped after it, so the
                                // tone and light last exactly one symbol time.
                                this.toneOn();
                            }
                            if ( this.lightOn ) {
                                this.flashOn();
                            }
                            android.os.SystemClock.sleep(this.dotDuration);
                            if ( this.lightOn ) {
                                this.flashOff();
                            }
                            if ( this.soundOn ) {
                                this.toneOff();
                            }
                            break;
                        case '-':
                            if ( this.soundOn ) {
                                this.toneOn();
                            }
                            if ( this.lightOn ) {
                                this.flashOn();
                            }
                            android.os.SystemClock.sleep(this.dashDuration);
                            if ( this.lightOn ) {
                                this.flashOff();
                            }
                            if ( this.soundOn ) {
                                this.toneOff();
                            }
                            break;
                    }
                    // Add the intra-letter separator after every symbol but the last
                    if ( morsePos < morseLetter.length()-1 ) {
                        // The gap between symbols inside a letter equals one dot time.
                        android.os.SystemClock.sleep(this.dotDuration);
                    }
                }
                // If the next letter isn't a space then add the inter-letter separator
                if ( currentChar != ' ' &&
                     pos < inputString.length()-1 && inputString.charAt(pos+1) != ' ') {
                    android.os.SystemClock.sleep(this.dashDuration);
                }
            }
        } // something to play

        // Flags are cleared so the next mode starts from its own settings only.
        this.soundOn = false;
        this.lightOn = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Null check guards against a callback arriving after the views are gone.
                if ( soundButton != null &&
                     soundLightButton != null &&
                     lightButton != null) {
                    soundButton.setEnabled(true);
                    soundLightButton.setEnabled(true);
                    lightButton.setEnabled(true);
                }
            }
        });
    } // playSignal(...)


    /**
     * Turn morse tone on.
     */
    private void toneOn() {
        this.toneGenerator.play();
    }


    /**
     * Turn morse tone off.
     */
    private void toneOff() {
        this.toneGenerator.pause();
    }


    /**
     * Turn LED morse light on.
     */
    private void flashOn() {
        // The camera is opened and released for every symbol, so each flash pays the cost of
        // opening it.
        this.camera = Camera.open();
        Camera.Parameters p = this.camera.getParameters();
        p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        this.camera.setParameters(p);
        this.camera.startPreview();
    }


    /**
     * Turn LED morse light off.
     */
    private void flashOff() {
        this.camera.stopPreview();
        this.camera.release();
    }


    /**
     * Hide ad view content.
     */
    private void hideAd() {
        this.adView.setVisibility(View.GONE);
    }


    /* TextWatcher interface implementation */

    /**
     * Handle above event of the {@link TextWatcher} listener.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}


    /**
     * Handle above event of the {@link TextWatcher} listener.
     * @param s         String with results of editing.
     * @param start     Edit start.
     * @param before    Length of the replaced old text.
     * @param count     Number of characters inserted.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}


    /**
     * Handle above event of the {@link TextWatcher} listener.
     * Activate buttons if the edit box filled; deactivate otherwise.
     * Display currently edited string in Morse format.
     * @param s     String with results of editing.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Empty input disables every playing mode, so playback never starts on an empty string.
        if ( s.length() > 0 ) {
            // Playing modes enable, unless a playing thread runs; it enables them when done
            if ( this.signalThread == null || !this.signalThread.isAlive() ) {
                this.soundButton.setEnabled(true);
                this.soundLightButton.setEnabled(true);
                this.lightButton.setEnabled(true);
            }
            // Display Morse code
            this.displayMorse();
        } else {
            this.soundButton.setEnabled(false);
            this.soundLightButton.setEnabled(false);
            this.lightButton.setEnabled(false);
            this.morseView.setText("");
        }
    }


    /**
     * Handle Back button click; go to main menu through the Intent.
     */
    @Override
    public void onBackPressed() {
        Intent menu = new Intent(
                EmitSignal.this,
                MainMenu.class
        );
        menu.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        menu.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(menu);
    }


    /**
     * Handle above event of the {@link OnClickListener} listener.
     * @param v     Button which initiated the {@code onClick} event.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each id starts one mode; the light modes may first ask for the camera permission.
            case R.id.sound:
                EmitSignal.this.startSoundMode();
                break;
            case R.id.sound_light:
                EmitSignal.this.startSoundLightMode();
                break;
            case R.id.light:
                EmitSignal.this.startLightMode();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emit_signal);
        this.soundButton = (Button)findViewById(R.id.sound);
        assert this.soundButton != null;
        this.soundButton.setOnClickListener(this);
        this.soundLightButton = (Button)findViewById(R.id.sound_light);
        assert this.soundLightButton != null;
        this.soundLightButton.setOnClickListener(this);
        this.lightButton = (Button)findViewById(R.id.light);
        assert this.lightButton != null;
        this.lightButton.setOnClickListener(this);
        this.morseView = (TextView)findViewById(R.id.morse_view);
        assert this.morseView != null;
        this.characterInput = (EditText)findViewById(R.id.character_input);
        assert this.characterInput != null;
        this.characterInput.addTextChangedListener(this);

        this.soundButton.setEnabled(false);
        this.soundLightButton.setEnabled(false);
        this.lightButton.setEnabled(false);

        PackageManager pm = this.getPackageManager();
        // Without a flash LED both light modes are hidden and only sound remains.
        if ( !pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH) ) {
            // The device has no camera light
            this.soundLightButton.setVisibility(View.GONE);
            this.lightButton.setVisibility(View.GONE);
        }

        this.morseView.setMovementMethod(new ScrollingMovementMethod());
        this.characterInput.setMovementMethod(new ScrollingMovementMethod());

        // Load ad module
        this.adView = (AdView)findViewById(R.id.emit_signal_ad);
        assert this.adView != null;
        this.adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                EmitSignal.this.hideAd();
            }
        });
        AdRequest adRequest = AdLoader.getInstance(EmitSignal.this).createAdRequest(EmitSignal.this);
        int screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        if ( adRequest != null && 320 <= screenWidth ) {
            this.adView.loadAd(adRequest);
        } else {
            this.hideAd();
        }
    } // onCreate(...)


    /**
     * Leaving the screen stops the playing thread after its current letter.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if ( this.signalThread != null ) {
            this.signalThread.interrupt();
        }
    }


    /**
     * Camera/torch usage permission callback function.
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Request codes must match those passed to requestPermissions in the start methods.
            case 49:
                // Camera permission for sound+light playing mode
                if ( grantResults.length > 0
                  && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
                    // Success: run sound+light mode
                    EmitSignal.this.startSoundLightMode();
                } else {
                    // Fault
                    Toast.makeText(EmitSignal.this, getString(R.string.aparat_perm_none), Toast.LENGTH_SHORT).show();
                }
                break;
            case 50:
                // Camera permission for light playing mode
                if ( grantResults.length > 0
                  && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
                    // Success: run light mode
                    EmitSignal.this.startLightMode();
                } else {
                    // Fault
                    Toast.makeText(EmitSignal.this, getString(R.string.aparat_perm_none), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
