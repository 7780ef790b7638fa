/*
 * Hand-written view binding for the chat screen. The constructor looks up each field's view in
 * activity_talk by id once. The nested input bar gets its own LayoutTalkMsgBinding. inflate
 * creates a root with no parent, which the caller attaches, for example with setContentView.
 */
package app.chat.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import app.chat.core.R;

/** View binding of activity_talk (the chat screen). */
public class ActivityTalkBinding implements ViewBinding {
    /**
     * The inflated layout root, which getRoot returns.
     */
    public final View root;
    public final SwipeRefreshLayout srlRefresh;
    public final RecyclerView recyclerView;
    public final TextView tvRecordStatus;
    public final View llRecord;
    public final ImageView ivRecordMax;
    /**
     * Fields typed as plain View need no cast. The typed fields rely on findViewById's generic
     * return, which throws ClassCastException at assignment if the id holds a different view type.
     */
    public final View tvInputing;
    public final View llHeadInfo;
    public final ImageView ivHead;
    public final TextView tvNickname;
    public final ImageView ivOnline;
    public final TextView tvOnline;
    public final View llOnline;
    public final View ivOption;
    public final View rlVideoTalk;
    public final View rlAudioTalk;
    public final View llNovip;
    public final View llHeadNav;
    public final View rlQA;
    public final RecyclerView rvAnswer;
    public final TextView tvQuestion;
    public final TextView tvTradeTips;
    public final View ivVideoTalk;
    /**
     * Binding of the included input bar, built from the view whose id is layout_msg.
     */
    public final LayoutTalkMsgBinding layoutMsg;

    public ActivityTalkBinding(View root) {
        this.root = root;
        // findViewById returns null for an id missing from the layout, so such a field fails only
        // when it is first used.
        srlRefresh = root.findViewById(R.id.srl_refresh);
        recyclerView = root.findViewById(R.id.recycler_view);
        tvRecordStatus = root.findViewById(R.id.tv_record_status);
        llRecord = root.findViewById(R.id.ll_record);
        ivRecordMax = root.findViewById(R.id.iv_record_max);
        tvInputing = root.findViewById(R.id.tv_inputing);
        llHeadInfo = root.findViewById(R.id.ll_head_info);
        ivHead = root.findViewById(R.id.iv_head);
        tvNickname = root.findViewById(R.id.tv_nickname);
        ivOnline = root.findViewById(R.id.iv_online);
        tvOnline = root.findViewById(R.id.tv_online);
        llOnline = root.findViewById(R.id.ll_online);
        ivOption = root.findViewById(R.id.iv_option);
        rlVideoTalk = root.findViewById(R.id.rl_video_talk);
        rlAudioTalk = root.findViewById(R.id.rl_audio_talk);
        llNovip = root.findViewById(R.id.ll_novip);
        llHeadNav = root.findViewById(R.id.ll_head_nav);
        rlQA = root.findViewById(R.id.rl_QA);
        rvAnswer = root.findViewById(R.id.rv_answer);
        tvQuestion = root.findViewById(R.id.tv_question);
        tvTradeTips = root.findViewById(R.id.tv_trade_tips);
        ivVideoTalk = root.findViewById(R.id.iv_video_talk);
        // bind receives the include's root view. If layout_msg is absent, that root is null and
        // the input bar's first lookup throws.
        layoutMsg = LayoutTalkMsgBinding.bind(root.findViewById(R.id.layout_msg));
    }

    public static ActivityTalkBinding inflate(LayoutInflater inflater) {
        // With a null parent, layout_ attributes on the XML root are not applied, and false keeps
        // the view detached here.
        return new ActivityTalkBinding(inflater.inflate(R.layout.activity_talk, null, false));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
