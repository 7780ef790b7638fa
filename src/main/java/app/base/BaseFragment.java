/*
 * Base for view-binding fragments. onCreateView has the subclass build the binding and returns its
 * root. onViewCreated then runs initViews before loadMatchData, so loading starts only after the
 * views are set up.
 */
package app.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

/**
 * A fragment over a view binding: createBinding, then initViews, then loadMatchData once the view
 * exists. The presenter is set by the subclass.
 */
public abstract class BaseFragment<B extends ViewBinding, P extends BasePresenter> extends Fragment {
    public B binding;
    /**
     * This class never assigns it; the subclass must set it before using it.
     */
    public P presenter;
    public Context context;

    public abstract void createBinding(LayoutInflater inflater, ViewGroup container);

    public abstract void initViews(Bundle savedInstanceState, View rootView);

    public abstract void loadMatchData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        // createBinding must assign the binding field, because its root is returned next and a
        // null binding throws a NullPointerException.
        createBinding(inflater, container);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews runs first, so loadMatchData can rely on views and listeners being ready.
        initViews(savedInstanceState, view);
        loadMatchData();
    }
}
