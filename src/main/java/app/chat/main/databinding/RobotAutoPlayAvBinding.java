/*
 * Holds the root layout and every child view of the robot auto-play call screen as final fields.
 * The constructor sets each one once, so callers reach the views without lookups.
 */
package app.chat.main.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dueeeke.videoplayer.player.VideoView;

/** Views of activity_robot_auto_play_av, bound by RobotAutoPlayAVActivity itself. */
public class RobotAutoPlayAvBinding {
    public final RelativeLayout rootView;
    public final ImageView ivAccept;
    public final ImageView ivReject;
    public final LinearLayout llyAcceptReject;
    public final VideoView player;
    public final RelativeLayout rlWait;
    public final TextView tvName;
    public final TextView tvWait;

    /**
     * Takes the views in field order and only stores them. Nothing is checked here, so a null
     * passed in stays null in its field.
     */
    public RobotAutoPlayAvBinding(RelativeLayout rootView, ImageView ivAccept, ImageView ivReject, LinearLayout llyAcceptReject,
                                  VideoView player, RelativeLayout rlWait, TextView tvName, TextView tvWait) {
        this.rootView = rootView;
        this.ivAccept = ivAccept;
        this.ivReject = ivReject;
        this.llyAcceptReject = llyAcceptReject;
        this.player = player;
        this.rlWait = rlWait;
        this.tvName = tvName;
        this.tvWait = tvWait;
    }
}
