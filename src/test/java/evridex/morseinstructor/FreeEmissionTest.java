/*
 * Robolectric test for the free-keying screen. Touches on the signal key start and pause the tone,
 * and press lengths passed to handleSignal are decoded into letters once a pause is long enough. A
 * sequence with no letter shows as [e]. The typed text survives a trip to the Morse legend and
 * back, and the clear button empties it. Timings come from Settings, filled through MainMenu at 15
 * wpm, and pauses are made by advancing the paused main looper.
 */
package evridex.morseinstructor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioTrack;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import evridex.morseinstructor.morse.FreeEmission;
import evridex.morseinstructor.morse.MorseCodeInfo;

@RunWith(RobolectricTestRunner.class)
public class FreeEmissionTest {

    /** Presses the key, then lets go after exactly the given time: handleSignal is what the release calls. */
    private static void press(FreeEmission screen, View key, long millis) {
        // handleSignal is called directly instead of sending an UP event, so the press length is
        // exact rather than measured wall-clock time.
        key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        screen.handleSignal(millis);
    }

    private static void pause(long millis) {
        // Advancing the main looper's clock runs the delayed tasks due within the pause, which is
        // how letter and word gaps are reached without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void pressesAreDecodedClearedAndKeptThroughTheLegend() throws Exception {
        // 15 wpm, loaded into Settings by the menu as the app does: a dot is 80 ms, a dash 240, a word gap 560.
        SettingsTest.preferences().edit().putInt("speed", 15).commit();
        // Launching the menu loads the saved speed into Settings before the screen reads it.
        MainMenuTest.launch();
        FreeEmission screen = Robolectric.buildActivity(FreeEmission.class).setup().get();
        View key = screen.findViewById(R.id.signal);
        TextView text = screen.findViewById(R.id.free_communicat);
        // The tone object's private AudioTrack is read by reflection to check its play state.
        AudioTrack tone = (AudioTrack) MainMenuTest.field(MainMenuTest.field(screen, "toneGenerator"), "audioTrack");

        key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, tone.getPlayState());
        // A real 300 ms hold ended by a real UP gives the dash of N; the 80 ms press below adds
        // its dot.
        Thread.sleep(300);
        key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(AudioTrack.PLAYSTATE_PAUSED, tone.getPlayState());
        press(screen, key, 80);
        // 240 ms of silence, three dots, closes the letter, so "-." is decoded to N.
        pause(240);
        assertEquals("N", text.getText().toString());
        // 240 + 320 = 560 ms of silence reaches the word gap, and a space is added.
        pause(320);
        assertEquals("N ", text.getText().toString());
        // Six dots match no letter and are shown as [e], followed by a space after the word gap.
        for (int i = 0; i < 6; i++) {
            press(screen, key, 80);
        }
        pause(560);
        assertEquals("N [e] ", text.getText().toString());

        screen.findViewById(R.id.legend).performClick();
        Intent legend = shadowOf(screen).getNextStartedActivity();
        assertEquals(MorseCodeInfo.class.getName(), legend.getComponent().getClassName());
        MorseCodeInfo info = Robolectric.buildActivity(MorseCodeInfo.class, legend).setup().get();
        // Back from the legend starts FreeEmission again with an intent that must carry the text.
        info.onBackPressed();
        Intent back = shadowOf(info).getNextStartedActivity();
        FreeEmission again = Robolectric.buildActivity(FreeEmission.class, back).setup().get();
        TextView restored = again.findViewById(R.id.free_communicat);
        assertEquals("N [e] ", restored.getText().toString());

        // The clear button empties the restored text.
        again.findViewById(R.id.clear).performClick();
        assertEquals("", restored.getText().toString());
    }
}
