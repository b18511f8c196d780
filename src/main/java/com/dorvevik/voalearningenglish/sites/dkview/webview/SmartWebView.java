package com.dorvevik.voalearningenglish.sites.dkview.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A web view for reading: JavaScript on, its own client ({@link SmartWebViewClient}) that adds
 * {@link #PAGE_SCRIPT} to every page, and reports of scrolling, zooming and text selection to the
 * screen's callbacks.
 */
public class SmartWebView extends WebView {

    /** Scrolling (in pixels, and as a share of the scroll range) and pinch zoom. */
    public interface ScrollCallbacks {
        default void onScrollY(int y) {
        }

        default void onScrollProgress(int progress) {
        }

        default void onScrollProgress(float progress) {
        }

        default void onScrollDelta(float delta) {
        }

        default void onScrollDown(float dy) {
        }

        default void onScrollUp(float dy) {
        }

        /** The scrolling stopped at y. */
        default void onScrollEnd(float t) {
        }

        default void onScaleChanged(float scale) {
        }

        default void onScaleBegin(float scale) {
        }

        default void onScaleEnd(float scale) {
        }
    }

    /**
     * Text the user selected in the page. The context is JSON: the selected text, its sentence and
     * the page language ({"text", "sentence", "language"}).
     */
    public interface SelectionCallbacks {
        /** By default the selection is looked up: {@link #searchDictionary}. */
        default void onSelectionChanged(String selectedText, String context) {
            searchDictionary(selectedText, context);
        }

        default void searchDictionary(String term, String selection) {
        }

        default void onWordLookup(String word, String body) {
        }

        /** The page's words, sent by the page (JsBridge.findWords) for highlighting. */
        default void onHighlight(String source, String body) {
        }
    }

    /**
     * Helpers the screens call with loadUrl("javascript:..."): scrolling to an element by id,
     * marking the current transcript span, colouring elements by id or class; and the report of
     * text selections to this view.
     */
    static final String PAGE_SCRIPT = "(function(){"
            + "if(window.scrollToElementId)return;"
            + "function each(c,f){var l=document.getElementsByClassName(c);for(var i=0;i<l.length;i++)f(l[i]);}"
            + "window.scrollToElementId=function(id,off){var e=document.getElementById(id);"
            + "if(e)window.scrollTo(0,e.getBoundingClientRect().top+window.pageYOffset+Number(off||0));};"
            + "window.scrollToElementIdIfInvisible=function(id,off){var e=document.getElementById(id);if(!e)return;"
            + "e.style.backgroundColor='#fff59d';var r=e.getBoundingClientRect();"
            + "if(r.top<0||r.bottom>window.innerHeight)scrollToElementId(id,off);};"
            + "window.changeElementsBGColorById=function(id,c){var e=document.getElementById(id);if(e)e.style.backgroundColor=c;};"
            + "window.changeElementsColorByClassName=function(n,c){each(n,function(e){e.style.color=c;});};"
            + "window.changeElementsBGColorByClassName=function(n,c){each(n,function(e){e.style.backgroundColor=c;});};"
            + "var t;document.addEventListener('selectionchange',function(){clearTimeout(t);t=setTimeout(function(){"
            + "var s=window.getSelection(),text=s.toString().trim();if(!text)return;"
            + "var b=s.anchorNode&&s.anchorNode.parentElement?s.anchorNode.parentElement.closest('p,li,div,body'):document.body;"
            + "var all=(b||document.body).textContent.split(/[.!?]+\\s+/),sen=text;"
            + "for(var i=0;i<all.length;i++)if(all[i].indexOf(text)>=0){sen=all[i].trim();break;}"
            + "SmartWebView.selectionChanged(text,sen);},500);});"
            + "})();";

    private final SmartWebViewClient client = new SmartWebViewClient();
    private final ScaleGestureDetector scaleDetector;
    private ScrollCallbacks scrollCallbacks;
    private final Runnable scrollEnd = () -> {
        if (scrollCallbacks != null) {
            scrollCallbacks.onScrollEnd(getScrollY());
        }
    };
    private SelectionCallbacks selectionCallbacks;
    private String pageLanguage = "en";
    private String selectionMode = "word";

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public SmartWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(client);
        addJavascriptInterface(new SelectionReporter(), "SmartWebView");
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                if (scrollCallbacks != null) {
                    scrollCallbacks.onScaleBegin(detector.getScaleFactor());
                }
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (scrollCallbacks != null) {
                    scrollCallbacks.onScaleEnd(detector.getScaleFactor());
                }
            }
        });
    }

    public void setOnScrollCallbacks(ScrollCallbacks callbacks) {
        scrollCallbacks = callbacks;
    }

    public void setOnSelectionChangedCallback(SelectionCallbacks callbacks) {
        selectionCallbacks = callbacks;
    }

    /** The page's language, sent with each selection. */
    public void setPageLanguage(String language) {
        pageLanguage = language;
    }

    /** "sentence" selects the whole sentence around the selected text; anything else the text. */
    public void setSelectionMode(String mode) {
        selectionMode = mode;
    }

    @Override
    public SmartWebViewClient getWebViewClient() {
        return client;
    }

    @Override
    public int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollCallbacks == null) {
            return;
        }
        float dy = t - oldt;
        int range = computeVerticalScrollRange() - getHeight();
        scrollCallbacks.onScrollY(t);
        scrollCallbacks.onScrollProgress(t);
        scrollCallbacks.onScrollProgress(range > 0 ? (float) t / range : 0f);
        scrollCallbacks.onScrollDelta(dy);
        if (dy > 0) {
            scrollCallbacks.onScrollDown(dy);
        } else if (dy < 0) {
            scrollCallbacks.onScrollUp(-dy);
        }
        removeCallbacks(scrollEnd);
        postDelayed(scrollEnd, 150);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    void onScaleChanged(float scale) {
        if (scrollCallbacks != null) {
            scrollCallbacks.onScaleChanged(scale);
        }
    }

    /** Receives the page script's selection reports (on the JavaScript thread). */
    private class SelectionReporter {
        @JavascriptInterface
        public void selectionChanged(String text, String sentence) {
            String selected = "sentence".equals(selectionMode) ? sentence : text;
            Map<String, String> context = new LinkedHashMap<>();
            context.put("text", text);
            context.put("sentence", sentence);
            context.put("language", pageLanguage);
            String json = new Gson().toJson(context);
            post(() -> {
                if (selectionCallbacks != null) {
                    selectionCallbacks.onSelectionChanged(selected, json);
                }
            });
        }
    }
}
