/*
 * Robolectric tests that host home-screen adapters in a real RecyclerView and check the bound
 * rows' texts, visibilities, colors and selection. up builds a FragmentActivity, attaches a
 * fragment for the adapters that take one, and sets a vertical RecyclerView as the content. row
 * attaches an adapter on demand, runs the main looper so layout and binding happen, then returns
 * the row view at a position. The remaining helpers build AnchorItem and CountryItem fixtures
 * field by field.
 */
package app.home.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allatix.app.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.data.remote.bean.AnchorItem;
import app.data.remote.bean.CountryItem;

/** H4: the home lists in a RecyclerView, as the home screens would host them. */
@RunWith(RobolectricTestRunner.class)
public class HomeListsTest {
    FragmentActivity activity;
    Fragment fragment = new Fragment();
    RecyclerView list;

    @Before
    public void up() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so it is attached before any adapter is built
        // from it.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "home").commitNow();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
    }

    View row(RecyclerView.Adapter<?> adapter, int position) {
        // The adapter is set only when it changes, so a row call after notifyItemChanged sees the
        // existing adapter's payload bind rather than a fresh attach.
        if (list.getAdapter() != adapter) {
            list.setAdapter(adapter);
        }
        // Idling the main looper runs the pending layout; the position must then be among the
        // laid-out rows, or the holder is null and this line throws.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int vis(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static AnchorItem anchor(String name, boolean online, boolean busy, boolean saidHi) {
        AnchorItem item = new AnchorItem();
        item.nickname = name;
        item.online = online;
        item.busy = busy;
        item.saidHi = saidHi;
        return item;
    }

    static CountryItem country(String code, String name) {
        CountryItem item = new CountryItem();
        item.areaCode = code;
        item.country = name;
        return item;
    }

    /** Online / busy / offline rows, hi or msg by saidHi, and the "sayHi" payload switching one row. */
    @Test
    public void anchorRowsShowStateAndRefreshOnSayHi() {
        AnchorHomeAdapter adapter = new AnchorHomeAdapter(fragment);
        List<AnchorItem> items = new ArrayList<>(List.of(anchor("Ava", true, false, false),
                anchor("Lucia", true, true, true), anchor("Sofia", false, false, false)));
        adapter.setList(items);
        View ava = row(adapter, 0);
        assertEquals("Ava", text(ava, R.id.tv_name));
        assertEquals("Online", text(ava, R.id.tv_onlineText));
        assertEquals(View.VISIBLE, vis(ava, R.id.iv_hi));
        assertEquals(View.GONE, vis(ava, R.id.iv_msg));
        View lucia = row(adapter, 1);
        assertEquals("Busy", text(lucia, R.id.tv_onlineText));
        assertEquals(View.GONE, vis(lucia, R.id.iv_hi));
        assertEquals(View.VISIBLE, vis(lucia, R.id.iv_msg));
        // Sofia is offline, so the whole state block is hidden rather than showing any status
        // text.
        assertEquals(View.GONE, vis(row(adapter, 2), R.id.ll_state));

        // Only the item's field changes and the row is refreshed with the "sayHi" payload, so the
        // checks below show the adapter rebinds the hi/msg icons from saidHi.
        items.get(0).saidHi = true;
        adapter.notifyItemChanged(0, "sayHi");
        ava = row(adapter, 0);
        assertEquals(View.GONE, vis(ava, R.id.iv_hi));
        assertEquals(View.VISIBLE, vis(ava, R.id.iv_msg));
    }

    /** The selected country is styled in each country list; the others are not. */
    @Test
    public void countryListsMarkTheSelectedCode() {
        List<CountryItem> countries = List.of(country("US", "United States"), country("BR", "Brazil"));
        CountryAdapter home = new CountryAdapter(activity);
        home.selectedCode = "BR";
        home.setData(countries);
        TextView us = row(home, 0).findViewById(R.id.tv_countryName);
        TextView br = row(home, 1).findViewById(R.id.tv_countryName);
        assertEquals("Brazil", br.getText().toString());
        // The selected row gets the darker text and the other the lighter one; 22f/16f is the
        // expected text-size ratio of selected to unselected, with 0.01 tolerance for rounding.
        assertEquals(0xff333333, br.getCurrentTextColor());
        assertEquals(0xff666666, us.getCurrentTextColor());
        assertEquals(22f / 16f, br.getTextSize() / us.getTextSize(), 0.01f);

        PopupCountryAdapter popup = new PopupCountryAdapter(fragment);
        popup.selectedCode = "US";
        popup.setData(countries);
        assertTrue(row(popup, 0).findViewById(R.id.ll_content).isSelected());
        assertEquals(Color.WHITE, ((TextView) row(popup, 0).findViewById(R.id.tv_country)).getCurrentTextColor());
        assertFalse(row(popup, 1).findViewById(R.id.ll_content).isSelected());
        assertEquals(Color.BLACK, ((TextView) row(popup, 1).findViewById(R.id.tv_country)).getCurrentTextColor());

        CountryFilterAdapter filter = new CountryFilterAdapter(activity);
        // This adapter takes the other CountryItem model, built from three strings; no selected
        // code is set, and the test expects the first entry, All with an empty code, to start
        // selected.
        filter.setData(List.of(new app.data.model.CountryItem("All", "", ""), new app.data.model.CountryItem("Spain", "ES", "")));
        assertTrue(row(filter, 0).isSelected());
        assertFalse(row(filter, 1).isSelected());
    }
}
