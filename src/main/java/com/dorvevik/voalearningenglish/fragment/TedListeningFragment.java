/*
 * Lists TED talks scraped from ted.com result pages. When GlobalApplication.isTedReal is false, it
 * shows instead a fixed list of YouTube videos read from string arrays. TalkLoader builds a query
 * URL from the language, duration, page and search fields, fetches it through a file cache, parses
 * the cards with Jsoup into talks, then copies them into displayedTalks for the adapter. The
 * floating menu changes search, language or duration and starts a fresh load. Scrolling near the
 * bottom sets isLoading and advances pageNumber, so onPreExecute keeps the earlier rows and the
 * next page is appended. Tapping a row opens TedListeningActivity or YoutubePlayerActivity.
 */
package com.dorvevik.voalearningenglish.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import com.dorvevik.voalearningenglish.AppConstants;
import com.dorvevik.voalearningenglish.R;
import com.dorvevik.voalearningenglish.TextEncoder;
import com.dorvevik.voalearningenglish.activity.TedListeningActivity;
import com.dorvevik.voalearningenglish.activity.YoutubePlayerActivity;
import com.dorvevik.voalearningenglish.adapter.list.ListViewHolder;
import com.dorvevik.voalearningenglish.adapter.list.TalkListAdapter;
import com.dorvevik.voalearningenglish.base.BaseFragment;
import com.dorvevik.voalearningenglish.base.GlobalApplication;
import com.dorvevik.voalearningenglish.model.TalkThumb;
import com.dorvevik.voalearningenglish.model.YoutubeVideo;
import com.dorvevik.voalearningenglish.util.ConnectivityUtils;
import com.dorvevik.voalearningenglish.util.DialogUtils;
import com.dorvevik.voalearningenglish.util.PreferenceUtils;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class TedListeningFragment extends BaseFragment {

    /**
     * talks collects parsed results across pages. displayedTalks is the list given to the adapter,
     * and it is refilled from talks after each load.
     */
    public ArrayList<TalkThumb> talks = new ArrayList();
    public ArrayList<TalkThumb> displayedTalks = new ArrayList();

    boolean isSearching;
    /**
     * Is true only while a next-page load started by scrolling is running. onPreExecute reads it
     * to tell an appending load from a fresh one.
     */
    Boolean isLoading = false;


    /**
     * An empty string means the first page, and then no page parameter goes into the URL.
     * Scrolling moves it to "2", "3" and so on.
     */
    String pageNumber = "";
    /**
     * Indexes AppConstants.LANGUAGE_CODES and LANGUAGE_NAMES. loadData replaces this starting
     * value with the one saved in preferences.
     */
    int languageIndex = 27;
    /**
     * Indexes DURATION_CODES and DURATION_NAMES. Unlike the language, it is not saved, so each new
     * fragment starts at 0.
     */
    int durationIndex = 0;
    String searchQuery = "";
    /**
     * Set when a fetch returns nothing, or when a page yields fewer than 24 talks.
     */
    boolean reachedEnd;
    public ProgressBar progressBar;
    private ListView listView;
    TextView retryButton;
    RelativeLayout noInternetLayout;
    RelativeLayout noContentLayout;
    private Boolean isTedReal = true;
    public ArrayList<YoutubeVideo> youtubeVideos = new ArrayList<>();


    public TalkListAdapter<TalkThumb> talkAdapter;
    public TalkListAdapter<YoutubeVideo> youtubeAdapter;


    private FloatingActionMenu menuFab;
    private FloatingActionButton searchFab;
    private FloatingActionButton languageFab;
    private FloatingActionButton durationFab;


    @Override
    public void initViews() {


        listView = (ListView) findView(R.id.listview);

        menuFab = (FloatingActionMenu) findView(R.id.menu_red);
        searchFab = (FloatingActionButton) findView(R.id.search_fab);
        languageFab = (FloatingActionButton) findView(R.id.language_fab);
        durationFab = (FloatingActionButton) findView(R.id.duration_fab);
        noInternetLayout = (RelativeLayout) findView(R.id.noInternetFound);
        retryButton = (TextView) findView(R.id.noInternetFoundButton);
        noContentLayout = (RelativeLayout) findView(R.id.noContentAvailable);
        progressBar = (ProgressBar) findView(R.id.progress_bar);


    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ted_listening;
    }

    @Override
    public void loadData() {

        // The saved language is read before the loader starts, so the first URL already uses it.
        languageIndex = PreferenceUtils.getLanguageIndex(getActivity());
        new TalkLoader(baseContext).execute();

    }

    @Override
    public void setupViews() {

        isTedReal = GlobalApplication.isTedReal;
        menuFab.setClosedOnTouchOutside(true);
        menuFab.showMenuButton(true);
        menuFab.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuFab.toggle(true);
            }
        });

        searchFab.setOnClickListener(clickListener);
        languageFab.setOnClickListener(clickListener);
        durationFab.setOnClickListener(clickListener);

        retryButton.setOnClickListener(clickListener);

        // Both indexes must be within the bounds of the name arrays, or building these labels
        // throws.
        durationFab.setLabelText(getResources().getString(R.string.duration) + ": " + AppConstants.DURATION_NAMES[durationIndex]);
        languageFab.setLabelText(getResources().getString(R.string.language) + ": " + AppConstants.LANGUAGE_NAMES[languageIndex]);

        Log.d("locationCheck", "isTEDReal: " + isTedReal);

        if (isTedReal) {
            setupTedTalks();

        } else {
            // The menu is hidden in YouTube mode because its search, language and duration choices
            // only change the TED URL.
            menuFab.setVisibility(View.GONE);

            String[] youtubeIds = getResources().getStringArray(R.array.ted_talk_youtube_id);
            String[] youtubeTitles = getResources().getStringArray(R.array.ted_talk_youtube_title);

            // Titles and ids are paired by position. The title array must be at least as long as
            // the id array.
            for (int i = 0; i < youtubeIds.length; i++) {
                youtubeVideos.add(new YoutubeVideo(youtubeTitles[i], youtubeIds[i]));
            }

            setupYoutubeList();

        }

        noInternetLayout.setVisibility(View.GONE);
        noContentLayout.setVisibility(View.GONE);

    }


    /**
     * fetchTalks runs on a background thread. onPreExecute and onPostExecute run on the main
     * thread. The Context argument is accepted but not stored.
     */
    private class TalkLoader extends AsyncTask<Void, Void, Void> {

        private TalkLoader(Context context) {

        }

        private void fetchTalks() {

            String url = AppConstants.LANGUAGE_CODES[languageIndex].equals("") ? "https://www.ted.com/talks?" : "https://www.ted.com/talks?" + "&language=" + AppConstants.LANGUAGE_CODES[languageIndex];
            if (!AppConstants.DURATION_CODES[durationIndex].equals("") && !AppConstants.DURATION_CODES[durationIndex].equals("all")) {
                url = url + "&duration=" + AppConstants.DURATION_CODES[durationIndex];
            }

            if (!pageNumber.equals("")) {
                url = url + "&page=" + pageNumber;
            }

            if (!searchQuery.equals("")) {
                url = url + "&q=" + searchQuery.replace(" ", "+");
            }
            Log.d("asdf", url);
            // The name joins the same inputs, so each filter and page combination has its own
            // cache file. With the example above it is "3climate+change.html".
            String fileName = AppConstants.LANGUAGE_CODES[languageIndex] + pageNumber + AppConstants.DURATION_CODES[durationIndex] + searchQuery.replace(" ", "+") + ".html";


            // Returns with talks unchanged if the fragment has been detached while the task ran,
            // since the cache directory needs an Activity.
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            // The 24 * 60 * 60 argument equals 86400, the number of seconds in a day.
            String rawHTML = TextEncoder.CacheFetcher.fetch(url, activity.getCacheDir(), fileName, getActivity(), 24 * 60 * 60, true, true, true);

            // A failed fetch adds nothing, so onPostExecute shows whatever talks already holds.
            if (rawHTML == null) {
                reachedEnd = true;
                return;
            }


            Document doc = Jsoup.parse(rawHTML);
            Elements list = doc.select("div#browse-results");
            // Each div.col inside the results block is treated as one talk card.
            ArrayList<Element> talkList = list.select("div.col");
            int count = 0;
            for (Element item : talkList) {
                String thumbUrl = item.select("img.thumb__image").attr("src");
                // A link that contains no "http" anywhere is taken as site-relative and gets the
                // ted.com host put in front.
                if (thumbUrl.indexOf("http") < 0) {
                    thumbUrl = "https://www.ted.com" + thumbUrl;
                }
                // Below API 21 every "https" in the thumbnail URL becomes "http".
                if (Build.VERSION.SDK_INT < 21) {
                    thumbUrl = thumbUrl.replace("https", "http");
                }
                String duration = item.select("span.thumb__duration").text();
                String speaker = item.select(".talk-link__speaker").text();


                String talkLink = item.select("a.ga-link").attr("href");
                if (talkLink.indexOf("http") < 0) {
                    talkLink = "https://www.ted.com" + talkLink;
                }

                String title = item.select("h4.h9.m5").select("a.ga-link").text();

                // Only the &quot; entity is turned back into a quote character.
                if (title.contains("&quot;")) {
                    title = title.replace("&quot;", "\"");
                }

                // An empty date still yields the label "Posted: " with nothing after it.
                String postDate = item.select("span.meta__item").select("span.meta__val").text();

                if (postDate.contains("<")) {
                    // Strips anything shaped like an opening, closing or self-closing tag, so
                    // "<b>x</b>" becomes "x".
                    String regex = "<(/)?([a-zA-Z]*)(\\s[a-zA-Z]*=[^>]*)?(\\s)*(/)?>";
                    postDate = postDate.replaceAll(regex, "");

                }

                postDate = "Posted: " + postDate.trim();

                TalkThumb talkThumb = new TalkThumb(talkLink, title, thumbUrl, postDate, duration, speaker);
                talks.add(talkThumb);
                // count ends equal to talkList.size(), because every card is added without
                // filtering.
                count = count + 1;

            }


            //deleting the cache in case we are unable to load the content properly
            if (talkList.size() <= 0) {
                File file = new File(activity.getCacheDir(), fileName);
                if (file.exists()) {
                    file.delete();
                }
            }

            // A full page is taken to hold 24 cards. A page of 24 leaves more loads possible,
            // while a page of 10 marks the end.
            if (count < 24) {
                // Indicate no more items to load
                reachedEnd = true;
                return;
            }


        }


        @Override
        protected Void doInBackground(Void... params) {
            fetchTalks();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // On a page load talks already holds the earlier pages plus the new one, so the
            // adapter receives the whole list each time.
            displayedTalks.clear();
            displayedTalks.addAll(talks);

            if (talkAdapter != null) {
                talkAdapter.setItems(displayedTalks);
            }


            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }

            // An empty result shows the no-content layout when the device is online and the
            // no-internet layout when it is not.
            if (talks.size() == 0) {
                if (ConnectivityUtils.isConnected(baseContext)) {
                    noContentLayout.setVisibility(View.VISIBLE);
                } else {
                    noInternetLayout.setVisibility(View.VISIBLE);
                }
            }

            // Reset here so the scroll listener can request the next page once this one is shown.
            isLoading = false;


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A fresh load (filter change, search, retry or first load) clears earlier results and
            // goes back to page one. A scroll-triggered load keeps them.
            if (!isLoading) {
                talks.clear();
                pageNumber = "";
                noInternetLayout.setVisibility(View.GONE);
                noContentLayout.setVisibility(View.GONE);
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Search returns early because its dialog buttons close the menu themselves. Language
            // and duration break so the menu closes as soon as their dialog opens. Retry and
            // unknown views leave the menu alone.
            switch (v.getId()) {

                case R.id.search_fab:
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Search");

                    final EditText input = new EditText(getActivity());
                    input.setInputType(InputType.TYPE_CLASS_TEXT);
                    builder.setView(input);
                    //set focus on the EditText
                    input.requestFocus();


                    final InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    builder.setPositiveButton("Search", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isSearching = true;
                            // An empty entry sets the query to "", which drops the q parameter and
                            // lists unfiltered talks again.
                            searchQuery = input.getText().toString();
                            String search = getActivity().getString(R.string.search);
                            searchFab.setLabelText(search + ": " + searchQuery);
                            // isLoading is false here, so onPreExecute clears the old results and
                            // resets to the first page.
                            new TalkLoader(getActivity()).execute();
                            inputMethodManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
                            menuFab.toggle(true);
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            inputMethodManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
                            menuFab.toggle(true);
                        }
                    });

                    builder.show();
                    // force popup keyboard
                    inputMethodManager.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);

                    return;
                case R.id.language_fab:
                    DialogUtils.showChoiceDialog(getActivity(), getResources().getString(R.string.select_language), AppConstants.LANGUAGE_NAMES, new DialogUtils.ChoiceListener() {
                        @Override
                        public void onChoice(int i) {
                            // The choice is saved, so the next loadData starts with this language.
                            languageIndex = i;
                            PreferenceUtils.setLanguageIndex(getActivity(), languageIndex);
                            languageFab.setLabelText(getResources().getString(R.string.language) + ": " + AppConstants.LANGUAGE_NAMES[languageIndex]);

                            PreferenceUtils.setLanguageIndex(getActivity(), languageIndex);
                            new TalkLoader(getActivity()).execute();
                        }
                    });
                    break;

                case R.id.duration_fab:
                    DialogUtils.showChoiceDialog(getActivity(), getResources().getString(R.string.choose_duration_time), AppConstants.DURATION_NAMES, new DialogUtils.ChoiceListener() {
                        @Override
                        public void onChoice(int i) {
                            durationIndex = i;
                            durationFab.setLabelText(getResources().getString(R.string.duration) + ": " + AppConstants.DURATION_NAMES[durationIndex]);

                            // As with search, this starts a fresh first-page load with the new
                            // duration code.
                            new TalkLoader(getActivity()).execute();
                        }
                    });
                    break;

                case R.id.noInternetFoundButton:
                    // Retry repeats the whole first load and rebuilds the adapters and listeners,
                    // as on first display.
                    loadData();
                    setupViews();
                    return;

                default:
                    return;
            }

            menuFab.toggle(true);

        }
    };

    private void setupTedTalks() {
        // isAdded guarantees getActivity() is non-null for the adapter. The same check inside bind
        // skips rows bound after the fragment is detached.
        if (isAdded()) {
            talkAdapter = new TalkListAdapter<TalkThumb>(getActivity(), displayedTalks, R.layout.item_category_list) {
                @Override
                public void bind(ListViewHolder listViewHolder, TalkThumb talkModel, int position) {

                    if (isAdded()) {
                        CardView cardView;

                        cardView = (CardView) listViewHolder.findView(R.id.cardview_normal);
                        cardView.setVisibility(View.VISIBLE);

                        ImageView thumb = (ImageView) listViewHolder.findView(R.id.iv_icon);
                        TextView title = (TextView) listViewHolder.findView(R.id.tv_title);
                        TextView description = (TextView) listViewHolder.findView(R.id.tv_presenter);
                        TextView duration = (TextView) listViewHolder.findView(R.id.tv_duration);
                        TextView postDate = (TextView) listViewHolder.findView(R.id.tv_post_date);

                        title.setText(talkModel.getTitle());
                        description.setVisibility(View.GONE);
                        duration.setText(talkModel.getDuration());
                        postDate.setText(talkModel.getPostDate());

                        // A null or empty thumbnail URL sets a transparent image, so a recycled
                        // row does not keep the previous talk's picture.
                        if (talkModel.getThumbUrl() != null && talkModel.getThumbUrl().length() > 0) {
                            Picasso.get().load(talkModel.getThumbUrl()).into(thumb);
                        } else {
                            thumb.setImageResource(android.R.color.transparent);
                        }
                    }
                }
            };

            listView.setAdapter(talkAdapter);


            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                    Intent intent = new Intent(getContext(), TedListeningActivity.class);
                    // A position outside displayedTalks still starts the activity, only without
                    // the talk extra.
                    if (position < displayedTalks.size()) {
                        intent.putExtra("extra_talk_thumb", displayedTalks.get(position));
                    }
                    startActivity(intent);
                }
            });


            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Fires only when exactly ten items are left below the visible ones. For
                    // example, with 24 items, first visible 10 and 4 visible, 10 + 4 = 14 = 24 -
                    // 10. The isLoading check keeps a second page load from starting before the
                    // first finishes, and the zero check skips an empty list.
                    if ((firstVisibleItem + visibleItemCount) == totalItemCount - 10 && totalItemCount != 0 && !isLoading) {
                        // Fetch next page of results
                        isLoading = true;
                        // Goes from "" to "2" and then counts up by one, because the first page
                        // was fetched without a page number.
                        pageNumber = pageNumber.equals("") ? "2" : String.valueOf(Integer.valueOf(pageNumber) + 1);
                        new TalkLoader(baseContext).execute();
                    }
                }
            });
        }
    }

    private void setupYoutubeList() {
        if (isAdded()) {
            youtubeAdapter = new TalkListAdapter<YoutubeVideo>(getActivity(), youtubeVideos, R.layout.item_category_list) {
                @Override
                public void bind(ListViewHolder listViewHolder, YoutubeVideo videoModel, int position) {
                    if (isAdded()) {
                        CardView cardView;

                        cardView = (CardView) listViewHolder.findView(R.id.cardview_normal);
                        cardView.setVisibility(View.VISIBLE);

                        ImageView thumb = (ImageView) listViewHolder.findView(R.id.iv_icon);
                        TextView title = (TextView) listViewHolder.findView(R.id.tv_title);
                        TextView description = (TextView) listViewHolder.findView(R.id.tv_presenter);
                        TextView duration = (TextView) listViewHolder.findView(R.id.tv_duration);
                        TextView postDate = (TextView) listViewHolder.findView(R.id.tv_post_date);

                        title.setText(videoModel.getTitle());
                        description.setVisibility(View.GONE);
                        duration.setVisibility(View.GONE);
                        postDate.setVisibility(View.GONE);

                        if (videoModel.getThumbUrl() != null && videoModel.getThumbUrl().length() > 0) {
                            Picasso.get().load(videoModel.getThumbUrl()).into(thumb);
                        } else {
                            thumb.setImageResource(android.R.color.transparent);
                        }
                    }
                }
            };

            listView.setAdapter(youtubeAdapter);


            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                    Intent intent = new Intent(getContext(), YoutubePlayerActivity.class);
                    // The videos have no thumbnail URL assigned in the shown code, so rows fall
                    // back to the transparent image unless YoutubeVideo builds one from its id.
                    if (position < youtubeVideos.size()) {
                        intent.putExtra(YoutubePlayerActivity.YOUTUBE_INPUT_ID_KEY, youtubeVideos.get(position).getId());
                    }
                    startActivity(intent);
                }
            });
        }
    }
}
