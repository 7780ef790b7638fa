// Stand-in for BaseRecyclerViewAdapterHelper's multi-type delegate under its obfuscated name: view type per row, layout per view type.
package h.d.a.c.a.e;

import android.util.SparseIntArray;

import java.util.List;

public abstract class a<T> {
    /** View type to layout resource. */
    public final SparseIntArray a = new SparseIntArray();

    public abstract int getItemType(List<? extends T> data, int position);
}
