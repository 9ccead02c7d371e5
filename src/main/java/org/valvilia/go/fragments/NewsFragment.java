/*
 * Shows a news feed in a RecyclerView, loading items in the background through NewsFeedParser.
 * When a fetch yields nothing, it falls back to the list kept in AppPreferences. A fresh view
 * reuses the news list held by this fragment if there is one; otherwise it starts a NewsLoadTask.
 * Pull-to-refresh and the retry button also start new tasks, and each one is kept in loadTask so
 * onDestroyView can cancel the latest. Item spacing depends on the tablet flag and the screen
 * size.
 */
package org.valvilia.go.fragments;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.valvilia.go.R;
import org.valvilia.go.activities.MainActivity;
import org.valvilia.go.adapters.NewsFeedAdapter;
import org.valvilia.go.asynchtasks.NewsFeedParser;
import org.valvilia.go.classes.NewsItem;
import org.valvilia.go.util.AppPreferences;

public class NewsFragment extends Fragment {
    SwipeRefreshLayout swipeRefresh;
    private RecyclerView newsList;
    private LinearLayoutManager layoutManager;
    private NewsFeedAdapter adapter;
    /**
     * Last non-empty fetch result, kept on the fragment so a recreated view can show it without
     * fetching again.
     */
    ArrayList<NewsItem> news;
    private Button netStatusButton;
    private ProgressBar progressBar;
    /**
     * Most recent load task; earlier ones are not tracked, so only this one is cancelled in
     * onDestroyView.
     */
    AsyncTask<Void, Void, ArrayList<NewsItem>> loadTask;
    int screenWidth;
    int screenHeight;
    Display display;
    private boolean isTablet;

