package evridex.morseinstructor.quiz;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import evridex.morseinstructor.R;
import evridex.morseinstructor.menu.Settings;
import evridex.morseinstructor.morse.MorseTable;
import evridex.morseinstructor.util.Beeper;

/* Controls the progression of questions and responses.
 *
 * This must receive a flag which indicates whether normal mode
 * (character -> morse answers) or reverse mode (morse -> character
 * answers) should be used. Also included, as a boolean value, is
 * whether the user wishes a sound to be played alongside the display
 * of the morse value. A sound is only ever played in reverse mode. */
public class QuizMechanism extends AppCompatActivity implements View.OnClickListener {
    /**
     * These keys are shared by ModeChoice and Score to pass the mode and sound flag between all
     * three screens.
     */
    public static String EXTRA_MODE = "mode";
    public static String EXTRA_PLAY_SOUND = "play_sound";
    private String mode = null;
    private boolean playSound = true;
    private List<String[]> questions = null;
    // positions of the questions within pairs
    private Vector<Integer>questionIndices=null;
    private Beeper beeper = new Beeper();

    private int wrongAttempts = 0;
    private int questionIndex = 0;
    private long questionCount = 0;

    /**
     * Slot 2 counts answers right on the first try, slot 1 on the second, and slot 0 on the third.
     * Slot 3 is never incremented.
     */
    private int[] scores = null;
    /**
     * Settings values are seconds and are converted to milliseconds. For example, 0.1 gives 100
     * ms. Both are read once, when the activity is built.
     */
    private long dotDuration = (long)(1000.0 * Settings.dotSeconds),
            dashDuration = (long)(1000.0 * Settings.dashSeconds);


    private MorseTable morseTable = new MorseTable();
    private Vector<String[]> pairs = null;


    private TextView questionView = null;
    private Button[] answerButtons = null;



    /**
     * The id must belong to one of the three answer buttons. Two wrong attempts disable two
     * buttons, so the third press can only be the correct one.
     */
    private void checkAnswer(int id) {
        Button buttonSource = (Button) findViewById(id);
        assert buttonSource != null;

        // clean up button text
        String answer = buttonSource.getText()
                .toString();
        // Strips the hint suffix that showQuestion() appends to "-" and "_". This only matters if
        // a button label ever carries that suffix.
        answer = answer.replace(
                " " + getString(R.string.minus_information), "");
        answer = answer.replace(
                " " + getString(R.string.underscore_information), "");

        // debug
        Log.d("answer", String.valueOf(pairs.size()));

        // this is the correct answer; the score depends on the
        // number of wrong attempts made before
        if (answer.equals(questions.get(questionIndex)[1])) {
            // A correct answer after two wrong attempts still scores, in scores[0]. wrongAttempts
            // never goes above 2.
            switch(wrongAttempts) {
                case 0:
                    ++scores[2];
                    break;
                case 1:
                    ++scores[1];
                    break;
                case 2:
                    ++scores[0];
                    break;
            }
            advanceQuestion();
        }
        else { // it wasn't right, try again
            switch(wrongAttempts) {
                case 0:
                    // first wrong attempt
                    buttonSource.setEnabled(false);
                    buttonSource.setBackgroundResource(R.drawable.quiz_button_incorrect1);
                    wrongAttempts = 1;
                    break;
                case 1:
                    // second wrong attempt
                    buttonSource.setEnabled(false);
                    buttonSource.setBackgroundResource(R.drawable.quiz_button_incorrect2);
                    wrongAttempts = 2;
                    break;
            }
        }
    }

