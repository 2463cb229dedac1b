package evridex.morseinstructor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

    /** Holds the key for the given real time: the screen times presses with the wall clock. */
    private static void press(View key, long millis) throws InterruptedException {
        key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Thread.sleep(millis);
        key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static void pause(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void pressesAreDecodedClearedAndKeptThroughTheLegend() throws Exception {
        FreeEmission screen = Robolectric.buildActivity(FreeEmission.class).setup().get();
        View key = screen.findViewById(R.id.signal);
        TextView text = screen.findViewById(R.id.free_communicat);

        press(key, 0);
        pause(100);
        press(key, 200);
        pause(240);
        assertEquals("A", text.getText().toString());
        pause(320);
        assertEquals("A ", text.getText().toString());
        for (int i = 0; i < 6; i++) {
            press(key, 0);
        }
        pause(560);
        assertEquals("A [e] ", text.getText().toString());

        screen.findViewById(R.id.legend).performClick();
        Intent legend = shadowOf(screen).getNextStartedActivity();
        assertEquals(MorseCodeInfo.class.getName(), legend.getComponent().getClassName());
        MorseCodeInfo info = Robolectric.buildActivity(MorseCodeInfo.class, legend).setup().get();
        info.onBackPressed();
        Intent back = shadowOf(info).getNextStartedActivity();
        FreeEmission again = Robolectric.buildActivity(FreeEmission.class, back).setup().get();
        TextView restored = again.findViewById(R.id.free_communicat);
        assertEquals("A [e] ", restored.getText().toString());

        again.findViewById(R.id.clear).performClick();
        assertEquals("", restored.getText().toString());
    }
}
