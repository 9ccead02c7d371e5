/*
 * Collapses the salary screen's shared app bar with an animation when run.
 */
package org.valvilia.go.activities;

class AppBarCollapseRunnable implements Runnable {
    AppBarCollapseRunnable(SalaryAnalysis.ChartLoadTask host) {
    }

    @Override
    public void run() {
        SalaryAnalysis.appBar.setExpanded(false, true);
    }
}
