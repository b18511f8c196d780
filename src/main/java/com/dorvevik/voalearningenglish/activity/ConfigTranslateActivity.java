package com.dorvevik.voalearningenglish.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvevik.voalearningenglish.AppConstants;
import com.dorvevik.voalearningenglish.util.PreferenceUtils;

import java.util.Arrays;

/**
 * Picks the language that selected text is translated into: the list of languages, the current
 * one checked; a tap stores its name and code (PREF_TRANSLATE_LANGUAGE, PREF_TRANSLATE_CODE) and
 * closes the screen.
 */
public class ConfigTranslateActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, AppConstants.LANGUAGE_NAMES));
        int current = Arrays.asList(AppConstants.LANGUAGE_CODES).indexOf(PreferenceUtils.getString(this, "PREF_TRANSLATE_CODE", "hi"));
        if (current >= 0) {
            list.setItemChecked(current, true);
            list.setSelection(current);
        }
        list.setOnItemClickListener((parent, view, position, id) -> {
            PreferenceUtils.putString(this, "PREF_TRANSLATE_LANGUAGE", AppConstants.LANGUAGE_NAMES[position]);
            PreferenceUtils.putString(this, "PREF_TRANSLATE_CODE", AppConstants.LANGUAGE_CODES[position]);
            finish();
        });
        setContentView(list);
    }
}
