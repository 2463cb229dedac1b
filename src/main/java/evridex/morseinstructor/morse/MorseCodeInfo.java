/*
 * Shows the Morse legend screen while keeping the text typed in free emission mode. onCreate
 * stores the "communicat_flag" extra, if present, and sets up the banner the same way as the other
 * screens. On Back, FreeEmission is started again with that text under the same key, and its
 * onCreate puts the text back into its output view.
 */
package evridex.morseinstructor.morse;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import evridex.morseinstructor.R;
import evridex.morseinstructor.util.AdLoader;

public class MorseCodeInfo extends AppCompatActivity {
    private AdView adView = null;
    private String communicatText = null;


    private void hideAd() {
        this.adView.setVisibility(View.GONE);
    }


    @Override
    public void onBackPressed() {
        Intent freeEmission = new Intent(
                MorseCodeInfo.this,
                FreeEmission.class
        );
        // The key is added even when no text arrived and communicatText is still null.
        freeEmission.putExtra("communicat_flag", this.communicatText);
        // No task flags are set here, unlike the Back handling of the other screens that go to
        // MainMenu.
        startActivity(freeEmission);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_morse_code_info);

        Intent infoIntent = getIntent();
        if ( infoIntent.hasExtra("communicat_flag") ) {
            this.communicatText =  infoIntent.getStringExtra("communicat_flag");
        }

        // Load ad module
        this.adView = (AdView)findViewById(R.id.morse_info_code_ad);
        assert this.adView != null;
        this.adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                MorseCodeInfo.this.hideAd();
            }
        });
        AdRequest adRequest = AdLoader.getInstance(MorseCodeInfo.this).createAdRequest(MorseCodeInfo.this);
        int screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        // Loads only when AdLoader gave a request and the screen is at least 320 pixels wide;
        // otherwise the banner is hidden.
        if ( adRequest != null && 320 <= screenWidth ) {
            this.adView.loadAd(adRequest);
        } else {
            this.hideAd();
        }
    }

}
