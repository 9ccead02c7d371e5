package org.valvilia.go.activities;

/**
 * Error listener whose a() leaves mainActivity unchanged on any failure.
 */
class MainActivityResponseListener implements b.a.b.o.a_2
{
    final MainActivity mainActivity;

    MainActivityResponseListener(MainActivity activity) {
        this.mainActivity = activity;
    }

    // Request errors are ignored.
    @Override
    public void a(b.a.b.s volleyError) {

    }
}
