/*
 * Shows a popup list of countries plus a Confirm button and keeps two codes. selectedCode follows
 * row taps and is mirrored into the adapter for highlighting; confirmedCode changes only on
 * Confirm, which then dismisses the popup and calls the listener with it. showAtLocation resets
 * the selection to the confirmed code before showing, so a tapped but unconfirmed country is
 * dropped when the popup opens again.
 */
package app.match.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allatix.app.android.R;

import app.home.adapter.CountryFilterAdapter;

/**
 * Country filter: tapping a row selects its country, Confirm makes the selection the confirmed one
 * and tells the listener. Each opening starts from the confirmed country.
 */
public class FilterPopupWindow extends PopupWindow {

    public interface FilterListener {
        void onConfirm(String countryCode);
    }

    /**
     * It is called with no null check, so it must be set before Confirm can be tapped.
     */
    public FilterListener listener;
    public final Context context;
    public final CountryFilterAdapter countryAdapter;
    /**
     * Both codes start empty; the first showAtLocation therefore selects "" in the adapter.
     */
    public String selectedCode = "";
    public String confirmedCode = "";

    public FilterPopupWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_match_filter, null), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        countryAdapter = new CountryFilterAdapter(context);
        final RecyclerView list = getContentView().findViewById(R.id.rv_filter_country);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(countryAdapter);
        // Rows get their click listener as they attach, so recycled rows are covered too. The
        // position is read at click time, so a row bound to a new item selects that item.
        list.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View row) {
                row.setOnClickListener(v -> select(countryAdapter.getItem(list.getChildAdapterPosition(v)).code));
            }

            @Override
            public void onChildViewDetachedFromWindow(View row) {
            }
        });
        // confirmedCode is set before dismiss and the listener call, so the listener and later
        // openings see the new code.
        getContentView().findViewById(R.id.btn_filter_confirm).setOnClickListener(v -> {
            confirmedCode = selectedCode;
            dismiss();
            listener.onConfirm(confirmedCode);
        });
    }

    /**
     * Sets the code in both places, then redraws every row so the old highlight goes and the new
     * one shows.
     */
    private void select(String code) {
        selectedCode = code;
        countryAdapter.selectedCode = code;
        countryAdapter.notifyDataSetChanged();
    }

    /**
     * Only this way of opening resets the selection. For example, if the confirmed code is "US"
     * and "FR" is tapped, closing without Confirm means the next showAtLocation selects "US"
     * again; a popup opened by showAsDropDown keeps "FR".
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        select(confirmedCode);
        super.showAtLocation(parent, gravity, x, y);
    }
}
