/*
 * Plain RecyclerView holder base; EmployerListAdapter's contact rows extend it and are cast back
 * to their own type when bound.
 */
package org.valvilia.go.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
