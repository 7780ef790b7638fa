// Stand-in for BaseRecyclerViewAdapterHelper's OnItemClickListener under its obfuscated name.
package h.d.a.c.a.g;

import android.view.View;

public interface c {
    void k0(h.d.a.c.a.d<?, ?> adapter, View view, int position);
}
