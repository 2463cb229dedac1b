/*
 * Robolectric tests for the EmitSignal screen: typed text is turned into Morse on screen, the
 * sound button is enabled only while there is text, the player thread runs to its end, and a
 * refused camera permission ends in a toast. Each test builds the activity fresh. The first test
 * reaches the private player thread through MainMenuTest.field and drives the main looper by hand
 * to see the buttons come back.
 */
package evridex.morseinstructor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowToast;

import evridex.morseinstructor.morse.EmitSignal;

@RunWith(RobolectricTestRunner.class)
public class EmitSignalTest {

    @Test
    public void typedTextIsShownInMorseAndPlayedToTheEnd() throws Exception {
        EmitSignal screen = Robolectric.buildActivity(EmitSignal.class).setup().get();
        EditText input = screen.findViewById(R.id.character_input);
        View sound = screen.findViewById(R.id.sound);
        // This test gives the package manager no camera-flash feature, and the light button is
        // expected to be hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.light).getVisibility());

        TextView morse = screen.findViewById(R.id.morse_view);
        input.setText("sos me");
        // Letters are split by one space and words by seven: s, o, s give "... --- ...", then
        // seven blanks, then "--" and ".".
        assertEquals("... --- ...       -- .", morse.getText().toString());
        assertTrue(sound.isEnabled());
        input.setText("");
        // Empty text turns the sound button off and empties the Morse view.
        assertFalse(sound.isEnabled());
        assertEquals("", morse.getText().toString());

        // A character missing from the table is skipped, on screen and when played.
        input.setText("e#t");
        // The # is dropped, so only e and t show, as "." and "-".
        assertEquals(". -", morse.getText().toString());
        boolean enabledWhilePlaying;
        // Holding the fake clock's lock keeps the player in its first sleep while the text is edited.
        synchronized (ShadowPausedSystemClock.class) {
            sound.performClick();
            // Editing during playback must not turn the sound button back on.
            input.append("e");
            enabledWhilePlaying = sound.isEnabled();
        }
        // The player re-enables the buttons through the main looper, so they stay off after it ends.
        Thread player = (Thread) MainMenuTest.field(screen, "signalThread");
        // The join has a timeout, so a stuck player fails the check below instead of hanging the
        // test.
        player.join(5000);
        assertFalse(player.isAlive());
        assertFalse(enabledWhilePlaying);
        assertFalse(sound.isEnabled());
        // Running the queued main-looper tasks delivers the re-enable that the player posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sound.isEnabled());
    }

    @Test
    public void refusedCameraPermissionShowsToast() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        EmitSignal screen = Robolectric.buildActivity(EmitSignal.class).setup().get();
        ((EditText) screen.findViewById(R.id.character_input)).setText("e");
        screen.findViewById(R.id.light).performClick();
        // With text typed and a flash present, the light button asks for CAMERA first.
        assertEquals(android.Manifest.permission.CAMERA, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // A denial is fed in directly, with request code 50, and must raise the aparat_perm_none
        // toast.
        screen.onRequestPermissionsResult(50, new String[]{android.Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(screen.getString(R.string.aparat_perm_none), ShadowToast.getTextOfLatestToast());
    }
}
