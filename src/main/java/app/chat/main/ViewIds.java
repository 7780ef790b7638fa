/*
 * Re-exports view ids from the app module's R so chat code in this package can name them; each
 * field equals its R.id counterpart.
 */
package app.chat.main;

import com.allatix.app.android.R;

public class ViewIds {
    public static final int iv_accept = R.id.iv_accept;
    public static final int iv_reject = R.id.iv_reject;
    public static final int lly_accept_reject = R.id.lly_accept_reject;
    public static final int player = R.id.player;
    public static final int rl_wait = R.id.rl_wait;
    public static final int tv_name = R.id.tv_name;
    public static final int tv_wait = R.id.tv_wait;
}
