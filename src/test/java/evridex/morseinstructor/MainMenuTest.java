package evridex.morseinstructor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<?> launcher = Class.forName(intent.getComponent().getClassName());
        assertEquals(MainMenu.class, launcher);
        return Robolectric.buildActivity(MainMenu.class, intent).setup().get();
    }

    @Test
    public void eachMenuButtonStartsItsScreen() throws Exception {
        MainMenu menu = launch();
        int[] buttons = {R.id.free_emission, R.id.emit_signal, R.id.test, R.id.about_morse, R.id.setting};
        Class<?>[] screens = {FreeEmission.class, EmitSignal.class, ModeChoice.class, AboutMorse.class, Settings.class};
        int[] views = {R.id.signal, R.id.character_input, R.id.begin_button, R.id.about_morse_ad, R.id.tone_seekbar};
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(menu).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Activity screen = Robolectric.buildActivity((Class<Activity>) screens[i], started).setup().get();
            assertNotNull(screen.findViewById(views[i]));
        }
    }
}
