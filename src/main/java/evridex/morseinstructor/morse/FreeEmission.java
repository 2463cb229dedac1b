package evridex.morseinstructor.morse;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import evridex.morseinstructor.R;
import evridex.morseinstructor.menu.MainMenu;
import evridex.morseinstructor.menu.Settings;
import evridex.morseinstructor.util.Beeper;

/**
 * Activity for Free emission mode.
 *
 */
public class FreeEmission extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {
    /**
     * Time parameters for morse signal playing.
     */
    private final long dotDuration   = (long)(Settings.dotSeconds * 1000.);
    private final long dashDuration  = (long)(Settings.dashSeconds * 1000.);
    private final long wordGap       = (long)(Settings.wordSeconds * 1000.);

    /**
     * Objects taking time readings from UI controllers.
     */
    private long touchDownTime = 0;
    private long touchUpTime = 0;
    private long lastTouchUpTime = 0;
    private long currentTime = 0;

    /**
     * Signal symbols accumulated since the last decoded letter.
     */
    private String pendingSymbols = "";

    /**
     * Morse coding table instance.
     */
    private MorseTable morseTable = new MorseTable();

    /**
     * Morse tone generator.
     */
    private Beeper toneGenerator = new Beeper();

    /**
     * Handler for delayed letter and space insertion purposes.
     */
    private Handler handler = null;
    private Runnable letterRunnable = null;
    private Runnable wordRunnable = null;

    /**
     * Objects reflecting UI controllers.
     */
    private TextView outputView = null;
    private Button clearButton = null;
    private Button signalButton = null;
    private Button legendButton = null;


    /**
     * Handle received Morse signal.
     * @param duration  Duration time of received dot or dash
     */
    public void handleSignal(final long duration) {
        this.currentTime = System.currentTimeMillis();

        final char symbol;
        // A press no longer than one dot time is a dot; anything longer is a dash.
        if ( duration <= dotDuration ) {
            symbol = '.';
        } else {
            symbol = '-';
        }

        // Gap between the previous release and this press
        final long interSymbolSpaceDuration;
        if ( lastTouchUpTime != 0 ) {
            // Release-to-press gap: now minus the last release minus the current press length;
            // zero for the first symbol.
            interSymbolSpaceDuration = currentTime - lastTouchUpTime - duration;
        } else {
            interSymbolSpaceDuration = 0;
        }

        // A gap longer than a dot drops the symbol. lastTouchUpTime is never updated, so after the
        // first symbol the gap keeps growing.
        if ( interSymbolSpaceDuration <= dotDuration ) {
            // The gap is short: append the symbol
            this.pendingSymbols += symbol;
            // Decode the letter after the letter gap
            this.letterRunnable = new Runnable() {
                @Override
                public void run() {
                    String outputLetter = FreeEmission.this.morseTable.decode(pendingSymbols);
                    if ( outputLetter != null ) {
                        outputView.append(outputLetter);
                    } else {
                        // An unknown symbol sequence is shown as "[e]" and the buffer is still
                        // cleared.
                        outputView.append("[e]");
                    }
                    pendingSymbols = "";
                }
            };
            this.handler.postDelayed(this.letterRunnable, this.dashDuration);
            // Add a space after the word gap
            this.wordRunnable = new Runnable() {
                @Override
                public void run() {
                    outputView.append(" ");
                }
            };
            // The space is added after the word gap unless a new press cancels it first.
            this.handler.postDelayed(this.wordRunnable, this.wordGap);
        }
    } // handleSignal(...)


    /**
     * Handle Back button click; go to main menu through the Intent.
     */
    @Override
    public void onBackPressed() {

        Intent menu = new Intent(
                FreeEmission.this,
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
            case R.id.clear:
                this.outputView.setText("");
                break;
            case R.id.legend:
                Intent legend = new Intent(
                        FreeEmission.this,
                        MorseCodeInfo.class
                );

                // The output text is passed on so returning from the legend can restore it.
                legend.putExtra("communicat_flag", this.outputView.getText().toString());
                startActivity(legend);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_emission);
        this.outputView = (TextView)findViewById(R.id.free_communicat);
        assert this.outputView != null;

        this.clearButton = (Button)findViewById(R.id.clear);
        assert this.clearButton != null;
        this.clearButton.setOnClickListener(this);

        this.signalButton = (Button)findViewById(R.id.signal);
        assert this.signalButton != null;
        this.signalButton.setOnTouchListener(this);

        this.legendButton = (Button)findViewById(R.id.legend);
        assert this.legendButton != null;
        this.legendButton.setOnClickListener(this);

        Intent infoIntent = getIntent();
        // Restores text handed back from the legend screen.
        if ( infoIntent.hasExtra("communicat_flag") ) {
            String communicatText =  infoIntent.getStringExtra("communicat_flag");
            this.outputView.setText(communicatText);
        }

        // The handler is bound to the UI thread, so the delayed runnables may touch the views.
        this.handler = new Handler();

        this.signalButton.setBackgroundResource(R.drawable.button_free_emission_state);
        this.outputView.setMovementMethod(new ScrollingMovementMethod());
    }


    /**
     * Handle above event of the {@link OnTouchListener} listener.
     * Pressing the Send button starts the tone and cancels the pending
     * letter and space output; releasing it stops the tone and records
     * a dot or dash depending on the press duration.
     * @param v         View which received the touch event.
     * @param event     Touch event.
     * @return          True if the event was consumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if ( v.getId() == R.id.signal ) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.touchDownTime = System.currentTimeMillis();
                    // A new press cancels the pending letter and space, so the symbols join the
                    // current letter.
                    this.handler.removeCallbacks(this.letterRunnable);
                    this.handler.removeCallbacks(this.wordRunnable);
                    this.toneGenerator.play();
                    this.signalButton.setBackgroundResource(R.drawable.button_free_emission_press_state);
                    return true;

                case MotionEvent.ACTION_UP:
                    this.touchUpTime = System.currentTimeMillis();
                    // Press length in ms decides dot or dash.
                    FreeEmission.this.handleSignal(this.touchUpTime - this.touchDownTime);
                    this.toneGenerator.pause();
                    this.signalButton.setBackgroundResource(R.drawable.button_free_emission_state);
                    return true;

                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture records nothing but still ends the tone.
                    this.toneGenerator.pause();
                    this.signalButton.setBackgroundResource(R.drawable.button_free_emission_state);
                    return true;
            }
        }

        return false;
    }

}
