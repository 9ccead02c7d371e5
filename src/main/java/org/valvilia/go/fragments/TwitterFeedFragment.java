/*
 * Shows recent tweets for a fixed search in a list. The Twitter client uses application-only
 * authentication, with a key and secret derived when the class loads. SearchTweetsTask fetches a
 * bearer token and runs the search off the main thread. Results are appended to the tweets list
 * that backs TweetAdapter. If the search fails, a retry button appears that rebuilds the client
 * and runs the search again.
 */
package org.valvilia.go.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import org.valvilia.go.APP;
import org.valvilia.go.AppUtils;
import org.valvilia.go.R;
import org.valvilia.go.adapters.TweetAdapter;

import twitter4j.Query;
import twitter4j.QueryResult;
import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.OAuth2Token;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterFeedFragment extends Fragment {
    ListView tweetList;
    ProgressBar progressBar;
    Button netStatusButton;
    private TweetAdapter feedAdapter;
    private Twitter twitter;
    /**
     * This backing list is shared with every TweetAdapter created here. onPostExecute appends to
     * it and then notifies the current adapter.
     */
    private List<Status> tweets = new ArrayList<Status>();
    /*
     * Twitter API keys
     * */

    public static final String CONSUMER_KEY = AppUtils.decodeBase64(APP._instance.onionAixlu(APP._instance));
    /**
     * Both constants are computed when the class is initialised, by Base64-decoding what
     * APP._instance returns. APP._instance must therefore exist before this class is first used.
     */
    public static final String CONSUMER_SECRET = AppUtils.decodeBase64(APP._instance.onion2Aixlu(APP._instance));

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        /*
         * Configure Twitter
         * */
        ConfigurationBuilder builder = new ConfigurationBuilder();
        // With application-only auth, requests use a bearer token obtained from the key and secret
        // rather than a user's account.
        builder.setDebugEnabled(true)
                .setOAuthConsumerKey(CONSUMER_KEY)
                .setApplicationOnlyAuthEnabled(true)
                .setOAuthConsumerSecret(CONSUMER_SECRET);

        twitter = new TwitterFactory(builder.build()).getInstance();

        /*
         * Search for tweets
         * */
        new SearchTweetsTask().execute();

        // The search runs asynchronously, and its onPostExecute is posted to the main thread,
        // which is still busy in this method. The adapter is therefore set before any results
        // arrive.
        feedAdapter = new TweetAdapter(this.getActivity(), R.layout.twitter_feed, tweets);
        tweetList.setAdapter(feedAdapter);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_twitter_social, container, false);
        tweetList = view.findViewById(R.id.twitter_stream_list_view);
        progressBar = view.findViewById(R.id.twitter_progress);
        netStatusButton = view.findViewById(R.id.net_status);
        // The retry button repeats the setup from onActivityCreated. It becomes visible only after
        // a search returns no list.
        netStatusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*
                 * Configure Twitter
                 * */
                ConfigurationBuilder builder = new ConfigurationBuilder();
                builder.setDebugEnabled(true)
                        .setOAuthConsumerKey(CONSUMER_KEY)
                        .setApplicationOnlyAuthEnabled(true)
                        .setOAuthConsumerSecret(CONSUMER_SECRET);

                twitter = new TwitterFactory(builder.build()).getInstance();

                /*
                 * Search for tweets
                 * */
                new SearchTweetsTask().execute();

                // The new adapter wraps the same tweets list, so anything already in that list
                // remains shown.
                feedAdapter = new TweetAdapter(getActivity(), R.layout.twitter_feed, tweets);
                tweetList.setAdapter(feedAdapter);
            }
        });
        return view;
    }


    /**
     * Results are delivered on the main thread. A null result means the search ended in a
     * TwitterException.
     */
    private class SearchTweetsTask extends AsyncTask<Void, Void, List<twitter4j.Status>> {

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            // The retry button is hidden while a search is in flight, so it cannot be tapped to
            // start a second task.
            netStatusButton.setVisibility(View.GONE);
        }

        @Override
        protected List<twitter4j.Status> doInBackground(Void... voids) {
            // statusList stays null if any Twitter call throws TwitterException, which the catch
            // below swallows. Other runtime exceptions are not caught here.
            List<twitter4j.Status> statusList = null;
            try {
                //Obtain an application-only bearer token
                OAuth2Token token = twitter.getOAuth2Token();

                //Apply the bearer token
                twitter.setOAuth2Token(token);

                //Search tweets
                Query query = new Query("@examplefund");
                // The query asks for at most 50 tweets in a single page, and no further pages are
                // requested.
                query.setCount(50);
                QueryResult queryResult;
                queryResult = twitter.search(query);

                statusList = queryResult.getTweets();

            } catch (TwitterException e) {
            }

            return statusList;
        }

        @Override
        protected void onPostExecute(List<twitter4j.Status> results) {
            super.onPostExecute(results);
            // INVISIBLE keeps the bar's space in the layout, unlike GONE.
            progressBar.setVisibility(View.INVISIBLE);
            //If we get tweets, add them to our list and show them on screen
            if (results != null) {
                //Refresh our UI
                tweets.addAll(results);
                // An empty but non-null result adds nothing and leaves the retry button hidden.
                feedAdapter.notifyDataSetChanged();
            }else {
                // A null result means the request failed, so the retry button is offered.
                netStatusButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
