/*
 * Runnable that sets EmployerList's reloadAttempts counter back to zero when it runs.
 */
package org.valvilia.go.activities;

class EmployerResetRunnable implements Runnable {
    final EmployerList list;
    EmployerResetRunnable(EmployerList list) {
        this.list = list;
    }
    @Override
    public void run() {
        list.reloadAttempts = 0;
    }
};
