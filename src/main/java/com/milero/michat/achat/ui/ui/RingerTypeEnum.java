package com.milero.michat.achat.ui.ui;

import android.media.RingtoneManager;

/** What AVRingPlayer plays: one of the device's default sounds. */
public enum RingerTypeEnum {
    RING(RingtoneManager.TYPE_RINGTONE);

    public final int ringtoneType;

    RingerTypeEnum(int ringtoneType) {
        this.ringtoneType = ringtoneType;
    }
}
