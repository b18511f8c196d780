/*
 * Shows a talk's details in two steps. newInstance stores the title and speaker as arguments, and
 * onCreateView shows them at once. setTalk later replaces them with the loaded talk's title,
 * speaker, description and speaker introduction. The talk may arrive before or after the view
 * exists. showTalk runs from both places and draws only when both are there, so whichever comes
 * second fills the page.
 */
package com.dorvevik.voalearningenglish.fragment.talk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dorvevik.voalearningenglish.R;
import com.dorvevik.voalearningenglish.model.Talk;

/**
 * The talk screen's details page: title and speaker from the list at once, then the description
 * and the speaker's introduction once the talk page has loaded.
 */
public class DetailsFragment extends Fragment {

    private static final String ARG_TITLE = "title";
    private static final String ARG_SPEAKER = "speaker";

    private Talk talk;
    private TextView titleText;
    private TextView speakerText;
    private TextView descriptionText;
    private TextView speakerInfoText;

    /**
     * Arguments are kept when the fragment is recreated, so the list's title and speaker can show
     * again even though the talk field is not kept.
     */
    public static DetailsFragment newInstance(String title, String speaker) {
        DetailsFragment fragment = new DetailsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_SPEAKER, speaker);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_talk_details, container, false);
        titleText = view.findViewById(R.id.talk_title);
        speakerText = view.findViewById(R.id.talk_speaker);
        descriptionText = view.findViewById(R.id.talk_description);
        speakerInfoText = view.findViewById(R.id.talk_speaker_info);
        Bundle args = getArguments();
        if (args != null) {
            titleText.setText(args.getString(ARG_TITLE));
            speakerText.setText(args.getString(ARG_SPEAKER));
        }
        // Covers a talk set before the view was made; its text overwrites the argument text.
        showTalk();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // showTalk checks titleText to see whether a view exists. Once it is null, setTalk only
        // keeps the talk, which is drawn when onCreateView runs again.
        titleText = null;
    }

    /** Shows the loaded talk now, or when the page's view is made. */
    public void setTalk(Talk talk) {
        this.talk = talk;
        showTalk();
    }

    private void showTalk() {
        if (talk == null || titleText == null) {
            return;
        }
        titleText.setText(talk.getTitle());
        // trim drops the space left by an empty name part: an empty first name and a last name X
        // give X rather than " X".
        String name = (talk.getFirstName() + " " + talk.getLastName()).trim();
        speakerText.setText(name);
        descriptionText.setText(talk.getDescription());
        speakerInfoText.setText(talk.getSpeakerInfo());
    }
}
