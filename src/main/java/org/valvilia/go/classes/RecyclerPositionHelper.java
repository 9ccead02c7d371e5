/*
 * Finds the adapter position of the first child view of a RecyclerView that lies at least partly
 * inside the padded visible area, along whichever axis the layout manager scrolls. The layout
 * manager is captured once in the constructor, so it has to be set on the RecyclerView before
 * create is called, and a later replacement is not seen.
 */
package org.valvilia.go.classes;

import android.view.View;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerPositionHelper {

    final RecyclerView recyclerView;
    final RecyclerView.LayoutManager layoutManager;

    RecyclerPositionHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.layoutManager = recyclerView.getLayoutManager();
    }

    public static RecyclerPositionHelper create(RecyclerView recyclerView) {
        // Rejects null at once with a message, before the constructor would dereference it.
        if (recyclerView == null) {
            throw new NullPointerException("Recycler View is null");
        }
        return new RecyclerPositionHelper(recyclerView);
    }

    public int getItemCount() {
        // Reports 0 when the RecyclerView had no layout manager at creation time.
        return layoutManager == null ? 0 : layoutManager.getItemCount();
    }

    public int getFirstVisiblePosition() {

        View firstVisibleChild = null;

        int childCount = layoutManager.getChildCount();

        OrientationHelper orientationHelper = null;
        // Start and end are measured along the scroll axis: vertical when the manager scrolls
        // vertically, horizontal otherwise.
        if (layoutManager.canScrollVertically()) {
            orientationHelper = OrientationHelper.createVerticalHelper(layoutManager);
        } else {
            orientationHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }

        int start = orientationHelper.getStartAfterPadding();
        int end = orientationHelper.getEndAfterPadding();
        // With no children, next is -1, but the test i != 0 already fails at i = 0, so the loop
        // does not run and NO_POSITION is returned; otherwise children are probed from index 0
        // upward.
        int next = childCount > 0 ? +1 : -1;
        for (int i = 0; i != childCount; i += next) {
            View probeChild = layoutManager.getChildAt(i);
            int childStart = orientationHelper.getDecoratedStart(probeChild);
            int childEnd = orientationHelper.getDecoratedEnd(probeChild);
            boolean childIsAfterStart = childStart < end;
            boolean childIsBeforeEnd = childEnd > start;
            // A child counts if its decorated span overlaps the area between start and end: with
            // start 0 and end 1000, a child from -200 to -10 is skipped, but one from -10 to 300
            // is chosen even though it is partly cut off.
            if (childIsAfterStart && childIsBeforeEnd) {
                firstVisibleChild = probeChild;
                break;
            }
        }
        // Found
        if (firstVisibleChild != null) {
            // getChildAdapterPosition can itself return NO_POSITION for a view that is no longer
            // tied to an adapter item.
            return recyclerView.getChildAdapterPosition(firstVisibleChild);
        }
        return RecyclerView.NO_POSITION;
    }

}
