/*
 * Robolectric tests of the quiz path from ModeChoice through QuizMechanism to Score. answerAll
 * reads each of ten questions, works out the right answer with MorseTable in the mode's direction,
 * and clicks the matching one of three buttons, when asked after one wrong click. scoreText builds
 * the expected result line. The tests check that answers right at once count as first tries, that
 * a wrong click moves a question to the second-try count, and that OK on Score returns to
 * ModeChoice with reverse mode and the sound choice kept.
 */
package evridex.morseinstructor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import evridex.morseinstructor.morse.MorseTable;
import evridex.morseinstructor.quiz.ModeChoice;
import evridex.morseinstructor.quiz.QuizMechanism;
import evridex.morseinstructor.quiz.Score;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    /**
     * The three answer buttons shown for each question.
     */
    private static final int[] ANSWERS = {R.id.answer_one, R.id.answer_two, R.id.answer_three};

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Answers every question right, the first one after one wrong try when asked; returns Score's intent. */
    private static Intent answerAll(QuizMechanism quiz, boolean reverse, boolean wrongFirst) {
        MorseTable table = new MorseTable();
        for (int question = 0; question < 10; question++) {
            // Strips the minus_information and underscore_information notes, each after a space,
            // so only the asked text reaches the table.
            String asked = text(quiz, R.id.question_view)
                    .replace(" " + quiz.getString(R.string.minus_information), "")
                    .replace(" " + quiz.getString(R.string.underscore_information), "");
            // In reverse mode the question is Morse and the answer a letter, so it is decoded;
            // otherwise the letter is encoded.
            String right = reverse ? table.decode(asked) : table.encode(asked);
            Button rightButton = null, wrongButton = null;
            for (int id : ANSWERS) {
                Button button = quiz.findViewById(id);
                // Any button whose text differs counts as wrong; with several, the last one wins.
                if (button.getText().toString().equals(right)) rightButton = button;
                else wrongButton = button;
            }
            if (wrongFirst && question == 0) {
                wrongButton.performClick();
                // A wrong answer disables its button, and the question stays until the right one
                // is clicked.
                assertFalse(wrongButton.isEnabled());
            }
            rightButton.performClick();
        }
        // After the tenth right answer the quiz starts Score.
        Intent score = shadowOf(quiz).getNextStartedActivity();
        assertEquals(Score.class.getName(), score.getComponent().getClassName());
        return score;
    }

    private static String scoreText(Activity activity, int third, int second, int first) {
        // The expected line: a total of 10, then the counts for third, second and first tries, in
        // that order.
        return activity.getString(R.string.score_text_1) + " 10 " + activity.getString(R.string.score_text_2) + " " + third
                + activity.getString(R.string.score_text_3) + " " + second
                + activity.getString(R.string.score_text_4) + " " + first;
    }

    @Test
    public void wholeQuizRightFirstTimeScoresTenOnFirstTry() {
        ModeChoice choice = Robolectric.buildActivity(ModeChoice.class).setup().get();
        choice.findViewById(R.id.begin_button).performClick();
        Intent start = shadowOf(choice).getNextStartedActivity();
        assertEquals("normal", start.getStringExtra(QuizMechanism.EXTRA_MODE));
        QuizMechanism quiz = Robolectric.buildActivity(QuizMechanism.class, start).setup().get();
        Score score = Robolectric.buildActivity(Score.class, answerAll(quiz, false, false)).setup().get();
        // All ten right at once: 0 third, 0 second, 10 first.
        assertEquals(scoreText(score, 0, 0, 10), text(score, R.id.score_view));
    }

    @Test
    public void reverseQuizCountsSecondTryAndKeepsChoicesBack() {
        ModeChoice choice = Robolectric.buildActivity(ModeChoice.class).setup().get();
        CheckBox sound = choice.findViewById(R.id.play_sound);
        // turn_button switches to reverse mode and shows the play_sound box.
        choice.findViewById(R.id.turn_button).performClick();
        assertEquals(View.VISIBLE, sound.getVisibility());
        // Sound is turned off so the choice can be checked after returning.
        sound.setChecked(false);
        choice.findViewById(R.id.begin_button).performClick();
        Intent start = shadowOf(choice).getNextStartedActivity();
        assertEquals("reverse", start.getStringExtra(QuizMechanism.EXTRA_MODE));

        QuizMechanism quiz = Robolectric.buildActivity(QuizMechanism.class, start).setup().get();
        Score score = Robolectric.buildActivity(Score.class, answerAll(quiz, true, true)).setup().get();
        // One wrong click on the first question moves it to the second-try count: 0, 1, 9.
        assertEquals(scoreText(score, 0, 1, 9), text(score, R.id.score_view));

        score.findViewById(R.id.ok_button).performClick();
        Intent back = shadowOf(score).getNextStartedActivity();
        ModeChoice again = Robolectric.buildActivity(ModeChoice.class, back).setup().get();
        // choose_up showing morse_mode, with the sound box visible and unchecked, means the
        // reverse choices came back through the intent.
        assertEquals(again.getString(R.string.morse_mode), text(again, R.id.choose_up));
        CheckBox soundAgain = again.findViewById(R.id.play_sound);
        assertEquals(View.VISIBLE, soundAgain.getVisibility());
        assertFalse(soundAgain.isChecked());
    }
}
