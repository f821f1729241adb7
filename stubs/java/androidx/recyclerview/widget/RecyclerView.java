/*
 * Stand-in for the list widget of androidx (not served by a reachable registry): a plain
 * container whose children stand at their adapter positions in child order.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class RecyclerView extends FrameLayout {
    public RecyclerView(Context context) {
        super(context);
    }

    /**
     * The child's adapter position, -1 for a view that is not a child.
     */
    public int getChildAdapterPosition(View child) {
        return indexOfChild(child);
    }
}
