package com.dorvevik.voalearningenglish.sites.dkview.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.dorvevik.voalearningenglish.R;
import com.dorvevik.voalearningenglish.core.helper.DisplayHelper;
import com.dorvevik.voalearningenglish.sites.dkview.dictionary.DictionarySearchView;
import com.dorvevik.voalearningenglish.sites.dkview.webview.dictionary.DictionaryJsInterface;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

/** The README's example: WebViewFragment in an activity, looking a word of its page up. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryExampleTest {

    /** The README example. */
    public static class DictionaryExampleActivity extends AppCompatActivity
            implements WebViewFragment.WebViewFragmentCallbacks {
        WebViewFragment page;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout frame = new FrameLayout(this);
            frame.setId(View.generateViewId());
            setContentView(frame);
            page = WebViewFragment.newInstance("en", "https://dict.lessons.local/reading.html", 100);
            page.setCallbacks(this);
            getSupportFragmentManager().beginTransaction().add(frame.getId(), page).commit();
        }

        @Override public void onPageStarted(String url) { }
        @Override public void onUrlOverride(String url) { }
        @Override public void onProgress(int progress, String url) { }
        @Override public void onPageFinished(String url) { setTitle(url); }
    }

    @Test
    public void aSelectedWordIsLookedUpAndTheFontSizeButtonsZoomTheDictionary() throws Exception {
        localserver.LocalServers.start();
        WebViewFragment page = Robolectric.buildActivity(DictionaryExampleActivity.class).setup().get().page;
        assertEquals("https://dict.lessons.local/reading.html", shadowOf(page.webView).getLastLoadedUrl());

        // The page reports a selected word (SmartWebView's page script); the dictionary site
        // gets its base form, and its page hands the HTML back through window.AndroidDic.
        page.onSelectionChanged("Running", "{\"text\":\"Running\"}");
        DictionarySearchView search = page.dictionarySearchView;
        String url = shadowOf(search.webView).getLastLoadedUrl();
        assertEquals("https://dict.lessons.local/define/run.html", url);
        String html;
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        ((DictionaryJsInterface) shadowOf(search.webView).getJavascriptInterface("AndroidDic")).processHtml(url, html);
        ShadowLooper.idleMainLooper();
        assertEquals("run", search.searchEditText.getText().toString());
        assertEquals("(verb) to move fast on foot, with both feet off the ground at times; (noun) an act of running",
                search.definitionEditText.getText().toString());

        // Font size from the search view's menu: each tap zooms the dictionary page, OK keeps it.
        search.findViewById(R.id.buttonPopupMenu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_font_size));
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) page.requireActivity().getSupportFragmentManager()
                .findFragmentByTag("WebViewSettingsDialogFragment")).getDialog();
        dialog.findViewById(R.id.buttonFontSizeLarger).performClick();
        assertEquals(105, search.webView.getSettings().getTextZoom());
        assertEquals("Font size: 105%", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(105, DisplayHelper.getInt(page.requireContext(), "dictionary.webview.font.size", "english-dictionary", 100));
    }
}
