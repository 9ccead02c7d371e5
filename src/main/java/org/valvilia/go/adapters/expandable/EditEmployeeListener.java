/*
 * Opens AddEmployee in edit mode for the PriceItem stored as the clicked view's tag, copying its
 * fields into named extras. The activity is started from ScheduleList.activeInstance with request
 * code 123, so the result goes back to that activity and not to the adapter's context.
 */
package org.valvilia.go.adapters.expandable;

import android.content.Intent;
import android.view.View;

import org.valvilia.go.activities.employer.AddEmployee;
import org.valvilia.go.activities.employer.ScheduleList;
import org.valvilia.go.classes.PriceItem;

class EditEmployeeListener implements View.OnClickListener {
    final ScheduleExpandableAdapter.ScheduleParentViewHolder holder;

    EditEmployeeListener(ScheduleExpandableAdapter.ScheduleParentViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // The tag must be a PriceItem. The extra keys don't match the field names: category
        // travels as "name" and name as "employer_number".
        PriceItem tag = (PriceItem)view.getTag();
        Intent intent = new Intent(holder.adapter.context, AddEmployee.class);
        intent.putExtra("employer_number", tag.name);
        intent.putExtra("payroll_line_id", tag.note);
        intent.putExtra("name", tag.category);
        intent.putExtra("nssfnumber", tag.code);
        intent.putExtra("amount", tag.formatPrice());
        intent.putExtra("type", "edit");
        ScheduleList.activeInstance.startActivityForResult(intent, 123);
    }
}
