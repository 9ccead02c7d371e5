/*
 * Stops the notifications pull-to-refresh spinner when posted five seconds after a pull; it starts
 * no request.
 */
package org.valvilia.go.fragments;

class NotificationsRefreshRunnable implements Runnable {
    final NotificationsFragment fragment;

    NotificationsRefreshRunnable(NotificationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.swipeRefresh.setRefreshing(false);
    }
}
