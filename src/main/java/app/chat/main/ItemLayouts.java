/*
 * Re-exports the app module's layout id under this package for chat code.
 */
package app.chat.main;

import com.allatix.app.android.R;

public class ItemLayouts {
    public static final int activity_robot_auto_play_av = R.layout.activity_robot_auto_play_av;
}
