/*
 * View holder for the robot call-invite bubble. It can only be built through bind, which looks up
 * the four child views by id in the given row view.
 */
package chat.message.main.databinding;

import android.view.View;
import android.widget.TextView;

import chat.message.main.R;

/** Binding of the robot call-invite bubble. */
public final class MsgAvRobotBinding {
    public final View tagView;
    public final TextView tvInvitation;
    public final TextView tvWaitTip;
    public final TextView tvCallBack;

    private MsgAvRobotBinding(View tagView, TextView tvInvitation, TextView tvWaitTip, TextView tvCallBack) {
        this.tagView = tagView;
        this.tvInvitation = tvInvitation;
        this.tvWaitTip = tvWaitTip;
        this.tvCallBack = tvCallBack;
    }

    /**
     * findViewById returns null when an id is absent, so a field is null if the layout lacks that
     * view.
     */
    public static MsgAvRobotBinding bind(View view) {
        return new MsgAvRobotBinding(view.findViewById(R.id.tag_view), view.findViewById(R.id.tv_invitation),
                view.findViewById(R.id.tv_wait_tip), view.findViewById(R.id.tv_call_back));
    }
}
