/*
 * Re-exports the app module's string id under this package for chat code.
 */
package app.chat.main;

import com.allatix.app.android.R;

public class StringIds {
    public static final int get_vip_failed = R.string.get_vip_failed;
}
