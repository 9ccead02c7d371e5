/*
 * Retries the employer submission from a dialog. Each click copies the member id, phone and
 * companies from the outer history task and calls submitEmployer with those three values on that
 * task's EmploymentHistory owner.
 */
package org.valvilia.go.activities;

import android.annotation.TargetApi;
import android.content.DialogInterface;

class SubmitNetworkRetryListener implements DialogInterface.OnClickListener {
    final EmploymentHistory.HistoryTask outer;

    SubmitNetworkRetryListener(EmploymentHistory.HistoryTask outer) {
        this.outer = outer;
    }

    @TargetApi(11)
    @Override
    public void onClick(DialogInterface dialog, int which) {
        EmploymentHistory.HistoryTask outerInstance = outer;
        EmploymentHistory employmentHistory = outerInstance.owner;
        String memberId = outerInstance.memberId;
        String phone = outerInstance.phone;
        String companies = outerInstance.companies;
        employmentHistory.submitEmployer(memberId, phone, companies);
    }
}
