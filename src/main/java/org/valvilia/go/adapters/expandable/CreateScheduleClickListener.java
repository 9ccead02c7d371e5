/*
 * Handles the add button on a company parent row. It reads the PriceItem tagged on the clicked
 * view and starts ScheduleList with name as employer_number, category as employer_name and
 * actionval "createnew". The holder is kept only to reach the enclosing adapter's context.
 */
package org.valvilia.go.adapters.expandable;

import android.content.Intent;
import android.view.View;

import org.valvilia.go.activities.employer.ScheduleList;
import org.valvilia.go.classes.PriceItem;

class CreateScheduleClickListener implements View.OnClickListener {

    final CompanyExpandableAdapter.CompanyParentViewHolder holder;

    CreateScheduleClickListener(CompanyExpandableAdapter.CompanyParentViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        PriceItem item = (PriceItem)v.getTag();
        Intent it = new Intent(holder.adapter.context, ScheduleList.class);
        it.putExtra("employer_number",item.name);
        it.putExtra("employer_name",item.category);
        it.putExtra("actionval","createnew");
        holder.adapter.context.startActivity(it);
    }
}
