package com.milero.michat.achat.ui.ui;

import android.content.Intent;

/**
 * Robot call screen for an AvInviteAttachment (opened by CallInviteHelper.openRobotCall): the
 * auto-play screen with no video, so the peer's name, the ring and accept/reject.
 */
public class RobotAVActivity extends RobotAutoPlayAVActivity {

    /** Called with the ready intent once the peer is known; it decides whether to start it. */
    public interface onIntentListener extends RobotAutoPlayAVActivity.onIntentListener {
        @Override
        void onIntent(Intent intent);
    }
}
