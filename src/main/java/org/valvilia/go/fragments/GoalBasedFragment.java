package org.valvilia.go.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.valvilia.go.R;

/**
 * The "Goal-Based" tab of ProjectionCalculator (its first page). The calculator asks nothing of it
 * but a page to show, so it only inflates its layout.
 */
public class GoalBasedFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_goal_based, parent, false);
    }
}
