/*
 * Shows the user's notifications as a paged list of 30 items per page, fetched by a
 * FetchNotificationsTask subclass. A new view first shows held or stored items, then requests page
 * 1. After that, the scroll listener requests the next page when the end of the list nears and
 * hasMore is set. A page 1 reply replaces the list and can put one splash entry at the top as an
 * advert. That entry is counted in advertCount so the pagesFor maths and the hasMore check leave
 * it out. An "error" reply with nothing held shows a retry dialog and a status layout, whose
 * clicks request the next page again.
 */
package org.valvilia.go.fragments;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.valvilia.go.APP;
import org.valvilia.go.R;
import org.valvilia.go.activities.NotificationsActivity;
import org.valvilia.go.adapters.HighlightAdapter;
import org.valvilia.go.asynchtasks.FetchNotificationsTask;
import org.valvilia.go.classes.HighlightClass;
import org.valvilia.go.classes.ItemData;
import org.valvilia.go.classes.RecyclerPositionHelper;
import org.valvilia.go.util.AppPreferences;

public class NotificationsFragment extends Fragment {
    private Button netStatusButton;
    private RelativeLayout netStatusLayout;
    private RecyclerView recyclerView;
    CoordinatorLayout mainLayout;
    private String userId;
    /**
     * Item counts taken on each scroll event and compared to decide when to fetch the next page.
     */
    int totalItemCount;
    int firstVisibleCount;
    int visibleChildCount;
    SwipeRefreshLayout swipeRefresh;
    private HighlightAdapter adapter;
    private ArrayList<HighlightClass> notifications;
    private FetchNotificationsTask loadTask;
    private RecyclerPositionHelper scrollHelper;
    private ProgressBar progressBar;
    LinearLayoutManager layoutManager;
    /**
     * Item count seen when loading was last cleared; loading is cleared again only once the count
     * grows past it.
     */
    private int previousTotal = 0;
    boolean isOnCurrentTab = false;
    /**
     * True while a page is expected. It starts true so the scroll listener first waits for items
     * to appear, and it is set back to true before each scroll-triggered request.
     */
    private boolean loading = true;
    /**
     * A fetch starts when the first visible item is within this many positions of the last
     * screenful.
     */
    private int visibleThreshold = 2;
    /**
     * Page of the last ok reply, used together with advertCount in the hasMore check.
     */
    private int pageNumber = 1;
    /**
     * Number of advert items put at the top of the list by the last page 1 reply.
     */
    private int advertCount = 0;
    /**
     * Static, so every instance of this fragment shares it. It is set from replies that leave the
     * list non-empty.
     */
    public static boolean hasMore;

