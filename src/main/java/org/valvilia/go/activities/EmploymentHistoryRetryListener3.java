/*
 * Dialog click handler that resubmits the employer details. Each click reads the member id, phone
 * and companies held by the outer history task and passes them to submitEmployer on that task's
 * EmploymentHistory owner.
 */
package org.valvilia.go.activities;

import android.annotation.TargetApi;
import android.content.DialogInterface;

class EmploymentHistoryRetryListener3 implements DialogInterface.OnClickListener {
    final EmploymentHistory.HistoryTask outer;

    EmploymentHistoryRetryListener3(EmploymentHistory.HistoryTask outer) {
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
