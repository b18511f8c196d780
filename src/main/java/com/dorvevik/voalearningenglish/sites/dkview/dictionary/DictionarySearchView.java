/*
 * A compound Android view that looks up a typed or supplied term on a configured dictionary
 * website shown in an embedded WebView, and reports each search, result and save to its container
 * through a weakly held DictionarySearchCallbacks. The container first calls setCallbackContainer
 * and setDictionaryLanguageRule, which picks the DictionarySite for the language pair and starts
 * text-to-speech. performSearch then either loads a GET URL or submits the site's form through
 * JavaScript. The web clients report progress and page completion back here, and onPageFinished
 * passes the page HTML to a JavaScript interface. handleSearchResult parses that HTML into a
 * DictionaryQuery and forwards it. Listeners and these methods share the mutable dictionarySite,
 * searchType, viewMode, dictionaryQuery and textZoom fields, and detaching from the window
 * releases all of them.
 */
package com.dorvevik.voalearningenglish.sites.dkview.dictionary;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.dorvevik.voalearningenglish.R;
import com.dorvevik.voalearningenglish.core.dictionary.parser.DictionaryParseException;
import com.dorvevik.voalearningenglish.core.dictionary.parser.DictionaryParser;
import com.dorvevik.voalearningenglish.core.dictionary.parser.DictionaryParserFactory;
import com.dorvevik.voalearningenglish.core.helper.DictionaryLoader;
import com.dorvevik.voalearningenglish.core.helper.DisplayHelper;
import com.dorvevik.voalearningenglish.core.util.AppPreferences;
import com.dorvevik.voalearningenglish.core.util.stemmer.PorterStemmer;
import com.dorvevik.voalearningenglish.core.util.stemmer.SimpleStemmer;
import com.dorvevik.voalearningenglish.sites.dkview.webview.WebViewSettingsDialogFragment;
import com.dorvevik.voalearningenglish.sites.dkview.webview.WebViewSettingsDialogFragment.WebViewSettingsDialogListener;
import com.dorvevik.voalearningenglish.sites.dkview.webview.dictionary.DictionaryJsInterface;
import com.dorvevik.voalearningenglish.sites.dkview.webview.dictionary.DictionaryWebChromeClient;
import com.dorvevik.voalearningenglish.sites.dkview.webview.dictionary.DictionaryWebChromeClient.ChromeClientCallbacks;
import com.dorvevik.voalearningenglish.sites.dkview.webview.dictionary.DictionaryWebView;
import com.dorvevik.voalearningenglish.sites.dkview.webview.dictionary.DictionaryWebViewClient;
import com.dorvevik.voalearningenglish.sites.dkview.webview.dictionary.DictionaryWebViewClient.WebViewClientCallbacks;

import dictionary.library.core.data.model.DictionaryQuery;
import dictionary.library.core.data.model.DictionarySite;
import nlp.stemmer.api.Stemmer;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as its own listener for the font-size dialog and for both web clients, so all of their
 * events land on this one instance's fields.
 */
