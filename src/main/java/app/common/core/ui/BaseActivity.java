package app.common.core.ui;

import androidx.fragment.app.FragmentActivity;

/** Base of the home screens and the rate-us prompt. */
public class BaseActivity extends FragmentActivity {
}
