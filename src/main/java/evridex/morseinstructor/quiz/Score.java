package evridex.morseinstructor.quiz;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;

import evridex.morseinstructor.R;
import evridex.morseinstructor.util.AdLoader;
import evridex.morseinstructor.util.InterstitialManager;

/** Score displays the results obtained for a quiz. This
 * class is not especially complex: it merely obtains the fields passed
 * by the previous activity and displays the test size together with
 * the number of answers given after each number of attempts.
 *
 * However, it is also responsible for displaying an interstitial ad
 * immediately after the quiz is completed. This ad is provided
 * by the InterstitialManager class. The first lines that are
 * executed in onCreate obtain an instance of the interstitial
 * manager then, if an interstitial ad is ready for display, have
 * it displayed. */
public class Score extends AppCompatActivity implements View.OnClickListener {

    private TextView scoreView = null;
    private Button okButton = null;

    private AdView adView = null;

    /**
     * Both fields are copied from the intent so that back or OK can return the settings to
     * ModeChoice.
     */
    private String mode = null;
    private boolean playSound = true;

    /* Simple method to hide an ad in case of error. */
    private void hideAd() {
        adView.setVisibility(View.GONE);
    }
    @Override public void onBackPressed() {
        // CLEAR_TOP closes this screen, the quiz and the ModeChoice below, as QuizMechanism does.
        Intent intent = new Intent(this, ModeChoice.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(QuizMechanism.EXTRA_MODE, mode);
        intent.putExtra(QuizMechanism.EXTRA_PLAY_SOUND, playSound);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.ok_button:
                // OK behaves exactly like back, returning to ModeChoice with the previous mode and
                // sound flag.
                onBackPressed();
                break;

        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // must always call setContentView prior to using findViewById
        setContentView(R.layout.activity_score);
        // show interstitial ad if it is available -- done first so
        // that nothing else is set up while it is being displayed
        InterstitialManager manager =
                InterstitialManager.getInstance(this);
        // The interstitial is shown only if the manager reports it ready. Otherwise the score
        // screen appears without one.
        if(manager.canShowAd()) {
            manager.getInterstitialAd().show();
        }

        // initialise graphics display nodes
        scoreView = (TextView) findViewById(R.id.score_view);
        assert scoreView != null;
        okButton = (Button) findViewById(R.id.ok_button);
        assert okButton != null;
        okButton.setOnClickListener(this);

        // extract parameters from intent bundle
        Intent intent = getIntent();

        // Assumes "test_score" is present with at least three slots. A missing extra gives null
        // and the indexing below throws.
        int[] score = intent.getIntArrayExtra("test_score");
        String scoreText = getString(R.string.score_text_1);
        // The text lists the test size and then the counts for third, second and first attempts,
        // in array order 0, 1, 2.
        scoreText += " " + (intent.getLongExtra(
                "test_size", 0) + " " +
                getString(R.string.score_text_2) +
                " " + score[0]);
        scoreText += getString(R.string.score_text_3) +
                " " + score[1];
        scoreText += getString(R.string.score_text_4) +
                " " + score[2];

        scoreView.setText(scoreText);

        mode = intent.getStringExtra(QuizMechanism.EXTRA_MODE);
        playSound = intent.getBooleanExtra(
                QuizMechanism.EXTRA_PLAY_SOUND, true);

        adView = (AdView) findViewById(R.id.score_ad);
        assert adView != null;
        // register listener hiding the ad if it fails to load


        adView.setAdListener(new AdListener() {


            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode){
                // only called if an error occurred.

                hideAd();
            }

        });
        // Now create the actual request and pass it to this ad.
        AdRequest adRequest = AdLoader.getInstance(this).createAdRequest(this);

        // ads are only shown on screens at least 320 pixels wide
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // actually send request

        if ((null == adRequest) || (320 > screenWidth))  {

            hideAd();
        } else{

            adView.loadAd(adRequest);}


    }
}
