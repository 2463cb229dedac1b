package evridex.morseinstructor.quiz;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;

import evridex.morseinstructor.R;
import evridex.morseinstructor.menu.MainMenu;
import evridex.morseinstructor.util.AdLoader;

/* ModeChoice is designed to allow a user to set the
 * parameters by which a quiz will be run. The default mode is
 * character learning: this allows the user to study which morse
 * sequences represent which characters. This mode can be reversed,
 * that is, a random morse sequence can be presented and the user
 * asked to identify which letter or number the sequence represents.
 *
 * A sound can also be played along with the display of the sign. It
 * is possible to toggle this behaviour with the check box, which is
 * only shown in reverse mode.
 *
 * Each of these parameters is passed to the next activity by means of
 * the EXTRA_MODE and EXTRA_PLAY_SOUND fields of the intent
 * used to launch the QuizMechanism activity. The method startQuiz()
 * does this passing of parameters.
 *
 * A banner ad is also requested. No special features (for example,
 * error checking) have been added to this -- in the event of a
 * problem, the hideAd() method is called to hide the ad. */
public class ModeChoice extends AppCompatActivity implements View.OnClickListener {

    /* upText and downText hold the descriptions of the two modes,
    * characterMode is true while the normal mode is selected and
    * soundCheckBox decides whether a sound is played in reverse mode. */

     private AdView adView = null;
     private boolean characterMode = true;
     private TextView upText = null;
     private TextView downText = null;
     private CheckBox soundCheckBox = null;

    /**
     * Each call flips characterMode and swaps the two description strings, so two calls restore
     * the original layout. The check box is shown only in reverse mode, matching QuizMechanism,
     * which plays sound only in that mode.
     */
    private void toggleMode() {
        // swap instructions
        characterMode = !characterMode;
        if (characterMode) {

            upText.setText(R.string.characters_mode);
            downText.setText(R.string.morse_mode);
            soundCheckBox.setVisibility(CheckBox.INVISIBLE);
        } else {
            upText.setText(R.string.morse_mode);
            downText.setText(R.string.characters_mode);
            soundCheckBox.setVisibility(CheckBox.VISIBLE);
        }
    }

    /**
     * The mode is sent as the literal "normal" or "reverse". QuizMechanism switches on exactly
     * these strings, and any other value would leave its pairs null.
     */
    private void startQuiz() {
        Intent intent = new Intent(this, QuizMechanism.class);
        if (characterMode) {
            intent.putExtra(QuizMechanism.EXTRA_MODE,
                    "normal");
        } else {
            intent.putExtra(QuizMechanism.EXTRA_MODE,
                    "reverse");
        }
        // The sound flag is always sent, even in normal mode where the box is hidden, so the
        // choice survives a round trip back to this screen.
        intent.putExtra(QuizMechanism.EXTRA_PLAY_SOUND,
                soundCheckBox.isChecked());
        startActivity(intent);
    }

    /* hideAd(). Set adView visibility to GONE -- even if an ad
     * is displayed at this point in runtime, it will no longer
     * take up any space. */
    private void hideAd() {
        adView.setVisibility(View.GONE);
    }

    /**
     * Back does not finish this activity. It starts MainMenu with NEW_TASK and CLEAR_TASK, so the
     * whole task, this screen included, is discarded.
     */
    @Override public void onBackPressed() {
        // by passing the flags FLAG_ACTIVITY_NEW_TASK and
        // FLAG_ACTIVITY_CLEAR_TASK when creating the intent, we
        // tell the Android OS to return not to the previous
        // activity on the stack but to the main menu, started
        // in a fresh task.
        Intent intent = new Intent(this, MainMenu.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Only the turn and begin buttons register this listener. Any other id falls through the
        // switch and nothing happens.
        switch(v.getId()) {
            case R.id.turn_button:
                toggleMode();
                break;
            case R.id.begin_button:
                startQuiz();
                break;
        }
    }

    /** Called when the activity is first created.
     * @param savedInstanceState message from the OS that the previous
     * state of this activity was saved in this Bundle */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // must always call setContentView prior to using findViewById
        setContentView(R.layout.activity_mode_choice);

        // obtain reference to "normal" mode text view
        upText = (TextView) findViewById(R.id.choose_up);
        assert upText != null;

        // obtain reference to the button swapping the modes
        ImageButton turn = (ImageButton) findViewById(R.id.turn_button);
        assert turn != null;
        // register this mode choice activity as listener
        turn.setOnClickListener(this);
        // obtain reference to character -> morse mode text view
        downText = (TextView) findViewById(R.id.choose_down);
        assert downText != null;
        // obtain reference to play sound check box
        soundCheckBox = (CheckBox) findViewById(R.id.play_sound);
        assert soundCheckBox != null;
        // obtain reference to the begin button, and register listener
        Button begin = (Button) findViewById(R.id.begin_button);
        assert begin != null;
        begin.setOnClickListener(this);

        // ensure mode defaults to the normal mode
        upText.setText(R.string.characters_mode);
        downText.setText(R.string.morse_mode);
        // start by having play sound checked
        soundCheckBox.setChecked(true);
        // set this checkbox to invisible when normal mode is selected
        soundCheckBox.setVisibility(CheckBox.INVISIBLE);

        // if a bundle was sent to us (ie, search the intent for either
        // extra type -- if present, set our default values to those)
        Intent intent = getIntent();
        // These extras arrive when returning from QuizMechanism or Score, so the previous settings
        // are restored. A launch without extras keeps the defaults.
        if (intent.hasExtra(QuizMechanism.EXTRA_MODE)) {
            // getStringExtra returns null if the key holds a non-string value, and equals() would
            // then throw. The literal "reverse" must match what startQuiz() sends.
            if (intent.getStringExtra(QuizMechanism.EXTRA_MODE).equals(
                    "reverse")) {
                // then swap instructions
                toggleMode();
            }
        }
        if (intent.hasExtra(QuizMechanism.EXTRA_PLAY_SOUND)) {
            soundCheckBox.setChecked(intent.
                    getBooleanExtra(QuizMechanism.EXTRA_PLAY_SOUND, true));
        }

        // The listener is registered before any request is sent, so a load failure always
        // collapses the ad view.
        adView = (AdView) findViewById(R.id.mode_choice_ad);
        assert adView != null;

        adView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode){
                hideAd();
            }


        });

        // Now create the actual request
        AdRequest adRequest = AdLoader.getInstance(this).createAdRequest(this);
        // ads are only shown on screens at least 320 pixels wide
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // actually send request

        if((null == adRequest) || (320 > screenWidth)) {
            // A null request or a screen narrower than 320 pixels hides the banner with GONE, so
            // it takes no layout space.
            hideAd();
        }
        else {

            adView.loadAd(adRequest);
        }


    }
}
