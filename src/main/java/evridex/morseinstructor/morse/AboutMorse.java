/*
 * Shows the "About morse" page with a banner ad and sends Back to the main menu. onCreate sets the
 * layout, finds the banner and gives it a listener that hides it if loading fails. An ad is only
 * requested when AdLoader returns a request and the screen is at least 320 pixels wide; otherwise
 * the banner is hidden at once. hideAd must only run after onCreate has set adView.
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
import evridex.morseinstructor.menu.MainMenu;
import evridex.morseinstructor.util.AdLoader;

/**
 * Activity for "About morse" view.
 *
 */
public class AboutMorse extends AppCompatActivity {
    /**
     * Banner view instance.
     */
    private AdView adView = null;


    /**
     * Hide ad view content.
     */
    private void hideAd() {
        // GONE also removes the banner's space from the layout, so no empty gap stays where the ad
        // was.
        this.adView.setVisibility(View.GONE);
    }


    /**
     * Handle Back button click; go to main menu through the Intent.
     */
    @Override
    public void onBackPressed() {
        Intent menu = new Intent(
                AboutMorse.this,
                MainMenu.class
        );
        // Used together with CLEAR_TASK, this starts the main menu as the root of a cleared task,
        // so Back from the menu cannot return to this screen.
        menu.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        menu.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(menu);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_morse);

        // Load ad module
        this.adView = (AdView)findViewById(R.id.about_morse_ad);
        assert this.adView != null;
        this.adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                AboutMorse.this.hideAd();
            }
        });
        AdRequest adRequest = AdLoader.getInstance(AboutMorse.this).createAdRequest(AboutMorse.this);
        int screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        // For example, a 240-pixel-wide screen or a null request skips loading and hides the
        // banner.
        if ( adRequest != null && 320 <= screenWidth ) {
            this.adView.loadAd(adRequest);
        } else {
            this.hideAd();
        }
    }
}
