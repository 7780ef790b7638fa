// Stand-in for an obfuscated androidx activity type: a FragmentActivity (the chat's BaseActivity extends it; it is passed on as a Context and to Glide).
package f.o.a;

import androidx.fragment.app.FragmentActivity;

public class d extends FragmentActivity {
}
