/*
 * Robolectric tests for the launcher menu. Each button opens its screen; saved tone and speed
 * reach Settings' static fields and the tone written to the AudioTrack; the SOS toggle starts and
 * stops a blink thread; a refused camera permission unchecks it; two back presses within three
 * seconds close the menu; AboutMorse returns to a cleared menu. launch and field are helpers
 * shared with the other test classes: launch starts MainMenu from the manifest's launch intent,
 * and field reads a private field by reflection.
 */
package evridex.morseinstructor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioTrack;
import android.os.Looper;
import android.view.View;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import evridex.morseinstructor.menu.MainMenu;
import evridex.morseinstructor.menu.Settings;
import evridex.morseinstructor.morse.AboutMorse;
import evridex.morseinstructor.morse.EmitSignal;
import evridex.morseinstructor.morse.FreeEmission;
import evridex.morseinstructor.quiz.ModeChoice;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    /** Starts the activity that the manifest names as the launcher, as the host does. */
    static MainMenu launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The intent comes from the manifest's launcher entry, so this also checks that the
        // manifest points at MainMenu.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<?> launcher = Class.forName(intent.getComponent().getClassName());
        assertEquals(MainMenu.class, launcher);
        return Robolectric.buildActivity(MainMenu.class, intent).setup().get();
    }

    @Test
    public void eachMenuButtonStartsItsScreen() throws Exception {
        MainMenu menu = launch();
        // The three arrays match by index: button i must start screens[i], and views[i] is a view
        // from that screen's layout, which shows its layout was inflated.
        int[] buttons = {R.id.free_emission, R.id.emit_signal, R.id.test, R.id.about_morse, R.id.setting};
        Class<?>[] screens = {FreeEmission.class, EmitSignal.class, ModeChoice.class, AboutMorse.class, Settings.class};
        int[] views = {R.id.signal, R.id.character_input, R.id.begin_button, R.id.about_morse_ad, R.id.tone_seekbar};
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            // getNextStartedActivity takes the intent off the queue, so each step sees only the
            // one its own click started.
            Intent started = shadowOf(menu).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Activity screen = Robolectric.buildActivity((Class<Activity>) screens[i], started).setup().get();
            assertNotNull(screen.findViewById(views[i]));
        }
    }

    /**
     * getDeclaredField looks only at the runtime class itself, not its superclasses, so the field
     * must be declared there; primitive values come back boxed, e.g. a long as Long.
     */
    static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void savedToneAndSpeedAreLoadedIntoSettings() throws Exception {
        // A cold start: the shared values still hold the defaults when MainMenu is built.
        Settings.toneHz = 1500;
        Settings.speedWpm = 15;
        // updateTimings recomputes the dot and gap lengths from speedWpm.
        Settings.updateTimings();
        final byte[][] written = new byte[1][];
        // The listener keeps the last buffer written to any AudioTrack, here the tone the menu
        // builds.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> written[0] = data);
        SettingsTest.preferences().edit().putInt("tone", 900).putInt("speed", 20).commit();
        MainMenu menu = launch();
        assertEquals(900, Settings.toneHz);
        // At 20 wpm a dot is 1.2 / 20 = 0.06 s, which MainMenu holds as 60 ms.
        assertEquals(0.06, Settings.dotSeconds, 1e-9);
        assertEquals(60L, field(menu, "dotDelay"));
        // One second of 16-bit little-endian samples: a 900 Hz tone rises through zero 900 times.
        int rises = 0;
        // Each sample is two bytes, low byte first; masking the low byte stops its sign extension,
        // while the high byte keeps the sign. Each step compares a sample with the one before it.
        for (int i = 2; i < written[0].length; i += 2) {
            short previous = (short) ((written[0][i - 2] & 0xff) | (written[0][i - 1] << 8));
            short current = (short) ((written[0][i] & 0xff) | (written[0][i + 1] << 8));
            // A rise is a step from negative to zero or above.
            if (previous < 0 && current >= 0) rises++;
        }
        // The delta of 1 allows one crossing gained or lost at the buffer's edges.
        assertEquals(900, rises, 1);
    }

    @Test
    public void sosPlaysWhileCheckedAndStopsAfterUnchecking() throws Exception {
        MainMenu menu = launch();
        // The private tone player's AudioTrack is read by reflection.
        AudioTrack track = (AudioTrack) field(field(menu, "tonePlayer"), "audioTrack");
        ToggleButton sos = menu.findViewById(R.id.sos);
        sos.setChecked(true);
        Thread blink = (Thread) field(menu, "blinkThread");
        // The blink thread flips the tone on and off at once (its sleeps only move the fake clock),
        // so what counts is what the wait saw, and the thread is stopped whatever happens.
        boolean played = false;
        try {
            // A busy wait on the wall clock, capped at 5 s, since the playing state may last only
            // an instant.
            long end = System.currentTimeMillis() + 5000;
            while (!played && System.currentTimeMillis() < end) {
                played = track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
            }
        } finally {
            // Unchecking must end the blink thread and leave the track paused.
            sos.setChecked(false);
            blink.join(5000);
        }
        assertTrue(played);
        assertFalse(blink.isAlive());
        assertEquals(AudioTrack.PLAYSTATE_PAUSED, track.getPlayState());
    }

    @Test
    public void sosToggledOffAndOnAgainEndsTheFirstThread() throws Exception {
        MainMenu menu = launch();
        ToggleButton sos = menu.findViewById(R.id.sos);
        Thread first;
        Thread second;
        // Holding the fake clock's lock keeps the first thread in its first cycle meanwhile.
        synchronized (ShadowPausedSystemClock.class) {
            sos.setChecked(true);
            first = (Thread) field(menu, "blinkThread");
            // Off then on again at once: the first thread must end on its own once the lock is
            // released, rather than run beside the second.
            sos.setChecked(false);
            sos.setChecked(true);
            second = (Thread) field(menu, "blinkThread");
        }
        try {
            first.join(5000);
            assertFalse(first.isAlive());
        } finally {
            // Cleanup stops the second thread whatever the check on the first did.
            sos.setChecked(false);
            second.join(5000);
            first.join(5000);
        }
        assertFalse(second.isAlive());
    }

    @Test
    public void refusedCameraPermissionUnchecksSos() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        MainMenu menu = launch();
        ToggleButton sos = menu.findViewById(R.id.sos);
        sos.setChecked(true);
        // Checking SOS with a flash present asks for CAMERA; the denial is fed back with request
        // code 51.
        assertEquals(android.Manifest.permission.CAMERA, shadowOf(menu).getLastRequestedPermission().requestedPermissions[0]);
        menu.onRequestPermissionsResult(51, new String[]{android.Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        // A denial unchecks SOS and shows the aparat_perm_none toast.
        assertFalse(sos.isChecked());
        assertEquals(menu.getString(R.string.aparat_perm_none), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void secondBackWithinThreeSecondsFinishes() throws Exception {
        MainMenu menu = launch();
        menu.onBackPressed();
        assertEquals(menu.getString(R.string.press_button_again), ShadowToast.getTextOfLatestToast());
        // After 3000 ms the first press no longer counts, so the next press is a new first press
        // and only the one after it finishes the menu.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        menu.onBackPressed();
        assertFalse(menu.isFinishing());
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void aboutMorseHidesFailedBannerAndGoesBackToClearedMenu() {
        AboutMorse about = Robolectric.buildActivity(AboutMorse.class).setup().get();
        // The ad load failure is posted to the main looper; idling delivers it, and the screen
        // hides the banner.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, about.findViewById(R.id.about_morse_ad).getVisibility());
        about.onBackPressed();
        Intent menu = shadowOf(about).getNextStartedActivity();
        assertEquals(MainMenu.class.getName(), menu.getComponent().getClassName());
        // Back opens the menu as a new task and clears the task below it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, menu.getFlags());
    }
}
