/*
 * Robolectric tests of the Settings screen and its static timing fields. preferences() opens the
 * same preferences file the app uses; other test classes use it to seed saved values. The tests
 * check the defaults against the bar positions, that saved tone and speed show as bar offsets and
 * text, that releasing the speed bar saves speed and timings but leaves an unreleased tone change
 * unsaved, that back returns to a cleared menu, and that the flash notice shows only once.
 */
package evridex.morseinstructor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import evridex.morseinstructor.menu.MainMenu;
import evridex.morseinstructor.menu.Settings;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** The preferences file that the screens read, under the name they take from the resources. */
    static SharedPreferences preferences() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getSharedPreferences(context.getString(R.string.shared_preferences), Context.MODE_PRIVATE);
    }

    @Test
    public void defaultsFitTheBarsWithoutClipping() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        // Bars hold offsets: progress 1300 for 1500 Hz puts the tone bar's start at 200 Hz, and
        // progress 14 for 15 wpm puts the speed bar's start at 1.
        assertEquals(1300, ((SeekBar) settings.findViewById(R.id.tone_seekbar)).getProgress());
        assertEquals(14, ((SeekBar) settings.findViewById(R.id.speed_seekbar)).getProgress());
        assertEquals(1500, Settings.toneHz);
        assertEquals(15, Settings.speedWpm);
    }

    @Test
    public void savedValuesAreShownAndReleasedSpeedIsSavedAlone() {
        preferences().edit().putInt("tone", 900).putInt("speed", 10).commit();
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        SeekBar tone = settings.findViewById(R.id.tone_seekbar);
        SeekBar speed = settings.findViewById(R.id.speed_seekbar);
        // 900 Hz - 200 = 700 and 10 wpm - 1 = 9.
        assertEquals(700, tone.getProgress());
        assertEquals("900", ((TextView) settings.findViewById(R.id.tone_text_view)).getText().toString());
        assertEquals(9, speed.getProgress());
        assertEquals("10", ((TextView) settings.findViewById(R.id.speed_text_view)).getText().toString());

        // The tone bar is moved but never released; only the speed bar is released, through
        // onStopTrackingTouch.
        tone.setProgress(1000);
        // Progress 19 + 1 = 20 wpm.
        speed.setProgress(19);
        settings.onStopTrackingTouch(speed);
        assertEquals("20", ((TextView) settings.findViewById(R.id.speed_text_view)).getText().toString());
        // At 20 wpm a dot is 0.06 s and a word gap is seven dots, 0.42 s.
        assertEquals(0.06, Settings.dotSeconds, 1e-9);
        assertEquals(0.42, Settings.wordSeconds, 1e-9);
        assertEquals(20, preferences().getInt("speed", 0));
        // Tone stays at the saved 900 though its bar now shows 1000 + 200 = 1200 Hz, since only
        // the released bar is saved.
        assertEquals(900, preferences().getInt("tone", 0));

        settings.onBackPressed();
        Intent menu = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainMenu.class.getName(), menu.getComponent().getClassName());
        // Back opens the menu as a new task and clears the task below it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, menu.getFlags());
    }

    @Test
    public void flashNoticeShowsOnlyOnFirstVisit() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        // The first visit with a flash present shows a notice dialog.
        Robolectric.buildActivity(Settings.class).setup();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertNotNull(notice);
        assertTrue(notice.isShowing());
        Robolectric.buildActivity(Settings.class).setup();
        // The second visit shows no new dialog, so the latest one is still the first.
        assertSame(notice, ShadowDialog.getLatestDialog());
    }
}
