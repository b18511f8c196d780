/*
 * Hosts a SmartWebView that loads a URL from the fragment arguments, shows load progress, and
 * connects the page to an embedded DictionarySearchView. Page events come back from the web view
 * client into onPageStarted, onProgressChanged and onPageFinished, which update the progress bar,
 * the floating button and an optional WebViewFragmentCallbacks held by weak reference.
 * searchDictionary stores a term and selection in shared fields and starts a lookup on the UI
 * thread, with results returning through onResultReady and onSaveRequested. Most methods use views
 * bound in onCreateView and nulled by releaseWebView, so they only work between those two points.
 */
package com.dorvevik.voalearningenglish.sites.dkview.webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.dorvevik.voalearningenglish.R;
import com.dorvevik.voalearningenglish.core.util.AppPreferences;
import com.dorvevik.voalearningenglish.core.helper.DisplayHelper;
import com.dorvevik.voalearningenglish.sites.dkview.dictionary.DictionarySearchView;
import com.dorvevik.voalearningenglish.sites.dkview.webview.webkit.FullscreenChromeBase;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import dictionary.library.core.data.model.DictionaryQuery;
import dictionary.library.core.data.model.DictionarySite;
import dictionary.core.model.lookup.entity.SiteConfig;

@SuppressLint("JavascriptInterface")
public class WebViewFragment extends Fragment implements DictionarySearchView.DictionarySearchCallbacks,
        SmartWebView.ScrollCallbacks, SmartWebView.SelectionCallbacks, WebViewFullscreenHost.WebViewFullscreenListener, FullscreenVideoChromeClient.FullscreenVideoListener, WebViewEventListener {

    public static final String TAG = WebViewFragment.class.getSimpleName();
    /**
     * Selection JSON from the last searchDictionary call; cleared when a search starts from the
     * keyboard, and copied into a saved query as its selection JSON.
     */
    protected String searchBody;
    protected RelativeLayout contentContainer;
    protected RelativeLayout rootLayout;
    /**
     * Content height minus view height, computed once after the first layout and used as the
     * divisor in onScrollProgress.
     */
    protected int scrollRange;
    protected SmartWebView webView;
    protected FullscreenVideoChromeClient fullscreenChromeClient;
    protected DictionarySearchView dictionarySearchView;
    protected FloatingActionButton floatingButton;
    /**
     * Set once highlightWords has run in the page and reset on each page start; while true,
     * setFabVisibility leaves the button as it is on English pages.
     */
    protected boolean highlightsApplied;
    protected String searchTerm;
    /**
     * Mode from the last onSearchTypeChanged call, 1 by default; mode 2 makes searchDictionary
     * search a phrase instead of a word.
     */
    protected int searchMode;
    /**
     * -1 means no scroll gesture is in progress; onScrollDelta overwrites it and onScrollEnd
     * resets it.
     */
    protected float scrollOffset = -1;
    /**
     * pageUrl is the URL last loaded or started and becomes the source URL of saved queries;
     * lastUrl changes only in setCurrentUrl.
     */
    protected String pageUrl, lastUrl;

    /**
     * Set true by onPageFinished or stopPageLoad and false when progress 0 is reported;
     * onProgressChanged uses it to decide whether 100 hides the bar.
     */
    protected boolean pageLoaded;
    protected int loadProgress;
    protected ProgressBar progressBar;
    /**
     * Only "en" pages can show the floating button; any other value keeps it hidden.
     */
    protected String pageLanguage = "en";
    /**
     * Body of the last dictionary result, compared against a query's body in onWordLookup.
     */
    protected String lastBody = null;
    protected int bottomBarHeight;
    private String initialUrl;
    /**
     * Kept only when there are no arguments; readArguments overwrites it.
     */
    private int textZoom = 100;

    /**
     * Held weakly so the fragment does not keep its listener alive; every use checks both the
     * reference and its target for null.
     */
    private WeakReference<WebViewFragmentCallbacks> callbacksRef;

    /**
     * Calls a public no-argument WebView method by name through reflection; does nothing when
     * webView is null, and a missing method or an exception thrown inside it is printed and
     * swallowed.
     */
    private void invokeWebViewMethod(String methodName) {
        if (webView != null) {
            try {
                Method m = WebView.class.getMethod(methodName);
                m.invoke(webView);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fragments are recreated through this public no-argument constructor, so all other settings
     * come from the argument bundle.
     */
    public WebViewFragment() {
        super();
        searchMode = 1;
    }

    /**
     * Optional site config; when present it supplies the channel id for saved queries and the
     * scripts run after each page finishes.
     */
    private SiteConfig site;

    public static WebViewFragment newInstance(String language, String url, int textZoom) {
        return newInstanceWithSite(language, url, textZoom, null);
    }

    /**
     * Stores each value under the key readArguments reads back; a null site is allowed and leaves
     * the page without site scripts or channel id.
     */
    public static WebViewFragment newInstanceWithSite(String language, String url, int textZoom, SiteConfig site) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("pageLanguage", language);
        args.putString("url", url);
        args.putInt("textZoom", textZoom);
        args.putSerializable("site", site);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With a null bundle the field defaults stay; with a bundle lacking keys, getString gives null
     * and getInt gives 0, so a missing textZoom becomes 0 rather than 100.
     */
    private void readArguments(Bundle args) {
        if (args != null) {
            pageLanguage = args.getString("pageLanguage");
            initialUrl = args.getString("url");
            Log.d(TAG, "readBundle: " + initialUrl);
            textZoom = args.getInt("textZoom");
            site = (SiteConfig) args.getSerializable("site");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    View.OnClickListener fabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            findWordsInPage();
        }
    };


    /**
     * Runs once: it removes itself first so later layouts do not repeat the work, then reports the
     * current scroll and stores the range, e.g. 3000 px of content in a 1000 px view gives 2000.
     */
    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            webView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            onScrollProgress(webView.getScrollY());
            scrollRange = webView.computeVerticalScrollRange() - webView.getHeight();
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_webview, container, false);
        // Arguments are read before setup so initialUrl, textZoom and pageLanguage are ready for
        // the web view.
        readArguments(getArguments());

        progressBar = rootView.findViewById(R.id.progressBar);
        rootLayout = rootView.findViewById(R.id.rootLayout);
        floatingButton = rootView.findViewById(R.id.fab);
        floatingButton.setOnClickListener(fabClickListener);

        webView = rootView.findViewById(R.id.webView);
        // The chrome client, JavaScript bridge and download listener are installed before any URL
        // is loaded.
        setupWebView(inflater, rootView, webView);

        webView.setOnScrollCallbacks(this);
        webView.setOnSelectionChangedCallback(this);
        webView.setPageLanguage(pageLanguage);
        applyTextZoom(textZoom);

        webView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        // Load the page
        if (initialUrl != null) {
            // Reporting progress 0 shows the bar and marks the page unloaded before the first load
            // begins.
            onProgressChanged(0, getString(R.string.msg_loading));
            loadUrl(initialUrl);
        }

        dictionarySearchView = rootView.findViewById(R.id.viewDicSearch);
        dictionarySearchView.setCallbackContainer(this);
        dictionarySearchView.setParsable(true);

        LinearLayout slidingLayout = rootView.findViewById(R.id.slidingLayout);

        // Must come after dictionarySearchView is bound, because setPageLanguage calls into it.
        this.setPageLanguage(pageLanguage);

        // Set the bottom bar height relative to the screen height
        DisplayMetrics metrics = DisplayHelper.getDisplayMetrics(requireActivity());
        // A third of the screen height, e.g. 2400 px gives 792; heights of 0 to 3 px round to 0
        // and fall back to the dimension resource.
        int height = (int) (metrics.heightPixels * 0.33);
        bottomBarHeight = height;
        if (height < 1) {
            bottomBarHeight = (int) getResources().getDimension(R.dimen.yg__bottom_bar_expanded_height);
        }

        Toast.makeText(this.getContext(), getString(R.string.msg_webview_guide), Toast.LENGTH_SHORT).show();

        return rootView;
    }

    public void clearWebHistory() {
        if (webView != null) {
            webView.clearHistory();
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "*** onDestroy");
        super.onDestroy();
        // Releases the web view and related views after the fragment's own teardown.
        releaseWebView();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "*** onPause");
        super.onPause();
        invokeWebViewMethod("onPause");
        // pauseTimers applies to every WebView in the process, so onResume must call resumeTimers
        // to restart them.
        webView.pauseTimers();
        webView.onPause();
        dictionarySearchView.pause();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "*** onResume");
        super.onResume();
        webView.resumeTimers();
        webView.onResume();
        dictionarySearchView.resume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        Log.d(TAG, "*** onStop");
        super.onStop();
        // Only the reflective onPause runs here; timers stay paused from onPause until the next
        // onResume.
        invokeWebViewMethod("onPause");
    }

    public void applyTextZoom(int currentZoom) {
         DisplayHelper.setTextZoom(webView, (currentZoom));
    }

    /**
     * Detaches the views, stops loading, clears both clients and destroys the web view before
     * dropping the fields. Afterwards webView and dictionarySearchView are null, so methods that
     * use them without a check must not run again.
     */
    private void releaseWebView() {
        rootLayout.removeAllViews();
        if (webView != null) {
            webView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            webView.stopLoading();
            webView.setTag(null);
            webView.clearHistory();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.removeAllViews();
            // Destroy runs last, after the view is detached and its clients are removed.
            webView.destroy();
        }

        if (dictionarySearchView != null) {
            dictionarySearchView.destroyView();
        }
        if (contentContainer != null)
            contentContainer.removeAllViews();

        if (fullscreenChromeClient != null)
            fullscreenChromeClient.setFullscreenToggleListener(null);

        layoutListener = null;
        contentContainer = null;
        progressBar = null;
        searchBody = null;

        webView = null;

        fullscreenChromeClient = null;
        dictionarySearchView = null;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void setupWebView(LayoutInflater inflater, View rootView, SmartWebView webView) {
        // The chrome client switches between the normal layout and the video layout, showing the
        // inflated loading view while a video is being prepared.
        fullscreenChromeClient = new FullscreenVideoChromeClient(rootView.findViewById(R.id.nonVideoLayout),
                rootView.findViewById(R.id.videoLayout),
                inflater.inflate(R.layout.view_loading_video, null),
                webView);

        // Entering fullscreen adds the fullscreen and keep-screen-on window flags and dims the
        // system UI; leaving clears both flags. It uses getActivity, so the fragment must be
        // attached when a toggle happens.
        fullscreenChromeClient.setFullscreenToggleListener(new FullscreenChromeBase.FullscreenToggleListener() {

            @SuppressLint("InlinedApi")
            @SuppressWarnings("deprecation")
            @Override
            public void onFullscreenToggled(boolean toFullscreen) {
                if (toFullscreen) {
                    WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getActivity().getWindow().setAttributes(attrs);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                } else {
                    WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getActivity().getWindow().setAttributes(attrs);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
            }

        });
        fullscreenChromeClient.setFullscreenVideoListener(this);

        webView.setWebChromeClient(fullscreenChromeClient);
        // Routes page start, finish, progress and URL-override events from the web view client to
        // this fragment.
        webView.getWebViewClient().setWebViewCallbacks(this);
        // JavaScript in the page reaches the fragment through this bridge, registered under the
        // name it reports.
        JsBridge js = new JsBridge(this);
        webView.addJavascriptInterface(js, js.getInterfaceName());
        // A download runs only when storage permission is already granted; otherwise the check
        // requests permission and this download is dropped, not retried.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                String mimeType, long contentLength) {
                if (checkStoragePermission() == true) {
                    Toast.makeText(getContext(), "Downloading file...", Toast.LENGTH_LONG).show();
                    // Derives the file name from the URL, Content-Disposition header and MIME
                    // type, and saves it in the public Downloads folder.
                    String filename = URLUtil.guessFileName(url, contentDisposition, mimeType);
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    request.allowScanningByMediaScanner();
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED); //Notify client once download is completed!
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
                    DownloadManager dm = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                    dm.enqueue(request);
                }
            }
        });

    }

    /**
     * For any mode other than 3 and a non-null query, fills in the body, selection, dictionary id,
     * channel data and timestamps, then returns onWordLookup's result; mode 3 or a null query
     * returns false.
     */
    @Override
    public boolean onSaveRequested(int mode, DictionarySite source, String url, String body, String searchText, DictionaryQuery query) {
        if (mode != 3) {
            if (query != null) {
                query.setBody(body);
                query.setSelectionJson(searchBody);
                // source must be non-null here; the query's term is set from the url argument,
                // while the page URL goes in as the source URL.
                query.setDictionaryId(source.getId());
                query.setTerm(url);
                query.setChannelType(1);
                if (this.site != null) {
                    query.setChannelId(this.site.getId());
                }
                query.setContentType("web");
                query.setSourceUrl(pageUrl);
                if (this.site != null) {
                    query.putExtra("sourceChannelId", this.site);
                }
                query.putExtra("sourceChannelType", 1);
                query.putExtra("sourceContentType", "web");
                // Re-wraps the definitions extra as a JSON object with a single "definitions" key.
                if (query.hasExtra("definitions")) {
                    Map<String, Object> js = new HashMap<>();
                    js.put("definitions", query.getExtras().get("definitions"));
                    query.setDefinitionsJson(new Gson().toJson(js));
                }
                // One timestamp is shared by the created, updated and reviewed times, so a new
                // entry starts with all three equal.
                long timeStamp = AppPreferences.getInstance().getTimestamp();
                query.setCreatedAt(timeStamp);
                query.setUpdatedAt(timeStamp);
                query.setReviewedAt(timeStamp);
                return onWordLookup(query);
            }
        }

        return false;
    }

    public void onPageLoading() {
    }

    /**
     * Marks the page loaded at 100 so the bar is hidden now and a later progress report of 100
     * hides it too.
     */
    public void stopPageLoad() {
        if (webView != null)
            webView.stopLoading();
        loadProgress = 100;
        pageLoaded = true;
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
    }

    public void onBeforeSearch() {
    }

    @Override
    public void onSearchTypeChanged(int mode, DictionarySite source) {
        // Mode 3 switches the page to sentence selection; other modes do not change the selection
        // mode.
        searchMode = mode;

        if (mode == 3)
        {
            webView.setSelectionMode("sentence");
        }
    }

    @Override
    public void onSearchStarted(int mode, DictionarySite source, String url, String body, String searchText, boolean fromKeyboard) {
        onBeforeSearch();
        // A keyboard search has no page selection, so the stored selection JSON is cleared.
        if (fromKeyboard)
            searchBody = null;
        dictionarySearchView.setDefinitionEditText("");

        Map<String, Object> js = new HashMap<>();
        Gson gson = new Gson();
        if (searchBody != null) {
            if (mode != 3) {
                // Parses the stored selection JSON into a map unless mode is 3; malformed JSON
                // makes Gson throw.
                js = gson.fromJson(searchBody, new TypeToken<Map<String, Object>>() {
                }.getType());
            }
        }
    }

    /**
     * Posts to the UI thread because it drives a view. The runnable reads searchTerm when it runs,
     * so a later call made before it runs replaces the term; mode 2 searches a phrase, any other
     * mode a single word.
     */
    @Override
    public void searchDictionary(String term, String selection) {
        searchTerm = term;
        searchBody = selection;
        Log.d(TAG, "*** searchDictionary:::search = " + term + " Op: " + searchMode);
        requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (searchMode == 2) {
                    onBeforeSearch();
                    dictionarySearchView.searchPhrase(searchTerm);
                    return;
                }
                dictionarySearchView.search(searchTerm, false);
            }
        });
    }

    @Override
    public void onResultReady(int mode, DictionarySite source, String url, String body, String searchText, String userAgent, String html, DictionaryQuery query) {
        // Only a non-empty definition is shown, on the UI thread, but lastBody is updated for
        // every result.
        if (query != null && query.getDefinition() != null && !query.getDefinition().equals("")) {
            String result = query.getDefinition();
            this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dictionarySearchView.setDefinitionEditText(result);
                }
            });

        }

        this.lastBody = body;
    }

    @Override
    public void onScrollDown(float dy) {

    }

    @Override
    public void onScrollUp(float dy) {

    }

    /**
     * Stores the latest delta; onScrollEnd resets it to -1.
     */
    @Override
    public void onScrollDelta(float delta) {
        if (scrollOffset > 0 && (scrollOffset - delta) < -5) {
        } else if (scrollOffset > 0) {
        }
        scrollOffset = delta;
    }

    @Override
    public void onScrollProgress(int progress) {
        // Fraction of the page scrolled, e.g. 500 px of a 2000 px range gives 0.25.
        double per = (float) progress / scrollRange;
        if (per > 0) {
        }
    }

    @Override
    public void onScrollEnd(float t) {
        scrollOffset = -1;
    }

    /**
     * Only a weak reference is kept, so the caller must hold its own strong reference to the
     * callbacks.
     */
    public void setCallbacks(WebViewFragmentCallbacks pageCallbacks) {
        try {
            callbacksRef = new WeakReference<WebViewFragmentCallbacks>(pageCallbacks);
        } catch (ClassCastException e) {
            throw new ClassCastException(pageCallbacks.toString() + " must implement WebViewFragmentCallbacks");
        }
    }

    public void findWordsInPage() {
        // The page URL is passed as a quoted, escaped JavaScript string literal
        webView.loadUrl("javascript:window.Android.findWords(" + new Gson().toJson(String.valueOf(pageUrl)) + "," + " document.getElementsByTagName('html')[0].innerHTML);");

        setFabVisibility(View.INVISIBLE);
    }

    /**
     * Wraps the body in a JSON object under "body" and passes it, in single quotes, to
     * highlightWords in the page; the script runs through post on the view, and the flag is set
     * only after it runs.
     */
    @Override
    public void onHighlight(String source, String body) {
        Log.d(TAG, "*** body = " + body);
        Map<String, Object> js = new HashMap<>();
        js.put("body", body);
        String json = String.format(Locale.US, "javascript:highlightWords('%s');", (new Gson()).toJson(js));
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(json);
                highlightsApplied = true;
            }
        });

    }

    @Override
    public void onPageStarted(String url) {
        // That exact URL, compared case-insensitively, is not recorded as the current page.
        if (!url.equalsIgnoreCase("data:text/html,chromewebdata"))
        {
            setCurrentUrl(url);
        }
        onProgressChanged(0, getString(R.string.msg_loading));

        onPageLoading();

        if (callbacksRef != null && callbacksRef.get() != null)
            callbacksRef.get().onPageStarted(url);

        // Clearing the flag lets setFabVisibility manage the button again on the new page.
        highlightsApplied = false;
    }

    @Override
    public void onPageFinished(String url) {
        // Runs each string in the site config's javascriptsOnPageFinished list through loadUrl;
        // Gson reads a JSON array here as an ArrayList. A parsing or cast error is logged so the
        // progress bar is still hidden.
        try {
            if (site != null) {
                String config = site.getConfigJson();
                if (config != null && !config.trim().equals("")) {
                    Map<String, Object> data = new Gson().fromJson(config, new TypeToken<Map<String, Object>>() {
                    }.getType());

                    if (data.containsKey("javascriptsOnPageFinished")) {
                        ArrayList<String> js = (ArrayList<String>) data.get("javascriptsOnPageFinished");
                        for (String jscode : js) {
                            Log.d(TAG, "*** onPageFinished: " + jscode);
                            webView.loadUrl(jscode);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
        pageLoaded = true;
        progressBar.setProgress(100);
        progressBar.setVisibility(View.GONE);

        setFabVisibility(View.INVISIBLE);

        if (callbacksRef != null && callbacksRef.get() != null)
            callbacksRef.get().onPageFinished(url);
    }

    public String getCurrentUrl() {
        return webView.getUrl();
    }

    /**
     * Notifies the callbacks at once and updates the bar on the UI thread, where the runnable
     * reads loadProgress when it runs, so a newer value may be used. Secondary progress runs 25
     * ahead, e.g. 40 shows 65.
     */
    @Override
    public void onProgressChanged(int progress, String message) {
        loadProgress = progress;

        if (callbacksRef != null && callbacksRef.get() != null)
            callbacksRef.get().onProgress(loadProgress, message);

        if (this.getActivity() != null) {
            this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setProgress(loadProgress);
                    progressBar.setSecondaryProgress(loadProgress + 25);

                    // 0 shows the bar and marks the page unloaded; 100 hides it only if
                    // onPageFinished or stopPageLoad already ran, otherwise it holds at 98. Any
                    // other value returns before the last setFabVisibility.
                    if (loadProgress == 0) {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.bringToFront();
                        pageLoaded = false;
                    }
                    if (loadProgress < 100) {
                        setFabVisibility(View.INVISIBLE);
                    }
                    if (loadProgress == 100 && pageLoaded) {
                        progressBar.setVisibility(View.GONE);
                    } else if (loadProgress == 100 && !pageLoaded) {
                        progressBar.setProgress(98);
                    } else {
                        return;
                    }
                    setFabVisibility(View.INVISIBLE);
                }
            });

        }
    }

    /**
     * Non-English pages always hide the button. On English pages with no highlights, a VISIBLE
     * request is turned into INVISIBLE while progress is below 100; once highlights are applied,
     * the call changes nothing.
     */
    public void setFabVisibility(int visibility) {
        if (floatingButton != null && !"en".equals(pageLanguage)) {
            floatingButton.setVisibility(View.INVISIBLE);
            return;
        } else if (floatingButton != null && highlightsApplied== false) {
            if (loadProgress < 100 && visibility == View.VISIBLE) {
                floatingButton.setVisibility(View.INVISIBLE);
            } else {
                floatingButton.setVisibility(visibility);
            }
        }
    }

    @Override
    public void onShouldOverrideUrl(String url) {
        Log.d(TAG, "**** shouldOverrideUrlLoading: " + url);
        if (callbacksRef != null && callbacksRef.get() != null)
            callbacksRef.get().onUrlOverride(url);
    }

    /**
     * pageUrl is always updated; lastUrl changes only when the URL differs from it ignoring case.
     */
    public void setCurrentUrl(String url) {
        this.pageUrl = url;
        normalizeUrl(url);
        if ((lastUrl != null) && lastUrl.equalsIgnoreCase(url)) {
            return;
        }
        lastUrl = url;

    }

    public void loadUrl(String url) {
        // pageUrl is set before loading so it is correct even before onPageStarted reports the
        // URL.
        this.pageUrl = url;
        webView.loadUrl(url);
    }

    /**
     * Returns false for every query, and onSaveRequested passes that result back.
     */
    public boolean onWordLookup(DictionaryQuery wordRef) {
        String ref = wordRef.getBody();
        if (ref != null && !ref.equals(lastBody)) {
        }

        return false;
    }

    /**
     * Needs dictionarySearchView to be bound; a null language is stored but sets no language rule.
     */
    public void setPageLanguage(String pageLanguage) {
        this.pageLanguage = pageLanguage;
        if (pageLanguage != null) {
            dictionarySearchView.setDictionaryLanguageRule(pageLanguage, DisplayHelper.getUserLanguage(getContext()));
        }
    }

    public interface WebViewFragmentCallbacks {

        public void onPageStarted(String url);

        public void onUrlOverride(String url);

        /**
         * The second argument receives the progress message from onProgressChanged.
         */
        public void onProgress(int progress, String url);

        public void onPageFinished(String url);
    }

    /**
     * Returns its input unchanged.
     */
    private String normalizeUrl(final String value) {
        return value;
    }

    @Override
    public void onReceivedTitle(String title) {
        Log.d(TAG, "*** onReceivedTitle = " + title);
    }


    /**
     * On API 23 and above without permission, it requests permission with request code 1 and
     * returns false at once, without waiting for the answer; below API 23 it returns true.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean checkStoragePermission() {
        //for above Marshmallow check if storage permission is given or not
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //for android version equal or above marshmallow
            if (this.getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                //if permission is not given it will ask here
                Log.d(TAG, "You have asked for WRITE_EXTERNAL_STORAGE permission");

                ActivityCompat.requestPermissions(this.getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            } else {
                Log.d(TAG, "You have WRITE_EXTERNAL_STORAGE permission");
                return true;
            }
        } else {
            Log.d(TAG, "You already have the permission");
            return true;
        }

    }
}