    public NewsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_news, container, false);
        this.newsList = view.findViewById(R.id.recycler_list);
        this.swipeRefresh = view.findViewById(R.id.swipeContainer);
        this.netStatusButton = view.findViewById(R.id.net_status);
        this.progressBar = view.findViewById(R.id.progress);
        // A pull waits five seconds through a Handler on the calling thread's looper.
        // NewsRefreshRunnable then stops the spinner and starts a new load.
        this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                (new Handler()).postDelayed(new NewsRefreshRunnable(NewsFragment.this), 5000L);
            }
        });
        this.swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        this.layoutManager = new LinearLayoutManager(this.getActivity());
        this.newsList.setLayoutManager(this.layoutManager);

        // Read from a boolean resource, so its value comes from whichever resource qualifiers
        // match the device.
        this.isTablet = this.getResources().getBoolean(R.bool.isTablet);

        try {
            WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            display = wm.getDefaultDisplay();
        } catch (Exception e) {
            display = null;
            e.printStackTrace();
        }
        Point size = new Point();
        display.getSize(size);
        // Screen size in pixels; both dimensions feed the spacing choice below.
        screenWidth = size.x;
        screenHeight = size.y;

        float pixels;
        // Tablets, and screens wider than 720 and taller than 1280 pixels, get spacing 13; all
        // others get 6, which the decoration splits into side and bottom gaps.
        if (this.isTablet == true) {
            pixels = (float)(this.screenHeight / 2);
            NewsFragment.NewsSpacingDecoration decoration = new NewsFragment.NewsSpacingDecoration(8 + 5);
            this.newsList.addItemDecoration(decoration);

        } else if (this.screenWidth > 720 && this.screenHeight > 1280) {
            pixels = (float)(this.screenHeight / 2);
            NewsFragment.NewsSpacingDecoration decoration = new NewsFragment.NewsSpacingDecoration(8 + 5);
            this.newsList.addItemDecoration(decoration);
        } else {
            NewsFragment.NewsSpacingDecoration decoration = new NewsFragment.NewsSpacingDecoration(8 - 2);
            this.newsList.addItemDecoration(decoration);
        }

        // News already held from an earlier view is shown at once; a fetch starts only when
        // nothing is held.
        if (this.news != null && !this.news.isEmpty()) {
            this.adapter = new NewsFeedAdapter(this.getActivity(), this.news);
            this.newsList.setAdapter(this.adapter);
            this.progressBar.setVisibility(View.GONE);
        } else {
            this.loadTask = new NewsLoadTask();
            this.loadTask.execute(new Void[0]);
        }

        // The retry button starts a fresh load. onPostExecute makes it visible when neither the
        // fetch nor the stored list gives anything to fall back to.
        this.netStatusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewsFragment.this.loadTask = new NewsLoadTask();
                NewsFragment.this.loadTask.execute(new Void[0]);
            }
        });
        this.netStatusButton.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onDestroyView() {
        // cancel(true) may interrupt the background fetch. A cancelled AsyncTask skips
        // onPostExecute, so no views are touched after they are gone.
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
        }

        super.onDestroyView();
    }

    /**
     * Gives alternating side and bottom gaps by adapter position, using integer division. With
     * spacing 13, position 0 gets bottom 6; even positions get left 4, right 6, bottom 4; odd
     * positions get left 6, right 4, bottom 6. Top is 0 in every case.
     */
    public class NewsSpacingDecoration extends RecyclerView.ItemDecoration {
        private final int spacing;

        public NewsSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // This can return NO_POSITION (-1) for a view being removed. Since -1 % 2 is -1 in
            // Java, such a view takes the odd branch.
            int position = parent.getChildAdapterPosition(view);
            if (position == 0) {
                outRect.left = 0;
                outRect.right = 0;
                outRect.bottom = this.spacing / 2;
                outRect.top = 0;
            } else if (position % 2 == 0) {
                outRect.left = this.spacing / 3;
                outRect.right = this.spacing / 2;
                outRect.bottom = this.spacing / 3;
                outRect.top = 0;
            } else {
                outRect.left = this.spacing / 2;
                outRect.right = this.spacing / 3;
                outRect.bottom = this.spacing / 2;
                outRect.top = 0;
            }

        }
    }

    /**
     * Fetches news off the main thread, then on the main thread shows the result or a stored
     * fallback.
     */
    class NewsLoadTask extends AsyncTask<Void, Void, ArrayList<NewsItem>> {
        NewsLoadTask() {
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the fetch, so the retry button disappears as soon as
            // a load starts.
            NewsFragment.this.progressBar.setVisibility(View.VISIBLE);
            NewsFragment.this.netStatusButton.setVisibility(View.GONE);
        }

        @Override
        protected ArrayList<NewsItem> doInBackground(Void... params) {
            NewsFeedParser parser = new NewsFeedParser();
            List<NewsItem> aritemsList = parser.fetchItems();

            // Copies the parser's list into an ArrayList to match the task's result type.
            return new ArrayList<>(aritemsList);
        }

        @Override
        protected void onPostExecute(ArrayList<NewsItem> result) {
            super.onPostExecute(result);
            NewsFragment.this.progressBar.setVisibility(View.GONE);
            NewsFragment.this.netStatusButton.setVisibility(View.GONE);
            // Ends the splash through MainActivity once a load returns, whatever the outcome.
            if (MainActivity.instance.splashShowing) {
                MainActivity.instance.showSplashAndGuides();
            }
            if (result != null) {
                if(result.size() > 0) {
                    // A non-empty result replaces the held list and is saved to AppPreferences as
                    // the next fallback.
                    NewsFragment.this.news = new ArrayList<>();
                    NewsFragment.this.news.addAll(result);
                    NewsFragment.this.adapter = new NewsFeedAdapter(NewsFragment.this.getActivity(), result);
                    NewsFragment.this.newsList.setAdapter(NewsFragment.this.adapter);
                    new AppPreferences(NewsFragment.this.getActivity()).setNewList(result);
                    new AppPreferences(NewsFragment.this.getActivity()).getNewList().size();
                }
                else {
                    // An empty result falls back to the stored list; the retry button appears only
                    // if that list is missing or empty too.
                    ArrayList<NewsItem> oldnews = new AppPreferences(NewsFragment.this.getActivity()).getNewList();
                    if (oldnews == null || oldnews.isEmpty()) {
                        NewsFragment.this.netStatusButton.setVisibility(View.VISIBLE);
                    } else{
                        NewsFragment.this.adapter = new NewsFeedAdapter(NewsFragment.this.getActivity(), oldnews);
                        NewsFragment.this.newsList.setAdapter(NewsFragment.this.adapter);
                    }
                }
            } else {
                // For a null result, the stored list is shown, or the retry button without one.
                ArrayList<NewsItem> oldnews = new AppPreferences(NewsFragment.this.getActivity()).getNewList();
                if (oldnews == null) {
                    NewsFragment.this.netStatusButton.setVisibility(View.VISIBLE);
                    return;
                }
                NewsFragment.this.adapter = new NewsFeedAdapter(NewsFragment.this.getActivity(), oldnews);
                NewsFragment.this.newsList.setAdapter(NewsFragment.this.adapter);
            }

        }
    }
}