    /** Displays a question. showQuestion() is responsible for
     * first obtaining an array containing a question and then
     * ensuring that this question is displayed in the app's
     * question view. In addition, it calculates the answers
     * for the available buttons then ensure that one of these
     * buttons holds the correct answer. */
    private void showQuestion() {
        final String symbol = questions.get(questionIndex)[0];
        String text = symbol;

        // add information about the symbol
        switch(text) {
            case "-":
                text += " " + getString(R.string.minus_information);
                break;
            case "_":
                text += " " + getString(R.string.underscore_information);
                break;
        }
        // display question and sound then perform calculations
        questionView.setText(text);
        // The tones play on a separate thread so the sleeps don't block the UI thread. A thread
        // left over from the previous question is still beeping when the next question starts, and
        // the next sequence waits for it.
        if (mode.equals("reverse")&&(playSound))
        {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // A dot sounds for dotDuration and a dash for dashDuration. Any other
                    // character is silent. A gap of one dot length follows every symbol except the
                    // last. The lock on the beeper lets a sequence start only when the one before
                    // has ended.
                    synchronized (beeper) {
                        for (int symbolCount = 0;
                             symbolCount < symbol.length();
                             ++symbolCount) {
                            switch (symbol.charAt(symbolCount)) {
                                case '.':
                                    beeper.play();
                                    SystemClock.sleep(dotDuration);
                                    beeper.pause();
                                    break;
                                case '-':
                                    beeper.play();
                                    SystemClock.sleep(dashDuration);
                                    beeper.pause();
                                    break;
                            }
                            // wait before playing next tone
                            if (symbolCount < symbol.length() - 1) {
                                SystemClock.sleep(dotDuration);
                            }

                        }
                    }
                }
            }).start();
        }

        Random random = new Random();
        // store possible answers; a value of -1
        // indicates that the possible answer has not
        // been randomized. finally, load the answer value
        // from our previously-created pair
        int[] answers = new int[4];

        // -1 marks an empty slot. Slot 3 holds the correct pair's index, so the distractors picked
        // below never equal it.
        for(int answersCount = 0; answersCount < 3; ++answersCount) {
            answers[answersCount] = -1;
        }
        answers[3] = questionIndices.get(questionIndex);


        // obtain three random values
        for(int answersCount = 0; answersCount < 3; ++answersCount) {
            // This needs at least four pairs, or the search for three distinct values never ends.
            // On a clash, randomAnswerCount is reset to -1 so that, after the loop increment, the
            // scan restarts at 0.
            int randomAnswer = random.nextInt(pairs.size());
            for(int randomAnswerCount = 0; randomAnswerCount < 3;
                ++randomAnswerCount) {

                // if we have found a match, generate another one,
                // and then restart the loop.
                if(answers[randomAnswerCount] == randomAnswer ||
                        answers[3] == randomAnswer ) {
                    // reseed new value and restart loop
                    randomAnswer = random.nextInt(pairs.size());
                    randomAnswerCount = -1;
                }
                // we have found a valid unique value
                else if(answers[randomAnswerCount] == -1) {
                    answers[answersCount] = randomAnswer;
                    // store answer in the appropriate button
                    answerButtons[answersCount].setText
                            (pairs.get(randomAnswer)[1]);
                    break;
                }
            }
        }
        // grab a random index from 0 to 2
        //after obtaining these random values, we generate a value for the good answer
        int correctIndex = random.nextInt(3);
        answerButtons[correctIndex].setText(
                questions.get(questionIndex)[1]);
    }


    /** Used to display the next question unless there are no more
     * questions in which case the score activity is launched with
     * the results of the user's tests passed to that activity in a
     * bundle. */
    private void advanceQuestion() {
        // Resetting wrongAttempts before showing the next question keeps scoring per question.
        wrongAttempts = 0;
        ++questionIndex;
        // debug
        Log.d("quiz_progress", String.valueOf(questionIndex));
        Log.d("quiz_size", String.valueOf(questionCount));
        // display next question if there is one
        if(questionIndex < questionCount) {
            // reenable any buttons that have been deactivated
            // by making a wrong answer
            for(int index = 0; index < 3; ++index) {
                answerButtons[index].setEnabled(true);
                answerButtons[index].setBackgroundResource(R.drawable.quiz_button_normal);
            }
            showQuestion();
        }
        // display score
        else {
            questionView.setVisibility(View.INVISIBLE);
            for(int index = 0; index < 3; ++index) {
                answerButtons[index].setVisibility(View.INVISIBLE);
            }
            Intent intent = new Intent(QuizMechanism.this, Score.class);
            // package all data we may need to display and store
            intent.putExtra("test_size", questionCount);
            // The full four-slot array is passed. Score reads slots 0 to 2 only.
            intent.putExtra("test_score", scores);
            intent.putExtra(EXTRA_MODE, mode);
            intent.putExtra(EXTRA_PLAY_SOUND, playSound);
            startActivity(intent);
        }
    }

    /**
     * Back returns to ModeChoice with the current settings, so that screen restores the chosen
     * mode and sound flag. CLEAR_TOP closes this quiz and the ModeChoice below it, so screens do
     * not pile up.
     */
    @Override public void onBackPressed() {
        Intent intent = new Intent(this, ModeChoice.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(EXTRA_MODE, mode);
        intent.putExtra(EXTRA_PLAY_SOUND, playSound);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.answer_one:
            case R.id.answer_two:
            case R.id.answer_three:
                checkAnswer(v.getId());
                break;
        }
    }

    /** Called when the activity is first created. onCreate() obtains
     * the intent used to launch the activity then stores the mode
     * encoded in it, along with playing sound. Next, it fetches all
     * references to the views and then calls the showQuestion()
     * method to display the first question.
     * @param savedInstanceState message from the OS to say that the
     * previous state of this activity was saved in this Bundle */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // must always call setContentView prior to using findViewById
        setContentView(R.layout.activity_quiz_mechanism);

        questionView = (TextView) findViewById(R.id.question_view);
        assert questionView !=null;

        answerButtons = new Button[3];
        answerButtons[0] = (Button) findViewById(R.id.answer_one);

        assert answerButtons[0] != null;
        // register this activity as listener
        answerButtons[0].setOnClickListener(this);

        answerButtons[1] = (Button) findViewById(R.id.answer_two);
        assert answerButtons[1] != null;
        answerButtons[1].setOnClickListener(this);

        answerButtons[2] = (Button) findViewById(R.id.answer_three);
        assert answerButtons[2] != null;
        answerButtons[2].setOnClickListener(this);

        // extract the intent data
        Intent intent = getIntent();
        mode = intent.getStringExtra(EXTRA_MODE);
        playSound = intent.getBooleanExtra(EXTRA_PLAY_SOUND, true);


        // decide if we want encoding or decoding pairs based on mode
        switch(mode) {
            case "normal":
                pairs = morseTable.getEncodingPairs();
                break;
            case "reverse":
                pairs = morseTable.getDecodingPairs();
                break;

        }

        // generate questions set: set test size to 20% of all pairs
        questionCount = Math.round(pairs.size() * 0.2);
        questions = new ArrayList<String[]>();
        questionIndices = new Vector<Integer>();
        // construct string of numbers which we will permutate
        ArrayList<Integer> indices = new ArrayList<Integer>();
        for(int index = 0; index < pairs.size(); ++index) {
            indices.add(index);
        }
        // shuffle it
        Collections.shuffle(indices);
        // fill questions and indices list -- to get questions,
        // simply pull the questionCount number of pairs from the
        // pairs vector using the indices.
        for (int index = 0; index < questionCount; ++index) {
            questions.add(pairs.get(indices.get(index)));
            questionIndices.add(indices.get(index));
        }
        // finish up test creation by initialising score store
        // and begin test
        scores = new int[4];
        for(int index = 0; index < 4; ++index) {
            scores[index] = 0;
        }

        // reset the button backgrounds
        for(int index = 0; index < 3; ++index) {
            answerButtons[index].setBackgroundResource(R.drawable.quiz_button_normal);

        }
        // The first question is shown directly. Later questions come only through
        // advanceQuestion().
        showQuestion();
    }
}