public class DictionarySearchView extends LinearLayout
        implements WebViewSettingsDialogListener, ChromeClientCallbacks, WebViewClientCallbacks {
    /**
     * Callbacks to the container of this view.
     */
    public interface DictionarySearchCallbacks {

        /**
         * The boolean result decides focus: saveDefinition clears focus from the definition field
         * only when this returns true.
         */
        public boolean onSaveRequested(
                int searchType, DictionarySite dictionarySite, String url,
                String searchKeyword, String searchText, DictionaryQuery dictionaryQuery);

        /**
         * Called after the load is issued. For GET sites requestUrl is the URL with the keyword
         * filled in; for POST sites it is the site's URL as configured.
         */
        public void onSearchStarted(
                int searchType, DictionarySite dictionarySite, String requestUrl,
                String searchKeyword, String searchText, boolean fromKeyboard);

        /**
         * dictionaryQuery is null when parsing is disabled. When no parser exists for the site, or
         * parsing throws, it holds only the languages and keyword.
         */
        public void onResultReady(
                int searchType, DictionarySite dictionarySite, String requestUrl,
                String searchKeyword, String searchText, String userAgent,
                String htmlText, DictionaryQuery dictionaryQuery);

        /**
         * Fired from the radio listener after dictionarySite has already been replaced for the new
         * type.
         */
        public void onSearchTypeChanged(int searchType, DictionarySite dictionarySite);
    }

    private static final String TAG = "DictionarySearchView";
    /**
     * Preference group and key for the persisted view mode (1 or 2); the constructor reads it and
     * the popup menu writes it.
     */
    private static final String KEY_SEARCHVIEW = "dictionary.search.view";
    private static final String KEY_SEARCHVIEW_MODE = "dictionary.search.view.mode";
    /**
     * Preference group for per-site text zoom; entries are keyed by the site id.
     */
    private static final String KEY_DICTIONARY_WEBVIEW_FONT_SIZE = "dictionary.webview.font.size";

    private FrameLayout dictionaryContainer;
    private DictionaryView dictionaryView;

    private RelativeLayout searchOptionLayout;
    private RadioGroup radioGroup;
    public FrameLayout definitionLayout;
    private ProgressBar progressBar;
    public EditText definitionEditText;
    public ImageButton saveButton;
    private ImageButton speakButton;

    private RelativeLayout simpleFormLayout;
    private FrameLayout searchFieldLayout;
    public EditText simpleSearchEditText;
    public EditText searchEditText;

    public TextToSpeech textToSpeech;

    /**
     * Held weakly so this view does not keep its container alive. Every caller dereferences get()
     * directly, so the container must be set before any search, save or search-type change.
     */
    public WeakReference<DictionarySearchCallbacks> callbacks;
    public DictionaryLoader dictionaryLoader;

    /**
     * Replaced by setDictionaryLanguageRule and by each search-type change; null after
     * releaseResources.
     */
    public DictionarySite dictionarySite;
    /**
     * Result of the last parse. saveDefinition reuses it, so a save after a search carries the
     * parsed word and headword.
     */
    private DictionaryQuery dictionaryQuery;

    /**
     * Trimmed term of the last search or save, passed to the callbacks alongside the possibly
     * normalized text.
     */
    private String searchKeyword;

    /**
     * Expected values are "always", "never" or "ifAdvancedMode", compared ignoring case; they
     * decide when the definition field is visible.
     */
    public String definitionDisplayRule;
    private String searchOptionDisplayRule;
    private boolean clearOnNextInput;
    private boolean showHints;
    /**
     * When false, handleSearchResult skips the parser and reports a null query.
     */
    private boolean parsingEnabled = true;

    public String sourceLang;
    public String targetLang;
    /**
     * URL of the last page passed to handleSearchResult, sent with save requests.
     */
    private String url;

    /**
     * Set when a load starts and cleared when a page finishes; null means no load is being timed.
     */
    private Long searchStartTime;

    /**
     * Java runs the field initializers, including all the listener fields below, right after
     * super(), so they are already assigned when initViews attaches them at the end of this
     * constructor.
     */
    public DictionarySearchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DictionarySearchView, 0, 0);
        this.definitionDisplayRule = typedArray.getString(R.styleable.DictionarySearchView_displayDefinition);
        this.showHints = typedArray.getBoolean(R.styleable.DictionarySearchView_displayHints, false);
        this.searchOptionDisplayRule = typedArray.getString(R.styleable.DictionarySearchView_displaySearchOption);
        String viewModeRule = typedArray.getString(R.styleable.DictionarySearchView_displayViewMode);
        // "simple" maps to mode 1 and "advanced" to mode 2. Any other value keeps the field's
        // initial 2.
        if (viewModeRule.equalsIgnoreCase("simple")) {
            this.viewMode = 1;
        } else if (viewModeRule.equalsIgnoreCase("advanced")) {
            this.viewMode = 2;
        }
        // A stored mode overrides the XML attribute; -1 is the default meaning nothing has been
        // stored yet.
        int pref = DisplayHelper.getInt(getContext().getApplicationContext(), KEY_SEARCHVIEW, KEY_SEARCHVIEW_MODE, -1);
        if (pref != -1) {
            this.viewMode = pref;
        }
        typedArray.recycle();

        // Dictionary site definitions come from the raw resource; setDictionaryLanguageRule and
        // the radio listener query this loader.
        dictionaryLoader = new DictionaryLoader(getContext().getApplicationContext(), R.raw.dicts);

        // Must run after the display rules are read, because initViews applies them to the
        // inflated layout.
        initViews();
    }

    private DictionarySite getDictionarySite() {
        return this.dictionarySite;
    }

    /**
     * This listener is used to clear the definition EditText.
     */
    View.OnClickListener clearDefinitionListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Does nothing for a blank field; otherwise it clears the field and reopens the
            // keyboard on it for new input.
            if (!definitionEditText.getText().toString().trim().equals("")) {
                definitionEditText.getText().clear();
                definitionEditText.requestFocus();
                showKeyboard();
            }
        }
    };

    /**
     * While the definition field has focus the window pans instead of resizing; losing focus hides
     * the keyboard.
     */
    View.OnFocusChangeListener definitionFocusListener = new View.OnFocusChangeListener() {

        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                ((Activity) getContext()).getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            } else {
                hideKeyboard();
            }
        }
    };

    public void setParsable(boolean parsable) {
        this.parsingEnabled = parsable;
    }

    private void loadTextZoom() {
        // Applies the zoom stored for the current site, falling back to the site's default when no
        // entry exists. Needs dictionarySite to be set.
        DisplayHelper.setTextZoom(this.webView, DisplayHelper.getInt(getContext().getApplicationContext(), KEY_DICTIONARY_WEBVIEW_FONT_SIZE, this.dictionarySite.getId(), this.dictionarySite.getDefaultTextZoom()));
    }

    private void loadPostUrl() {
        // POST sites need their form page loaded before submitDictionarySearchForm can fill it in,
        // so the page is loaded once when the site is chosen.
        if (dictionarySite.getMethod().equalsIgnoreCase("post")) {
            // Posting defers the load to a later pass of the UI thread's message queue instead of
            // loading inside the caller.
            this.webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(dictionarySite.getUrl());
                }
            });
        }
    }

    /**
     * Tears down the WebView, speech engine and container, then detaches every listener from its
     * widget and drops the references. Afterwards webView is null, which pause and resume check.
     */
    private void releaseResources() {
        if (webView != null) {
            try {
                webView.stopLoading();
                webView.clearHistory();
                webView.setTag(null);
                webView.setWebChromeClient(null);
                webView.setWebViewClient(null);
                webView.removeAllViews();
                webView.destroy();
                webView.setOnTouchListener(null);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        if (dictionaryContainer != null) {
            dictionaryContainer.removeAllViews();
        }
        // Each listener is detached from its widget as well as nulled, so the widgets no longer
        // reference this view.
        radioCheckListener = null;
        radioGroup.setOnCheckedChangeListener(null);
        searchClickListener = null;
        saveClickListener = null;
        saveButton.setOnClickListener(null);
        speakClickListener = null;
        speakButton.setOnClickListener(null);
        popupMenuListener = null;
        webTouchListener = null;
        keyListener = null;
        searchEditText.setOnKeyListener(null);
        simpleSearchEditText.setOnKeyListener(null);
        searchFocusListener = null;
        searchEditText.setOnFocusChangeListener(null);
        simpleSearchEditText.setOnFocusChangeListener(null);
        definitionFocusListener = null;
        definitionEditText.setOnFocusChangeListener(null);
        clearDefinitionListener = null;
        clearClickListener = null;
        searchEditText.removeTextChangedListener(searchTextWatcher);
        searchTextWatcher = null;
        simpleSearchEditText.removeTextChangedListener(simpleTextWatcher);
        simpleTextWatcher = null;
        // Nulling these leaves most public methods unusable afterwards; only pause and resume
        // guard against it.
        dictionarySite = null;
        dictionaryLoader = null;
        callbacks = null;
        webView = null;
        webViewClient = null;
        dictionaryContainer = null;
        progressBar = null;
    }

    private void setupTextToSpeech(final String language) {
        // The engine initializes asynchronously; the language is chosen inside onInit, once the
        // engine reports its status.
        this.textToSpeech = new TextToSpeech(getContext(), new TextToSpeech.OnInitListener() {

            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    final Locale locale;
                    // Any code starting with "zh" becomes the generic Chinese locale, so "zh-CN"
                    // and "zh-TW" both map to it. Other codes build a language-only Locale.
                    if (language.startsWith("zh")) {
                        locale = Locale.CHINESE;
                    } else {
                        locale = new Locale(language);
                    }
                    try {
                        int supportLevel = textToSpeech.isLanguageAvailable(locale);
                        // Only an exact LANG_AVAILABLE result sets the language. Every other
                        // support level is logged as unsupported and the engine keeps its default.
                        if (supportLevel == TextToSpeech.LANG_AVAILABLE) {
                            textToSpeech.setLanguage(locale);
                            Log.d(TAG, "*** Text To Speech is set to language: " + locale);
                        } else {
                            Log.e(TAG, "*** Text To Speech does not support language: " + locale);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage(), e);
                    }
                } else {
                    Log.e(TAG, "*** Sorry! Text To Speech failed...");
                }
            }
        });
        // Registered right after construction, without waiting for onInit.
        setupUtteranceListener();
    }

    private void setupWebView(WebView webView) {
        // Nested scrolling exists only from API 21, hence the version check.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            webView.setNestedScrollingEnabled(true);
        }
        // Both clients are created here and stored in fields. performSearch and the touch listener
        // use webViewClient to pass the user-touched flag.
        this.webViewClient = new DictionaryWebViewClient();
        this.webChromeClient = new DictionaryWebChromeClient();
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(this.webViewClient);
        this.webViewClient.setCallbacks(this);
        this.webChromeClient.setCallbacks(this);
        // Exposes the interface object to page JavaScript under its own name; onPageFinished calls
        // window.AndroidDic.processHtml on the page.
        DictionaryJsInterface dictionaryJsInterface = new DictionaryJsInterface(this);
        webView.addJavascriptInterface(dictionaryJsInterface, dictionaryJsInterface.getInterfaceName());
        // Starts on a blank page; handleSearchResult ignores about:blank, so this load is never
        // reported as a result.
        webView.loadUrl("about:blank");
    }

    private void setupUtteranceListener() {
        // The listener only logs; a non-SUCCESS return is logged and otherwise ignored.
        int listenerResult = textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onDone(String utteranceId) {
                Log.d(TAG, "*** OnUtteranceProgressListener:onDone(" + utteranceId + ")");
            }

            @Override
            public void onError(String utteranceId) {
                Log.d(TAG, "*** OnUtteranceProgressListener:onError(" + utteranceId + ")");
            }

            @Override
            public void onStart(String utteranceId) {
                Log.d(TAG, "*** OnUtteranceProgressListener:onStart(" + utteranceId + ")");
            }
        });
        if (listenerResult != TextToSpeech.SUCCESS) {
            Log.e(TAG, "Failed to add utterance progress listener");
        }
    }

    /**
     * Inflates the layout into this view, wires each widget to its listener field, then applies
     * the display rules and the view mode.
     */
    private void initViews() {
        View view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.view_dictionary_search, this, true);
        progressBar = view.findViewById(R.id.progressBarDictionary);
        // Keeps the progress bar drawn above the WebView that shares its container.
        progressBar.bringToFront();
        webView = view.findViewById(R.id.webViewDictionary);
        dictionaryContainer = view.findViewById(R.id.layoutDictionaryContainer);
        dictionaryView = view.findViewById(R.id.viewDictionary);
        setupWebView(webView);
        // The touch listener lets the WebView client tell user-driven navigation from search
        // loads.
        webView.setOnTouchListener(webTouchListener);

        searchOptionLayout = view.findViewById(R.id.layoutSearchOption);
        radioGroup = view.findViewById(R.id.radioGroupSearchOption);
        radioGroup.setOnCheckedChangeListener(radioCheckListener);

        simpleSearchEditText = view.findViewById(R.id.editTextSimpleSearch);
        simpleSearchEditText.setOnKeyListener(keyListener);
        simpleSearchEditText.setOnFocusChangeListener(searchFocusListener);
        simpleSearchEditText.addTextChangedListener(simpleTextWatcher);

        searchEditText = view.findViewById(R.id.editTextSearch);
        searchEditText.setOnKeyListener(keyListener);
        searchEditText.setOnFocusChangeListener(searchFocusListener);
        searchEditText.addTextChangedListener(searchTextWatcher);

        simpleFormLayout = view.findViewById(R.id.layoutSimpleForm);
        searchFieldLayout = view.findViewById(R.id.layoutSearchField);
        definitionLayout = view.findViewById(R.id.layoutDefinitionField);

        definitionEditText = view.findViewById(R.id.editTextDefinition);
        definitionEditText.setOnFocusChangeListener(definitionFocusListener);

        view.findViewById(R.id.buttonSearch).setOnClickListener(searchClickListener);
        view.findViewById(R.id.buttonTextToSpeech).setOnClickListener(ttsClickListener);
        speakButton = view.findViewById(R.id.buttonSpeak);
        speakButton.setOnClickListener(speakClickListener);
        saveButton = view.findViewById(R.id.buttonSave);
        saveButton.setOnClickListener(saveClickListener);
        view.findViewById(R.id.buttonPopupMenu).setOnClickListener(popupMenuListener);
        view.findViewById(R.id.buttonClearSearch).setOnClickListener(clearClickListener);
        view.findViewById(R.id.buttonClearSimpleSearch).setOnClickListener(clearClickListener);
        view.findViewById(R.id.buttonClearDefinition).setOnClickListener(clearDefinitionListener);

        // Only "never" hides the options here; setViewMode refines visibility for the other rules.
        if (searchOptionDisplayRule.equalsIgnoreCase("never")) {
            searchOptionLayout.setVisibility(View.GONE);
        }
        if (definitionDisplayRule.equalsIgnoreCase("always")) {
            definitionLayout.setVisibility(View.VISIBLE);
        } else {
            definitionLayout.setVisibility(View.GONE);
        }
        // Runs after the widgets are found, because setViewMode changes their visibility.
        setViewMode(viewMode);
        // Hints are optional per XML attribute; clearing focus keeps the hint visible instead of
        // the cursor.
        if (showHints) {
            searchEditText.setHint(R.string.hint_input_dic_search);
            searchEditText.clearFocus();
            simpleSearchEditText.setHint(R.string.hint_input_dic_search);
            simpleSearchEditText.clearFocus();
        }
    }

    /**
     * This listener is used to clear the search EditTexts.
     */
    View.OnClickListener clearClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the advanced field is checked for blank text, since the two fields are kept in
            // sync by the text watchers. Both fields are cleared, and focus ends on the simple
            // field.
            if (!searchEditText.getText().toString().trim().equals("")) {
                searchEditText.getText().clear();
                searchEditText.requestFocus();
                simpleSearchEditText.getText().clear();
                simpleSearchEditText.requestFocus();
                // The keyboard is not reopened while the search type is 2 (idiom).
                if (searchType != 2) {
                    showKeyboard();
                }
            }
        }
    };

    /**
     * Builds a fresh popup menu on each click; the mode item's title names the mode it would
     * switch to.
     */
    View.OnClickListener popupMenuListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            PopupMenu popupMenu = new PopupMenu(getContext(), v);

            MenuInflater inflater = popupMenu.getMenuInflater();
            inflater.inflate(R.menu.popup_menu_dic_search_view, popupMenu.getMenu());

            MenuItem viewModeMenuItem = popupMenu.getMenu().findItem(R.id.action_dictionary_search_view_mode);
            // In advanced mode (2) the item offers simple mode, and in simple mode (1) it offers
            // advanced mode.
            if (getViewMode() == 2) {
                viewModeMenuItem.setTitle(R.string.action_dictionary_search_view_mode_simple);
            } else if (getViewMode() == 1) {
                viewModeMenuItem.setTitle(R.string.action_dictionary_search_view_mode_advanced);
            }

            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    int id = item.getItemId();

                    if (id == R.id.action_dictionary_search_view_mode) {
                        // Toggles between modes 1 and 2 and persists the choice, so the
                        // constructor restores it next time.
                        int viewMode = getViewMode();
                        if (viewMode == 2) {
                            setViewMode(1);
                            DisplayHelper.putInt(getContext().getApplicationContext(), KEY_SEARCHVIEW, KEY_SEARCHVIEW_MODE, 1);
                        } else if (viewMode == 1) {
                            setViewMode(2);
                            DisplayHelper.putInt(getContext().getApplicationContext(), KEY_SEARCHVIEW, KEY_SEARCHVIEW_MODE, 2);
                        }
                        return true;
                    } else if (id == R.id.action_font_size) {
                        // Assumes the hosting context is an AppCompatActivity. This view registers
                        // as the dialog listener, so the onFontSize and onSettings callbacks below
                        // receive the dialog's events.
                        FragmentManager fm = ((AppCompatActivity) getContext()).getSupportFragmentManager();
                        WebViewSettingsDialogFragment settingsDialog = new WebViewSettingsDialogFragment();
                        settingsDialog.setListener(DictionarySearchView.this);
                        Bundle bundle = new Bundle();
                        // The title shows the current zoom percentage, and the description names
                        // the current site.
                        bundle.putString("title",
                                getContext().getString(R.string.dialog_title_font_size, textZoom));
                        bundle.putString("description",
                                getContext().getString(R.string.dialog_message_font_size_dictionary_webview,
                                        dictionarySite.getName()));
                        settingsDialog.setArguments(bundle);
                        settingsDialog.show(fm, "WebViewSettingsDialogFragment");
                        return true;
                    } else if (id == R.id.action_speak) {
                        speakSearchText();
                        return true;
                    }

                    return false;
                }
            });

            popupMenu.show();
        }
    };

    /**
     * This listener is used to handle radio button selection change.
     */
    RadioGroup.OnCheckedChangeListener radioCheckListener = new RadioGroup.OnCheckedChangeListener() {

        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Radio ids map to searchType 1 (word), 2 (idiom) and 3 (sentence); any other id
            // returns before the callback.
            if (checkedId == R.id.radioButtonWord) {
                searchType = 1;
                // With "ifAdvancedMode" the definition field is shown only outside simple mode. In
                // simple mode that rule leaves visibility as it was.
                if (definitionDisplayRule.equalsIgnoreCase("always") ||
                        (definitionDisplayRule.equalsIgnoreCase("ifAdvancedMode") && viewMode != 1)) {
                    definitionLayout.setVisibility(View.VISIBLE);
                } else if (definitionDisplayRule.equalsIgnoreCase("never")) {
                    definitionLayout.setVisibility(View.GONE);
                }
                saveButton.setEnabled(true);
                // Word and idiom searches both use the site for the current language pair.
                dictionarySite = new DictionarySite(dictionaryLoader.findDictionarySite(sourceLang, targetLang));
            } else if (checkedId == R.id.radioButtonIdiom) {
                searchType = 2;
                if (definitionDisplayRule.equalsIgnoreCase("always") ||
                        (definitionDisplayRule.equalsIgnoreCase("ifAdvancedMode") && viewMode != 1)) {
                    definitionLayout.setVisibility(View.VISIBLE);
                } else if (definitionDisplayRule.equalsIgnoreCase("never")) {
                    definitionLayout.setVisibility(View.GONE);
                }
                saveButton.setEnabled(true);
                dictionarySite = new DictionarySite(dictionaryLoader.findDictionarySite(sourceLang, targetLang));
            } else if (checkedId == R.id.radioButtonSentence) {
                searchType = 3;
                definitionLayout.setVisibility(View.GONE);
                saveButton.setEnabled(false);
                // Sentence searches use the wildcard site. Its URL placeholders $sourceLang and
                // $targetLang are filled in with the current pair; for example, "en" and "fr"
                // replace them in the URL.
                dictionarySite = new DictionarySite(dictionaryLoader.findDictionarySite("*", "*"));
                dictionarySite.setSourceLang(sourceLang);
                dictionarySite.setTargetLang(targetLang);
                dictionarySite.setUrl(
                        dictionarySite.getUrl().replaceAll("\\$sourceLang", sourceLang).replaceAll("\\$targetLang", targetLang)
                );
            } else {
                return;
            }
            // The container learns the new type and site only after both are updated.
            DictionarySearchCallbacks callbackContainer = callbacks.get();

            callbackContainer.onSearchTypeChanged(searchType, dictionarySite);
        }
    };

    /**
     * This listener is used to handle save button click.
     */
    View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.d(TAG, "*** Save button clicked!");
            // Hides the keyboard before saving so the save result is visible.
            hideKeyboard();
            saveDefinition();
        }
    };

    /**
     * This listener is used to handle search button click.
     */
    View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.d(TAG, "*** Search button clicked!");
            hideKeyboard();
            search();
        }
    };

    /**
     * This listener is used to handle enter key on keyboard.
     */
    View.OnKeyListener keyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only Enter is consumed, which keeps a newline out of the field; other keys return
            // false and get normal handling.
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                    hideKeyboard();
                    search();
                    return true;
                default:
                    break;
            }
            return false;
        }
    };

    View.OnFocusChangeListener searchFocusListener = new View.OnFocusChangeListener() {

        // Same soft-input handling as the definition field: pan while focused, hide the keyboard
        // on focus loss.
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                ((Activity) getContext()).getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            } else {
                hideKeyboard();
            }
        }
    };

    /**
     * This listener copies the search text to the simple search field in advanced mode.
     */
    TextWatcher searchTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Copies only in advanced mode. The simple watcher copies only in mode 1, so the two
            // watchers never bounce text back and forth.
            if (viewMode == 2) {
                simpleSearchEditText.setText(s.toString());
            }
        }
    };

    /**
     * 1 = word, 2 = idiom, 3 = sentence, set by the radio listener; sentence searches disable
     * saving.
     */
    public int searchType = 1;

    /**
     * This listener copies the simple search text to the search field in simple mode.
     */
    TextWatcher simpleTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // In simple mode the typed text is mirrored into searchEditText, because the search,
            // save and speech methods read only that field.
            if (viewMode == 1) {
                searchEditText.setText(s.toString());
            }
        }
    };

    /**
     * This listener is used to handle speech button click.
     */
    View.OnClickListener speakClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            speakSearchText();
        }
    };

    View.OnClickListener ttsClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Reads the advanced field, which the watchers keep in sync with the simple one.
            String text = searchEditText.getText().toString().trim();
            Log.d(TAG, "*** TextToSpeech button clicked: " + text);
            if (!text.equals("")) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "myUtteranceId");
                // QUEUE_FLUSH drops anything still being spoken. The utterance id lets the
                // progress listener's log lines be matched to this call. Needs textToSpeech, which
                // setDictionaryLanguageRule creates.
                textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH,
                        params);
            }
        }
    };

    /**
     * Set on a touch-down in the WebView and reset to false at the start of each search.
     */
    public boolean userTouched = false;

    /**
     * 1 = simple form, 2 = advanced form with search options; the initial value is used when the
     * XML rule matches neither.
     */
    public int viewMode = 2;

    public DictionaryWebView webView = null;

    /**
     * Switches the window to resize mode while the page is touched, so the keyboard shrinks the
     * layout instead of panning it.
     */
    View.OnTouchListener webTouchListener = new View.OnTouchListener() {

        public boolean onTouch(View v, MotionEvent event) {
            ((Activity) getContext()).getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            switch (event.getAction()) {
                // ACTION_DOWN has no break, so a touch-down also runs the focus request below.
                case MotionEvent.ACTION_DOWN:
                    userTouched = true;
                    webViewClient.setUserTouched(true);
                case MotionEvent.ACTION_UP:
                    if (!v.hasFocus()) {
                        v.requestFocus();
                    }
                    break;
            }
            // Returning false lets the WebView still handle the touch itself.
            return false;
        }
    };

    /**
     * Percentage zoom for the WebView text; the dialog handlers keep it between 50 and 200.
     */
    public int textZoom = 100;

    public DictionaryWebViewClient webViewClient;

    private DictionaryWebChromeClient webChromeClient;

    public void appendSearchText(String text) {
        // After a search, clearOnNextInput is set, so the next appended text starts a fresh query
        // and a blank page instead of extending the old one.
        if (clearOnNextInput) {
            clearFields();
            clearOnNextInput = false;
        }
        // Joins pieces with one space; for example, "take" followed by "off" gives "take off".
        if (!searchEditText.getText().toString().trim().equals("")) {
            searchEditText.getText().append(" ");
        }
        searchEditText.getText().append(text);
    }

    /**
     * Checking a radio button that is not already checked fires radioCheckListener, which updates
     * searchType, dictionarySite and the container. Values outside 1 to 3 do nothing.
     */
    public void checkSearchType(int searchType) {
        if (searchType == 1) {
            radioGroup.check(R.id.radioButtonWord);
        } else if (searchType == 2) {
            radioGroup.check(R.id.radioButtonIdiom);
        } else if (searchType == 3) {
            radioGroup.check(R.id.radioButtonSentence);
        }
    }

    /**
     * Applies the display rules for mode 1 (simple) or 2 (advanced); any other value is stored but
     * changes nothing on screen.
     */
    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        // Simple mode hides the options unless the rule is "always", and hides the definition
        // unless the rule is "always".
        if (viewMode == 1) {
            if (searchOptionDisplayRule.equalsIgnoreCase("never") ||
                    searchOptionDisplayRule.equalsIgnoreCase("ifAdvancedMode")) {
                searchOptionLayout.setVisibility(View.GONE);
            } else if (searchOptionDisplayRule.equalsIgnoreCase("always")) {
                searchOptionLayout.setVisibility(View.VISIBLE);
            }
            if (definitionDisplayRule.equalsIgnoreCase("never") ||
                    definitionDisplayRule.equalsIgnoreCase("ifAdvancedMode")) {
                definitionLayout.setVisibility(View.GONE);
            } else if (definitionDisplayRule.equalsIgnoreCase("always")) {
                definitionLayout.setVisibility(View.VISIBLE);
            }
            simpleFormLayout.setVisibility(View.VISIBLE);
            searchFieldLayout.setVisibility(View.GONE);
            speakButton.setVisibility(View.GONE);
            // Simple mode resets the search to word type.
            checkSearchType(1);
        } else if (viewMode == 2) {
            if (searchOptionDisplayRule.equalsIgnoreCase("always") ||
                    searchOptionDisplayRule.equalsIgnoreCase("ifAdvancedMode")) {
                searchOptionLayout.setVisibility(View.VISIBLE);
            } else if (searchOptionDisplayRule.equalsIgnoreCase("never")) {
                searchOptionLayout.setVisibility(View.GONE);
            }
            if (definitionDisplayRule.equalsIgnoreCase("always") ||
                    definitionDisplayRule.equalsIgnoreCase("ifAdvancedMode")) {
                definitionLayout.setVisibility(View.VISIBLE);
            } else if (definitionDisplayRule.equalsIgnoreCase("never")) {
                definitionLayout.setVisibility(View.GONE);
            }
            simpleFormLayout.setVisibility(View.GONE);
            searchFieldLayout.setVisibility(View.VISIBLE);
            speakButton.setVisibility(View.VISIBLE);
        }
    }

    public int getViewMode() {
        return this.viewMode;
    }

    public void clearFields() {
        simpleSearchEditText.getText().clear();
        searchEditText.getText().clear();
        definitionEditText.getText().clear();
        // Also blanks the page, so the old result is neither cached nor reachable through history.
        webView.clearCache(true);
        webView.clearHistory();
        webView.loadUrl("about:blank");
    }

    /**
     * Hides the keyboard for all three fields' windows. A NullPointerException, for example from a
     * missing service, is only printed.
     */
    public void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(definitionEditText.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(simpleSearchEditText.getWindowToken(), 0);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on detach; after it, this instance's WebView and listeners are gone.
     */
    public void destroyView() {
        Log.d(TAG, "*** onDestroy");
        releaseResources();
    }

    /**
     * Parses the loaded page, if parsing is enabled, and passes the result to the callbacks.
     */
    public void handleSearchResult(String url, String userAgent, String htmlText) {
        this.url = url;
        this.dictionaryQuery = null;
        String searchText = searchEditText.getText().toString().trim();
        // The blank page is skipped because setupWebView and clearFields load it and it is never a
        // real result.
        if (dictionarySite != null && !url.equals("about:blank")) {
            // The query is rebuilt on each result, seeded with the site's languages and the
            // trimmed search field text. If the parser throws, the seeded query is still reported.
            if (parsingEnabled) {
                try {
                    this.dictionaryQuery = new DictionaryQuery();
                    this.dictionaryQuery.setSourceLang(dictionarySite.getSourceLang());
                    this.dictionaryQuery.setTargetLang(dictionarySite.getTargetLang());
                    this.dictionaryQuery.setKeyword(searchText);

                    DictionaryParser dictionaryParser = DictionaryParserFactory.getParser(dictionarySite.getId());
                    Log.d(TAG, "*** dicParser = " + dictionaryParser);
                    // Sites without a registered parser keep the seeded query.
                    if (dictionaryParser != null) {
                        dictionaryQuery = dictionaryParser.parse(dictionaryQuery, htmlText);
                    }
                } catch (DictionaryParseException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
            // The local copy guards against the field being nulled by releaseResources; get()
            // itself is not checked.
            final WeakReference<DictionarySearchCallbacks> callbacks = this.callbacks;
            if (callbacks != null) {
                callbacks.get().onResultReady(searchType, dictionarySite,
                        url, searchKeyword, searchText, userAgent, htmlText, dictionaryQuery);
            }
        }
    }

    /**
     * pauseTimers pauses timers for every WebView in the process, and resume undoes it.
     */
    public void pause() {
        Log.d(TAG, "*** onPause");
        if (this.webView != null) {
            this.webView.pauseTimers();
            this.webView.onPause();
        }
    }

    public void resume() {
        Log.d(TAG, "*** onResume");
        if (this.webView != null) {
            this.webView.resumeTimers();
            this.webView.onResume();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        // Detaching releases everything, so this instance is not meant to be attached again.
        super.onDetachedFromWindow();
        destroyView();
    }

    /**
     * Reads the trimmed search text and hides the keyboard when it is non-blank.
     */
    public void speakSearchText() {
        String text = searchEditText.getText().toString().trim();
        Log.d(TAG, "Speak button clicked: " + text);
        if (!text.equals("")) {
            hideKeyboard();
        }
    }

    @Override
    public void onFontSizeLarger(WebViewSettingsDialogFragment dialog) {
        // Steps by 5 and caps at 200; for example, 195 becomes 200, and 200 stays 200. The change
        // is applied live but only persisted by onSettingsOk.
        textZoom += 5;
        if (textZoom > 200) {
            textZoom = 200;
        }
        DisplayHelper.setTextZoom(this.webView, this.textZoom);
        dialog.setDialogTitle(getContext().getString(R.string.dialog_title_font_size, textZoom));
    }

    @Override
    public void onFontSizeSmaller(WebViewSettingsDialogFragment dialog) {
        // Steps down by 5 with a floor of 50; for example, 55 becomes 50, and 50 stays 50.
        textZoom -= 5;
        if (textZoom < 50) {
            textZoom = 50;
        }
        DisplayHelper.setTextZoom(this.webView, this.textZoom);
        dialog.setDialogTitle(getContext().getString(R.string.dialog_title_font_size, textZoom));
    }

    @Override
    public void onSettingsOk(WebViewSettingsDialogFragment dialog) {
        // The site's default zoom removes the stored entry instead of saving it. With no entry,
        // loadTextZoom falls back to that default.
        DictionarySite dictionarySite = getDictionarySite();
        if (textZoom == dictionarySite.getDefaultTextZoom()) {
            DisplayHelper.remove(getContext().getApplicationContext(), KEY_DICTIONARY_WEBVIEW_FONT_SIZE,
                    dictionarySite.getId());
        } else {
            DisplayHelper.putInt(getContext().getApplicationContext(), KEY_DICTIONARY_WEBVIEW_FONT_SIZE,
                    dictionarySite.getId(), textZoom);
            Log.d(TAG, "*** DictionaryWebView font size: id == " + dictionarySite.getId() + ", textZoom == " + textZoom + "%");
        }
    }

    public void saveDefinition() {
        // Sentence searches (type 3) and a missing site are never saved; a blank search field is
        // also ignored.
        if (dictionarySite != null && searchType != 3) {
            final String searchText = searchEditText.getText().toString().trim();
            final String definitionText = definitionEditText.getText().toString().trim();
            if (!searchText.equals("")) {
                // Without a prior parsed result, a query is built here from the site's languages,
                // so a save also works before any search.
                if (dictionaryQuery == null) {
                    dictionaryQuery = new DictionaryQuery();
                    dictionaryQuery.setSourceLang(dictionarySite.getSourceLang());
                    dictionaryQuery.setTargetLang(dictionarySite.getTargetLang());
                }
                this.searchKeyword = searchText;
                dictionaryQuery.setKeyword(searchText);
                dictionaryQuery.setDefinition(definitionText);
                // Parsed values are kept; only missing ones fall back to the search text.
                if (dictionaryQuery.getWord() == null) {
                    dictionaryQuery.setWord(searchText);
                }
                // The headword falls back to the word (the search text when none was parsed).
                if (dictionaryQuery.getHeadword() == null) {
                    dictionaryQuery.setHeadword(dictionaryQuery.getWord());
                }
                // The container performs the actual save and reports through its boolean whether
                // it succeeded.
                final DictionarySearchCallbacks callbackContainer = this.callbacks.get();
                boolean result = callbackContainer.onSaveRequested(searchType, dictionarySite,
                        url, searchKeyword, searchText, dictionaryQuery);
                // The definition keeps focus when the save failed, so the user can correct it.
                searchEditText.clearFocus();
                if (result) {
                    definitionEditText.clearFocus();
                }
            }
        }
    }

    /**
     * Accepts any object; one that does not implement DictionarySearchCallbacks fails immediately
     * with a ClassCastException naming it, not later on first use.
     */
    public void setCallbackContainer(final Object callbackContainer) {
        try {
            this.callbacks = new WeakReference<>((DictionarySearchCallbacks) callbackContainer);
        } catch (ClassCastException e) {
            throw new ClassCastException(callbackContainer.toString() + " must implement DictionarySearchCallbacks");
        }
    }

    @Override
    public void onFontSizeNormal(WebViewSettingsDialogFragment dialog) {
        // Resets the zoom to 100 for the preview; it is persisted only on OK.
        textZoom = 100;
        DisplayHelper.setTextZoom(this.webView, this.textZoom);
        dialog.setDialogTitle(getContext().getString(R.string.dialog_title_font_size, textZoom));
    }

    /**
     * Null or blank HTML clears the field; otherwise it is rendered through Html.fromHtml and the
     * markup is dropped.
     */
    public void setDefinitionEditText(String definitionHtml) {
        if (definitionHtml != null && !definitionHtml.trim().equals("")) {
            definitionEditText.setText(Html.fromHtml(definitionHtml));
            if (this.dictionarySite != null) {
                String id = this.dictionarySite.getId();
                // For sites whose id contains "wordreference", the raw HTML is also shown briefly
                // in a toast.
                if (id.contains("wordreference")) {
                    String htmlText;
                    // Longer HTML is cut to 98 characters plus "...". A 150-character string gives
                    // 101 characters, while one of exactly 100 is shown whole.
                    if (definitionHtml.length() > 100) {
                        htmlText = definitionHtml.substring(0, 98) + "...";
                    } else {
                        htmlText = definitionHtml;
                    }
                    Toast.makeText(getContext(), htmlText, Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            definitionEditText.setText("");
        }
    }

    @Override
    public void onSettingsCancel(WebViewSettingsDialogFragment dialog) {
        DictionarySite dictionarySite = getDictionarySite();
        // Cancel undoes the dialog's live changes by reloading the stored zoom, or the site
        // default when none is stored.
        textZoom = DisplayHelper.getInt(getContext().getApplicationContext(), KEY_DICTIONARY_WEBVIEW_FONT_SIZE,
                dictionarySite.getId(), dictionarySite.getDefaultTextZoom());
        DisplayHelper.setTextZoom(this.webView, textZoom);
    }

    /**
     * Records the start time in milliseconds; onPageFinished clears it.
     */
    @Override
    public void onLoadStart(final String tag) {
        this.searchStartTime = new Date().getTime();
    }

    @Override
    public void onLoadStop(String tag) {
    }

    @Override
    public void onLoadProgress(int newProgress, String tag) {
        if (this.searchStartTime != null) {
            AppPreferences.getElapsedTime(new Date().getTime(), this.searchStartTime);
        }
        // Shown and raised on every update, since it is hidden again at completion.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.bringToFront();
        progressBar.setProgress(newProgress);
        // The secondary bar runs 25 points ahead of the progress; for example, 40 shows a
        // secondary value of 65.
        progressBar.setSecondaryProgress(newProgress + 25);
        // At 100 the bar hides until the next load reports progress.
        if (newProgress == 100) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageFinished(String url) {
        // The site's extra scripts run only when a site is set. Each is passed to loadUrl, so each
        // is expected to be a javascript: URL.
        if (this.dictionarySite != null) {
            this.webView.loadUrl("javascript:appendMarginBottom()");
            for (String s : this.dictionarySite.getScripts()) {
                this.webView.loadUrl(s);
            }
        }
        // Sends the page's URL and the inner HTML of its html element to the JavaScript interface.
        // The URL is escaped first because it is placed inside a single-quoted string; a null url
        // becomes "null".
        this.webView.loadUrl("javascript:window.AndroidDic.processHtml('"
                + escapeJsString(String.valueOf(url)) + "', document.getElementsByTagName('html')[0].innerHTML);");
        this.searchStartTime = null;
    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || "/:.-_?=&#~,;".indexOf(c) >= 0) {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * Must be called before searching. It stores the pair used by later search-type changes, picks
     * the site and its stored zoom, starts speech in the source language, and preloads the form
     * page for POST sites.
     */
    public void setDictionaryLanguageRule(String sourceLangRule, String targetLangRule) {
        this.sourceLang = sourceLangRule;
        this.targetLang = targetLangRule;
        this.dictionarySite = dictionaryLoader.findDictionarySite(sourceLangRule, targetLangRule);
        // Per-site zoom, with the site's own default when nothing is stored.
        textZoom = DisplayHelper.getInt(getContext(), KEY_DICTIONARY_WEBVIEW_FONT_SIZE, dictionarySite.getId(), dictionarySite.getDefaultTextZoom());

        // Each call builds a new TextToSpeech for the source language.
        setupTextToSpeech(sourceLangRule);
        loadPostUrl();
    }

    /**
     * Searches the advanced field's trimmed text as typed; fromKeyboard true skips lowercasing and
     * stemming.
     */
    public void search() {
        if (this.searchEditText.getText() != null && !this.searchEditText.getText().toString().trim().equals("")) {
            performSearch(this.searchEditText.getText().toString().trim(), true);
        }
    }

    /** Searches a term chosen outside the search field, such as a word tapped in the page. */
    public void search(String term, boolean fromKeyboard) {
        performSearch(term, fromKeyboard);
    }

    /** Searches the term as an idiom or phrase. */
    public void searchPhrase(String term) {
        // Switching to idiom type first makes searchType and dictionarySite match before the
        // search runs.
        checkSearchType(2);
        performSearch(term, false);
    }

    /**
     * Runs a search for query: it resets the page and result view, optionally normalizes the
     * keyword, issues the GET or POST load, notifies the container, and then syncs the fields.
     */
    public void performSearch(String query, boolean fromKeyboard) {
        // Set even for blank queries, so the next appended text always replaces the field content.
        clearOnNextInput = true;
        if (query != null && !query.trim().equals("")) {
            // A query of exactly "▶" is ignored.
            if (!query.trim().equals("▶")) {
                webView.clearHistory();
                dictionaryView.reset();
                String keyword = query.trim().replaceAll("^\\s+", "");
                this.searchKeyword = keyword;

                loadTextZoom();
                if (dictionarySite != null) {
                    Locale sourceLocale = new Locale(dictionarySite.getSourceLang());
                    Locale targetLocale = new Locale(dictionarySite.getTargetLang());
                    Log.d(TAG, "*** " + sourceLocale.getDisplayLanguage(Locale.ENGLISH) + "-" + targetLocale.getDisplayLanguage(Locale.ENGLISH) + " dictionary is provided.");
                    String search = dictionarySite.getUrl();
                    // A new search starts as not user-driven until the WebView is touched again.
                    userTouched = false;
                    webViewClient.setUserTouched(false);
                    // Site settings are applied only to terms that did not come from the search
                    // field. They run in the map's iteration order, so lowercasing can run before
                    // or after stemming.
                    if (!fromKeyboard) {
                        Map<String, Object> settings = dictionarySite.getSettings();
                        for (Map.Entry<String, Object> setting : settings.entrySet()) {
                            String key = setting.getKey();
                            Object value = setting.getValue();
                            if (key.equalsIgnoreCase("toLowerCase")) {
                                // The value must be a Boolean, or the cast fails.
                                if ((Boolean) value) {
                                    keyword = keyword.toLowerCase();
                                }
                            } else if (key.equalsIgnoreCase("stemmer")) {
                                Stemmer stemmer = null;
                                if (dictionarySite.getSourceLang().equalsIgnoreCase("en") && value.toString().equalsIgnoreCase("PorterStemmer")) {
                                    stemmer = new PorterStemmer();
                                } else if (dictionarySite.getSourceLang().equalsIgnoreCase("en") && value.toString().equalsIgnoreCase("SimpleStemmer")) {
                                    stemmer = new SimpleStemmer();
                                }
                                if (stemmer != null) {
                                    // Stemming applies only to English sites and only to single
                                    // words; for example, with lowercasing, "Running" becomes
                                    // "run", while "ran out" is left as it is.
                                    if (keyword.split("\\s").length == 1) {
                                        keyword = stemmer.stem(keyword);
                                    }
                                    Log.d(TAG, "*** stemmed search keyword = " + keyword);
                                }
                            }
                        }
                    }
                    String method = dictionarySite.getMethod();
                    // GET sites replace $search in the URL with the UTF-8 URL-encoded keyword; for
                    // example, "ice cream" becomes "ice+cream". The encoder escapes '$' and '\',
                    // so the result is literal text for replaceAll.
                    if (method.equalsIgnoreCase("get")) {
                        String urlFormat = dictionarySite.getUrl();
                        try {
                            search = urlFormat.replaceAll(
                                    "\\$search",
                                    URLEncoder.encode(keyword, "utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            Log.e(TAG, e.getMessage(), e);
                            // Java guarantees UTF-8 support, so this branch only puts the error
                            // text into the URL.
                            search = urlFormat.replaceAll("\\$search", "Failed to search: " + e.getMessage());
                        }
                        this.webView.loadUrl(search);
                        Log.d(TAG, "*** search = " + search);
                    } else if (method.equalsIgnoreCase("post")) {
                        Map<String, ?> attributes = dictionarySite.getFormAttributes();
                        // Backslashes are doubled before quotes are escaped. In the other order,
                        // the backslash added before each quote would be doubled again and the
                        // quote would end the string. For example, it's becomes it\'s.
                        // the keyword goes into a single-quoted JavaScript string
                        String escapedKeyword = keyword.replace("\\", "\\\\").replace("'", "\\'");
                        // POST sites fill and submit the page's form through a page function,
                        // using the input and form ids from the site's form attributes.
                        this.webView.loadUrl("javascript:submitDictionarySearchForm('" +
                                attributes.get("inputId") + "', '" +
                                attributes.get("formId") + "', '" +
                                escapedKeyword + "')");
                        Log.d(TAG, "javascript:submitDictionarySearchForm() is called!!!");
                    }
                    // For POST sites, search still holds the site's URL here, and that is what
                    // onSearchStarted receives.
                    webView.setVisibility(View.VISIBLE);
                    this.callbacks.get().onSearchStarted(searchType, dictionarySite, search,
                            searchKeyword, keyword, fromKeyboard);
                    // For terms supplied from elsewhere, both fields show the normalized keyword
                    // that was actually searched, for example "run" for "Running".
                    if (!fromKeyboard) {
                        searchEditText.setText(keyword);
                        simpleSearchEditText.setText(keyword);
                    }
                    searchEditText.clearFocus();
                    simpleSearchEditText.clearFocus();
                    definitionEditText.clearFocus();
                    // Sentence searches clear any definition left from an earlier search.
                    if (searchType == 3) {
                        definitionEditText.setText("");
                    }
                }
            }
        }
    }

    /**
     * Asks the input method to show the keyboard for each field in turn; the call has no effect
     * when the service is missing.
     */
    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(searchEditText, 0);
            imm.showSoftInput(definitionEditText, 0);
            imm.showSoftInput(simpleSearchEditText, 0);
        }
    }
}
