package app.module.main.core.base.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;
import androidx.viewbinding.ViewBinding;

/**
 * Base of the pay and account screens: inflates the binding, then runs initView before initData.
 * A presenter sets itself as presenter when it is created for the screen.
 */
public abstract class BaseActivity extends FragmentActivity {
    public ViewBinding binding;
    public BasePresenter presenter;
    private View loading;

    public abstract ViewBinding inflateBinding();

    public abstract void initView(Bundle savedInstanceState);

    public abstract void initData();

    /** Whether the system back key closes the screen. */
    public boolean hasBackButton() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = inflateBinding();
        setContentView(binding.getRoot());
        initView(savedInstanceState);
        initData();
    }

    @Override
    public void onBackPressed() {
        if (hasBackButton()) super.onBackPressed();
    }

    public void showLoading() {
        if (loading == null) {
            loading = new ProgressBar(this);
            ((ViewGroup) findViewById(android.R.id.content)).addView(loading,
                    new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        }
        loading.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        if (loading != null) loading.setVisibility(View.GONE);
    }
}