    public NotificationsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notification_fragment1, container, false);
        // Falls back to "unknown" when the helper's user id is empty.
        this.userId = NotificationsActivity.getHelper().getUserId().length() > 0 ? NotificationsActivity.getHelper().getUserId() : "unknown";
        this.recyclerView = view.findViewById(R.id.recycler_list);
        this.netStatusLayout = view.findViewById(R.id.net_status_rel);
        this.progressBar = view.findViewById(R.id.list_progress);
        this.netStatusButton = view.findViewById(R.id.net_status);
        this.mainLayout = view.findViewById(R.id.main_layout);
        this.swipeRefresh = view.findViewById(R.id.rel_main);
        // Pull-to-refresh only stops the spinner after five seconds through
        // NotificationsRefreshRunnable; it requests no data.
        this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                (new Handler()).postDelayed(new NotificationsRefreshRunnable(NotificationsFragment.this), 5000L);
            }
        });
        this.swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        this.layoutManager = new LinearLayoutManager(this.getActivity());
        this.recyclerView.setLayoutManager(this.layoutManager);
        NotificationsFragment.NotificationSpacingDecoration decoration = new NotificationsFragment.NotificationSpacingDecoration(10, 1);
        this.recyclerView.addItemDecoration(decoration);
        // Both the status layout and its button resume paging. The next page comes from the
        // non-advert item count, so 30 held items give page 2, and with no list held page 1 is
        // requested.
        this.netStatusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NotificationsFragment.this.netStatusLayout.setVisibility(View.GONE);
                int nextPage;
                if(NotificationsFragment.this.notifications != null) {
                    int size = NotificationsFragment.this.notifications.size() - NotificationsFragment.this.advertCount;
                    nextPage = NotificationsFragment.pagesFor(size);
                } else{
                    nextPage = 1;
                }

                NotificationsFragment.this.loadNotifications(NotificationsFragment.this.userId, Integer.toString(nextPage));
            }
        });
        this.netStatusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NotificationsFragment.this.netStatusLayout.setVisibility(View.GONE);
                int nextPage;
                if(NotificationsFragment.this.notifications != null) {
                    int size = NotificationsFragment.this.notifications.size() - NotificationsFragment.this.advertCount;
                    nextPage = NotificationsFragment.pagesFor(size);
                } else{
                    nextPage = 1;
                }

                NotificationsFragment.this.loadNotifications(NotificationsFragment.this.userId, Integer.toString(nextPage));
            }
        });
        // Items held by this fragment from an earlier view are shown and saved without a new
        // request.
        if (this.notifications != null && !this.notifications.isEmpty()) {
            this.showNotifications();
        } else {
            // Otherwise the stored list is shown at once, and page 1 is requested below whether or
            // not one was found.
            ArrayList<HighlightClass> oldnotifications = new AppPreferences(this.getActivity()).getNotificList();
            if (oldnotifications != null && !oldnotifications.isEmpty()) {
                this.notifications = oldnotifications;
                this.netStatusButton.setVisibility(View.GONE);
                this.progressBar.setVisibility(View.GONE);
                this.netStatusButton.setVisibility(View.GONE);
                this.progressBar.setVisibility(View.GONE);
                if (this.adapter != null) {
                    this.adapter.notifyDataSetChanged();
                } else {
                    this.adapter = new HighlightAdapter(this.getActivity(), this.notifications);
                    this.recyclerView.setAdapter(this.adapter);
                }

                if (!this.notifications.isEmpty()) {
                    this.recyclerView.setVisibility(View.VISIBLE);
                }
            }
            
            this.loadNotifications(this.userId, "1");
        }

        this.recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A new RecyclerPositionHelper is made on every scroll event to read the item
                // count and the first visible position.
                NotificationsFragment.this.scrollHelper = RecyclerPositionHelper.create(recyclerView);
                NotificationsFragment.this.visibleChildCount = recyclerView.getChildCount();
                NotificationsFragment.this.totalItemCount = NotificationsFragment.this.scrollHelper.getItemCount();
                NotificationsFragment.this.firstVisibleCount = NotificationsFragment.this.scrollHelper.getFirstVisiblePosition();
                NotificationsFragment.this.layoutManager.findFirstVisibleItemPosition();
                // Marks the last request done once the item count grows. If a page adds nothing,
                // loading stays true and scrolling fetches no further page.
                if (NotificationsFragment.this.loading && NotificationsFragment.this.totalItemCount > NotificationsFragment.this.previousTotal) {
                    NotificationsFragment.this.loading = false;
                    NotificationsFragment.this.previousTotal = NotificationsFragment.this.totalItemCount;
                }

                int total = NotificationsFragment.this.totalItemCount;
                int visible = NotificationsFragment.this.visibleChildCount;
                int first = NotificationsFragment.this.firstVisibleCount;
                int threshold = NotificationsFragment.this.visibleThreshold;
                // Load the next page once the end of the list comes near
                if (!NotificationsFragment.this.loading && NotificationsFragment.this.totalItemCount - NotificationsFragment.this.visibleChildCount <= NotificationsFragment.this.firstVisibleCount + NotificationsFragment.this.visibleThreshold && hasMore) {
                    // Example: 30 items, 5 on screen, first visible at 23 gives 30 - 5 <= 23 + 2,
                    // so with hasMore set, page pagesFor(30) = 2 is requested. loading is set
                    // first so later scroll events don't request the same page again.
                    int nextPage = NotificationsFragment.pagesFor(NotificationsFragment.this.notifications.size() - NotificationsFragment.this.advertCount);
                    NotificationsFragment.this.loading = true;
                    NotificationsFragment.this.loadNotifications(NotificationsFragment.this.userId, Integer.toString(nextPage));
                }

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }
        });
        // Returning false leaves every touch to the RecyclerView's own handling.
        this.recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancels only the task that loadNotifications stored last.
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
        }

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds a fragment with the page index stored under the "ARG_PAGE" argument.
     */
    public static NotificationsFragment newInstance(int pageIndex) {
        Bundle args = new Bundle();
        args.putInt("ARG_PAGE", pageIndex);
        NotificationsFragment fragment = new NotificationsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Turns a count of non-advert items into the page to request next, at 30 per page. Traced
     * values: 0 gives 1; 10 gives 2; 30 gives 2 (m 1, remainder 0, so m + 1); 45 gives 3 (m 1,
     * remainder 15, so m + 2); 60 gives 3.
     */
    public static int pagesFor(int size) {
        int pages = 1;

        try {
            int m = size / 30;
            double m2 = (double)(size % 30);
            if (m == 0 && size == 0) {
                pages = 1;
            } else if (m == 0 && size != 0) {
                pages = 2;
            } else if (m2 == 0.0) {
                pages = m + 1;
            } else {
                pages = m + 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pages;
    }

    /**
     * Replaces loadTask with a new task. uid and page go both to the constructor, which keeps them
     * for the retry dialog, and to execute.
     */
    public void loadNotifications(String uid, String page) {
        this.loadTask = new NotificationsLoadTask(uid, page);
        this.loadTask.execute(new String[]{uid, page});
    }

    /**
     * Sets a new adapter over the current list. A non-empty list is also saved to AppPreferences,
     * which onCreateView reads back as the stored list.
     */
    private void showNotifications() {
        this.netStatusButton.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.GONE);
        this.netStatusButton.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.GONE);
        this.adapter = new HighlightAdapter(this.getActivity(), this.notifications);
        this.recyclerView.setAdapter(this.adapter);
        if (!this.notifications.isEmpty()) {
            this.recyclerView.setVisibility(View.VISIBLE);
            new AppPreferences(this.getActivity()).setNotificList(this.notifications);
        }

    }

    /**
     * Puts spacing / 2 + 1 pixels under each item (6 for the spacing of 10 used above), with no
     * side or top gap.
     */
    public class NotificationSpacingDecoration extends RecyclerView.ItemDecoration {
        private final int spacing;

        public NotificationSpacingDecoration(int spacing, int mode) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            parent.getChildAdapterPosition(view);
            outRect.left = 0;
            outRect.right = 0;
            outRect.bottom = this.spacing / 2 + 1;
            outRect.top = 0;
        }
    }

    /**
     * Supplies the main-thread steps around a FetchNotificationsTask request: progress before it,
     * then the list, status layout or dialog after it.
     */
    private class NotificationsLoadTask extends FetchNotificationsTask {
        // Request arguments, kept for the retry dialog
        private final String userId;
        private final String page;

        private NotificationsLoadTask(String userId, String page) {
            this.userId = userId;
            this.page = page;
        }

        @Override
        protected void onPreExecute() {
            // Hides the status layout while the request runs; it comes back only if this request
            // fails with nothing held.
            NotificationsFragment.this.progressBar.setVisibility(View.VISIBLE);
            NotificationsFragment.this.netStatusLayout.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(Object result) {
            // The reply arrives as a String, and "error" in any letter case marks failure. A null
            // reply makes equalsIgnoreCase throw, which the outer catch only logs.
            String response = (String) result;
            NotificationsFragment.this.progressBar.setVisibility(View.GONE);

            try {
                if (!response.equalsIgnoreCase("error")) {
                    String resultIncome = "";

                    try {
                        JSONObject respObject = new JSONObject(response);
                        // The status is read under a key taken from APP._instance.adfad(), and
                        // only "ok" changes the list. A missing key throws JSONException and ends
                        // the handling.
                        resultIncome = respObject.getString(APP._instance.adfad()[34]);
                        if (resultIncome.equalsIgnoreCase("ok")) {
                            // Page 1 replaces the held (stored) items; a later page is appended
                            // to them.
                            NotificationsFragment.this.pageNumber = Integer.parseInt(this.page);
                            // pageNumber comes from this task's page string. A non-numeric page
                            // throws NumberFormatException, which only the outer catch handles. On
                            // page 1 the advert count is reset as well.
                            if (NotificationsFragment.this.pageNumber == 1) {
                                notifications = null;
                                NotificationsFragment.this.advertCount = 0;
                            }

                            if (notifications == null) {
                                notifications = new ArrayList<HighlightClass>();
                            }

                            // The first splash entry is put at the top (page 1) as an "advert"
                            // item. This happens only if it has content and a non-empty link.
                            ArrayList<ItemData> splashData = new AppPreferences(NotificationsFragment.this.getActivity()).getSplashData();
                            if (NotificationsFragment.this.pageNumber == 1 && splashData != null && splashData.size() > 0) {
                                String pic = ((ItemData)splashData.get(0)).value;
                                String content = ((ItemData)splashData.get(0)).label;
                                String link = ((ItemData)splashData.get(0)).key;
                                int id = ((ItemData)splashData.get(0)).position;
                                if (content != null && link != null && link.length() > 0) {
                                    // The advert uses "advert" as its id, puts the link where
                                    // listing items put "flag", and has an empty time.
                                    HighlightClass newitem = new HighlightClass("advert", link, pic, content, 0.0, 0.0, "");
                                    // Counted so the paging sums subtract it. It stays 1 across
                                    // later pages until the next page 1 reply.
                                    NotificationsFragment.this.advertCount = 1;
                                    notifications.add(newitem);
                                }
                            }

                            // Parses the reply again to read "listing". optString gives "" for
                            // missing fields, but a missing array throws JSONException, caught
                            // below, so this reply shows nothing new.
                            JSONArray jArray = (new JSONObject(response)).getJSONArray("listing");

                            for(int i = 0; i < jArray.length(); ++i) {
                                JSONObject object = (JSONObject)jArray.get(i);
                                HighlightClass newitem = new HighlightClass(object.optString("id"), object.optString("flag"), object.optString("pic"), object.optString("content"), 0.0, 0.0, object.optString("time"));
                                notifications.add(newitem);
                            }
                        }

                        // Runs for every reply that parses and has the status key, ok or not, and
                        // zeroes the stored notification count.
                        new AppPreferences(NotificationsFragment.this.getActivity()).setNotificCount(0);

                        if (NotificationsFragment.this.notifications != null && !NotificationsFragment.this.notifications.isEmpty()) {
                            // hasMore means every page so far came full (30 items each).
                            if (NotificationsFragment.this.notifications.size() - NotificationsFragment.this.advertCount >= NotificationsFragment.this.pageNumber * 30) {
                                NotificationsFragment.hasMore = true;
                            } else {
                                NotificationsFragment.hasMore = false;
                            }

                            NotificationsFragment.this.showNotifications();
                        }
                    } catch (JSONException jsonException) {
                        String err = jsonException.toString();
                    }
                } else if (NotificationsFragment.this.notifications != null && !NotificationsFragment.this.notifications.isEmpty()) {
                    if (NotificationsFragment.this.notifications.size() - NotificationsFragment.this.advertCount >= NotificationsFragment.this.pageNumber * 30) {
                        NotificationsFragment.hasMore = true;
                    } else {
                        NotificationsFragment.hasMore = false;
                    }

                    NotificationsFragment.this.showNotifications();
                } else {
                    // The dialog is shown only while viewPager is on page 0. The button text is
                    // set either way, and the status layout is shown.
                    NotificationsFragment.this.isOnCurrentTab = NotificationsActivity.viewPager.getCurrentItem() == 0;
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(NotificationsFragment.this.getActivity());
                    dialogBuilder.setMessage("Failed, check your internet connection").setPositiveButton("Try again", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Retries with the same user and page this task was given.
                            NotificationsFragment.this.loadNotifications(NotificationsLoadTask.this.userId, NotificationsLoadTask.this.page);
                        }
                    });
                    dialogBuilder.setCancelable(true);
                    if (NotificationsFragment.this.isOnCurrentTab) {
                        dialogBuilder.show();
                    }

                    NotificationsFragment.this.netStatusButton.setText("Failed, check your internet connection!");
                    NotificationsFragment.this.netStatusLayout.setVisibility(View.VISIBLE);
                    // The list is hidden; showNotifications makes it visible again after a later
                    // reply with items.
                    NotificationsFragment.this.recyclerView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
