package org.valvilia.go.activities;

/**
 * Error listener whose onErrorResponse leaves mainActivity unchanged on any failure.
 */
class MainActivityResponseListener implements com.android.volley.Response.ErrorListener
{
    final MainActivity mainActivity;

    MainActivityResponseListener(MainActivity activity) {
        this.mainActivity = activity;
    }

    // Request errors are ignored.
    @Override
    public void onErrorResponse(com.android.volley.VolleyError volleyError) {

    }
}
