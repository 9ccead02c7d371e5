/*
 * Runs five seconds after a news pull-to-refresh: it stops the spinner and starts a new
 * NewsLoadTask, stored in loadTask so onDestroyView can cancel it.
 */
package org.valvilia.go.fragments;

class NewsRefreshRunnable implements Runnable {
    final NewsFragment fragment;

    NewsRefreshRunnable(NewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.swipeRefresh.setRefreshing(false);
        this.fragment.loadTask = this.fragment.new NewsLoadTask();
        this.fragment.loadTask.execute(new Void[0]);
    }
}
