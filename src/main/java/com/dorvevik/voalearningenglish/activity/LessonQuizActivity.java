/*
 * Builds the quiz once in setupContent from the lesson's transcript, then keeps the questions and
 * two counters, index and score, which showQuestion and answer advance together. showQuestion
 * renders the question at index with one button per choice. Each button's tap calls answer, which
 * scores it, moves index on and renders again, until index passes the end and the score replaces
 * the question.
 */
package com.dorvevik.voalearningenglish.activity;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvevik.voalearningenglish.R;
import com.dorvevik.voalearningenglish.base.BaseActivity;
import com.dorvevik.voalearningenglish.model.LessonLevel;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A quiz over one legacy lesson (extra "extra_lesson_level", a model.LessonLevel). Each turn of
 * its transcript ("A: ... B: ...") is shown with its longest word blanked out, to be picked among
 * that word and the longest words of the next two turns. The score shows after the last turn.
 */
public class LessonQuizActivity extends BaseActivity {
    static final String BLANK = "_____";
    /**
     * A word is a run of ASCII letters and apostrophes, so digits and punctuation never become the
     * blanked word.
     */
    private static final Pattern WORD = Pattern.compile("[A-Za-z']+");

    /** A turn with its blank, the missing word and the choices in alphabetical order. */
    static final class Question {
        final String text;
        final String answer;
        final List<String> choices;

        Question(String text, String answer, List<String> choices) {
            this.text = text;
            this.answer = answer;
            this.choices = choices;
        }
    }

    private List<Question> questions = new ArrayList<>();
    private int index;
    private int score;
    private TextView progressText, questionText, resultText;
    private LinearLayout choicesLayout;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_lesson_quiz;
    }

    @Override
    public void initViews() {
        progressText = findViewById(R.id.quiz_progress_tv);
        questionText = findViewById(R.id.quiz_question_tv);
        resultText = findViewById(R.id.quiz_result_tv);
        choicesLayout = findViewById(R.id.quiz_choices_ll);
    }

    @Override
    public void setupContent() {
        LessonLevel lessonLevel = (LessonLevel) getIntent().getSerializableExtra("extra_lesson_level");
        // Finishing here also makes BaseActivity skip its later steps.
        if (lessonLevel == null) {
            finish();
            return;
        }
        setTitle(lessonLevel.getTitle());
        questions = buildQuestions(lessonLevel.getTranscript());
        showQuestion();
    }

    /** One question per speaker turn that has a word. */
    static List<Question> buildQuestions(String transcript) {
        List<String> turns = new ArrayList<>();
        List<String> keys = new ArrayList<>();
        // Tags become spaces first, and the zero-width split cuts before each A: or B: marker.
        // Text ahead of the first marker forms a turn of its own, and turns without a word are
        // dropped.
        for (String part : transcript.replaceAll("<[^>]+>", " ").split("(?=\\b[AB]: )")) {
            String turn = part.replaceFirst("^\\s*[AB]: ", "").trim();
            String key = longestWord(turn);
            if (key != null) {
                turns.add(turn);
                keys.add(key);
            }
        }
        List<Question> result = new ArrayList<>();
        for (int i = 0; i < turns.size(); i++) {
            TreeSet<String> choices = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
            // Choices are this key and the next two, wrapping round: with keys Hello, morning,
            // Goodbye, the last turn offers Goodbye, Hello, morning. The case-insensitive set
            // drops repeats, so one turn or repeated keys give fewer than three buttons.
            for (int k = 0; k < 3 && k < keys.size(); k++) {
                choices.add(keys.get((i + k) % keys.size()));
            }
            // Only the key's first whole-word occurrence is blanked.
            String text = turns.get(i).replaceFirst("\\b" + Pattern.quote(keys.get(i)) + "\\b", BLANK);
            result.add(new Question(text, keys.get(i), new ArrayList<>(choices)));
        }
        return result;
    }

    /** The turn's first longest word, or null when it has none. */
    static String longestWord(String turn) {
        String longest = null;
        Matcher m = WORD.matcher(turn);
        while (m.find()) {
            // The strict comparison keeps the earlier word on a tie: in "Hello there", both five
            // letters long, Hello wins.
            if (longest == null || m.group().length() > longest.length()) {
                longest = m.group();
            }
        }
        return longest;
    }

    private void showQuestion() {
        choicesLayout.removeAllViews();
        // Past the last question the progress and text are cleared and the score is shown; with no
        // questions this happens on the first call.
        if (index >= questions.size()) {
            progressText.setText("");
            questionText.setText("");
            resultText.setText(getString(R.string.quiz_score, score, questions.size()));
            return;
        }
        Question question = questions.get(index);
        progressText.setText(getString(R.string.quiz_progress, index + 1, questions.size()));
        questionText.setText(question.text);
        for (String choice : question.choices) {
            Button button = new Button(this);
            button.setText(choice);
            button.setAllCaps(false);
            button.setOnClickListener(v -> answer(question, choice));
            choicesLayout.addView(button);
        }
    }

    private void answer(Question question, String choice) {
        // Case is ignored to match the case-insensitive choice set. The old buttons are removed at
        // the re-render, so each question takes one answer.
        if (choice.equalsIgnoreCase(question.answer)) {
            score++;
            Toast.makeText(this, R.string.quiz_correct, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getString(R.string.quiz_wrong, question.answer), Toast.LENGTH_SHORT).show();
        }
        index++;
        showQuestion();
    }
}
