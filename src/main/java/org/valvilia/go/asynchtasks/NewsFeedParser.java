/*
 * Posts a form to "news" on the calling thread and turns the reply's "news" array into NewsItem
 * objects, one per element and in array order.
 */
package org.valvilia.go.asynchtasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.valvilia.go.APP;
import org.valvilia.go.AppUtils;
import org.valvilia.go.classes.ApiClient;
import org.valvilia.go.classes.NewsItem;

/**
 * Fetches the fund's news from "news" (title, summary and details as HTML). Runs off the UI
 * thread. Never returns null: a failed fetch gives an empty list.
 */
public class NewsFeedParser {

    public List<NewsItem> fetchItems() {
        List<NewsItem> items = new ArrayList<>();
        try {
            HashMap<String, String> postParams = new HashMap<>();
            postParams.put(APP._instance.adfad()[0], AppUtils.appleConfig);
            postParams.put(APP._instance.adfad()[1], AppUtils.mangoConfig);
            String reply = new ApiClient().postFormLogged(AppUtils.waterMelonConfig + "news", postParams);
            JSONArray news = new JSONObject(reply).getJSONArray("news");
            for (int i = 0; i < news.length(); i++) {
                JSONObject o = news.getJSONObject(i);
                // optString gives "" for a missing key, so an article without a summary still
                // appears, with empty text.
                items.add(new NewsItem(o.optString("title"), o.optString("summary"), o.optString("details")));
            }
        } catch (Exception e) {
            // "error" or a reply that is not the news list: nothing to show
            items.clear();
        }
        // The catch clears the list, so articles added before a later element failed are dropped
        // as well. For example, if the third element is not an object, the first two are discarded
        // too: the result is every article or none.
        return items;
    }
}
