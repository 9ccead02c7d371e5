/*
 * Opens AddEmployee in edit mode from the tagged PriceItem, exactly as the plain edit listener
 * does: same extras, request code 123, started on ScheduleList.activeInstance. The one difference
 * is that the category is sent upper-cased.
 */
package org.valvilia.go.adapters.expandable;

import android.content.Intent;
import android.view.View;

import org.valvilia.go.activities.employer.AddEmployee;
import org.valvilia.go.activities.employer.ScheduleList;
import org.valvilia.go.classes.PriceItem;

class EditEmployeeUpperCaseListener implements View.OnClickListener {
    final ScheduleExpandableAdapter.ScheduleParentViewHolder holder;

    EditEmployeeUpperCaseListener(ScheduleExpandableAdapter.ScheduleParentViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        PriceItem tag = (PriceItem)view.getTag();
        Intent intent = new Intent(holder.adapter.context, AddEmployee.class);
        intent.putExtra("employer_number", tag.name);
        intent.putExtra("payroll_line_id", tag.note);
        // toUpperCase() without a locale follows the device's default locale, and a null category
        // would throw here.
        intent.putExtra("name", tag.category.toUpperCase());
        intent.putExtra("nssfnumber", tag.code);
        intent.putExtra("amount", tag.formatPrice());
        intent.putExtra("type", "edit");
        ScheduleList.activeInstance.startActivityForResult(intent, 123);
    }
}
