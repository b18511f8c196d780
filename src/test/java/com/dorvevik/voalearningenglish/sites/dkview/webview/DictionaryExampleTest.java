/*
 * Hosts WebViewFragment in a small activity and checks the dictionary built into it. A word the
 * page reports as selected is looked up on the local dictionary site. The HTML handed back through
 * the AndroidDic interface then fills the search view. The font-size dialog from the search view's
 * menu zooms the dictionary WebView and stores the size. Other tests cover the dialog after a
 * recreate, saving a typed word when no page was parsed, and highlighting words through the
 * Android bridge. Under Robolectric no page script runs, so the tests call the JavaScript
 * interfaces themselves.
 */
package com.dorvevik.voalearningenglish.sites.dkview.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dorvevik.voalearningenglish.R;
import com.dorvevik.voalearningenglish.core.helper.DisplayHelper;
import com.dorvevik.voalearningenglish.sites.dkview.dictionary.DictionarySearchView;
import com.dorvevik.voalearningenglish.sites.dkview.webview.dictionary.DictionaryJsInterface;

import dictionary.library.core.data.model.DictionaryQuery;
import dictionary.library.core.data.model.DictionarySite;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

/** The README's example: WebViewFragment in an activity, looking a word of its page up. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryExampleTest {

    /** The README example. */
    public static class DictionaryExampleActivity extends AppCompatActivity
            implements WebViewFragment.WebViewFragmentCallbacks {
        /**
         * Holds the fragment this activity created, which the tests use to reach its views. After
         * a recreate, it points to the new fragment, not the restored one.
         */
        WebViewFragment page;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout frame = new FrameLayout(this);
            // A container needs an id before a fragment can be added to it, and generateViewId
            // supplies one.
            frame.setId(View.generateViewId());
            setContentView(frame);
            page = WebViewFragment.newInstance("en", "https://dict.lessons.local/reading.html", 100);
            // The callbacks are set before the commit, so they are in place when the fragment
            // starts.
            page.setCallbacks(this);
            getSupportFragmentManager().beginTransaction().add(frame.getId(), page).commit();
        }

        @Override public void onPageStarted(String url) { }
        @Override public void onUrlOverride(String url) { }
        @Override public void onProgress(int progress, String url) { }
        /**
         * Only page finish has any effect: it sets the page URL as the activity title.
         */
        @Override public void onPageFinished(String url) { setTitle(url); }
    }

    @Test
    public void aSelectedWordIsLookedUpAndTheFontSizeButtonsZoomTheDictionary() throws Exception {
        // The local servers answer for dict.lessons.local, both for the reading page and for the
        // dictionary.
        localserver.LocalServers.start();
        WebViewFragment page = Robolectric.buildActivity(DictionaryExampleActivity.class).setup().get().page;
        // The fragment has loaded the start URL it was created with.
        assertEquals("https://dict.lessons.local/reading.html", shadowOf(page.webView).getLastLoadedUrl());

        // The page reports a selected word (SmartWebView's page script); the dictionary site
        // gets its base form, and its page hands the HTML back through window.AndroidDic.
        page.onSelectionChanged("Running", "{\"text\":\"Running\"}");
        DictionarySearchView search = page.dictionarySearchView;
        String url = shadowOf(search.webView).getLastLoadedUrl();
        // The lookup puts the base form into the path, so "Running" becomes /define/run.html.
        assertEquals("https://dict.lessons.local/define/run.html", url);
        String html;
        // Fetches the same HTML the dictionary page would serve, for handing to the interface.
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        ((DictionaryJsInterface) shadowOf(search.webView).getJavascriptInterface("AndroidDic")).processHtml(url, html);
        // Runs the main-looper work the interface posted, before the fields are read.
        ShadowLooper.idleMainLooper();
        assertEquals("run", search.searchEditText.getText().toString());
        assertEquals("(verb) to move fast on foot, with both feet off the ground at times; (noun) an act of running",
                search.definitionEditText.getText().toString());

        // Font size from the search view's menu: each tap zooms the dictionary page, OK keeps it.
        AlertDialog dialog = openFontSizeDialog(search, page.requireActivity().getSupportFragmentManager());
        dialog.findViewById(R.id.buttonFontSizeLarger).performClick();
        // One tap on Larger raises the zoom from 100 to 105, a step of 5.
        assertEquals(105, search.webView.getSettings().getTextZoom());
        assertEquals("Font size: 105%", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // OK stores the size under the font-size key for the "english-dictionary" site. The 100
        // passed here is the value returned if nothing was stored.
        assertEquals(105, DisplayHelper.getInt(page.requireContext(), "dictionary.webview.font.size", "english-dictionary", 100));
    }

    private static AlertDialog openFontSizeDialog(DictionarySearchView search, FragmentManager fm) {
        search.findViewById(R.id.buttonPopupMenu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's click listener directly for the font-size item, because the shadowed
        // popup is never shown.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_font_size));
        // Lets the dialog fragment's transaction run, so it can be found by its tag.
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ((DialogFragment) fm.findFragmentByTag("WebViewSettingsDialogFragment")).getDialog();
    }

    @Test
    public void afterARotationTheFontSizeDialogAndTheRestoredPageKeepWorking() {
        ActivityController<DictionaryExampleActivity> controller = Robolectric.buildActivity(DictionaryExampleActivity.class).setup();
        FragmentManager fm = controller.get().getSupportFragmentManager();
        openFontSizeDialog(controller.get().page.dictionarySearchView, fm);
        // Recreates the activity while the font-size dialog is still open.
        controller.recreate();
        // The manager is fetched again because the old activity's manager belongs to the destroyed
        // activity.
        fm = controller.get().getSupportFragmentManager();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) fm.findFragmentByTag("WebViewSettingsDialogFragment")).getDialog();
        dialog.findViewById(R.id.buttonFontSizeLarger).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // After the recreate the dialog buttons still work, and OK closes it.
        assertFalse(dialog.isShowing());
        // The page restored with the activity has no host callbacks set again; its page still loads.
        for (Fragment f : fm.getFragments()) {
            if (f instanceof WebViewFragment && f != controller.get().page) {
                SmartWebView webView = ((WebViewFragment) f).webView;
                // Calls the restored fragment's WebViewClient start and finish directly. The test
                // has no assert here, so an exception is the failure.
                shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://dict.lessons.local/reading.html", null);
                shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://dict.lessons.local/reading.html");
            }
        }
    }

    @Test
    public void savingAWordNoPageParsedKeepsItAsWordAndHeadword() {
        DictionarySearchView search = Robolectric.buildActivity(DictionaryExampleActivity.class).setup().get().page.dictionarySearchView;
        // A one-element array lets the anonymous callback hand the saved query back to the test.
        DictionaryQuery[] saved = new DictionaryQuery[1];
        DictionarySearchView.DictionarySearchCallbacks container = new DictionarySearchView.DictionarySearchCallbacks() {
            @Override public boolean onSaveRequested(int type, DictionarySite site, String url, String keyword, String text, DictionaryQuery query) { saved[0] = query; return true; }
            @Override public void onSearchStarted(int type, DictionarySite site, String url, String keyword, String text, boolean fromKeyboard) { }
            @Override public void onResultReady(int type, DictionarySite site, String url, String keyword, String text, String userAgent, String html, DictionaryQuery query) { }
            @Override public void onSearchTypeChanged(int type, DictionarySite site) { }
        };
        search.setCallbackContainer(container);
        search.searchEditText.setText("walk");
        // The word is typed but no page has been parsed before Save.
        search.saveButton.performClick();
        assertEquals("walk", saved[0].getWord());
        // With no parsed page, the typed word is used as both word and headword.
        assertEquals("walk", saved[0].getHeadword());
    }

    @Test
    public void theWordsThePageReportsForHighlightingReachItsHighlightScript() {
        WebViewFragment page = Robolectric.buildActivity(DictionaryExampleActivity.class).setup().get().page;
        ((JsBridge) shadowOf(page.webView).getJavascriptInterface("Android")).findWords("https://dict.lessons.local/reading.html", "run fast");
        ShadowLooper.idleMainLooper();
        // After the main looper runs, the words reach highlightWords as a JSON string under the
        // "body" key.
        assertEquals("javascript:highlightWords('{\"body\":\"run fast\"}');", shadowOf(page.webView).getLastLoadedUrl());
    }
}
