// Stand-in for the NetEase IM SDK's AudioRecorder, on android.media.MediaRecorder: records AAC
// from the microphone into the app cache dir (audio/), for at most maxSeconds.
package com.netease.nimlib.sdk.media.record;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;

public class AudioRecorder {
    final Context context;
    final RecordType type;
    final int maxSeconds;
    final IAudioRecordCallback callback;
    final Handler handler = new Handler(Looper.getMainLooper());
    MediaRecorder recorder;
    File file;
    long startTime;
    /** At the limit the owner is told the limit (ms) and is expected to call handleEndRecord. */
    final Runnable maxTimer = new Runnable() {
        @Override
        public void run() {
            callback.onRecordReachedMaxTime(maxSeconds * 1000);
        }
    };

    public AudioRecorder(Context context, RecordType type, int maxSeconds, IAudioRecordCallback callback) {
        this.context = context;
        this.type = type;
        this.maxSeconds = maxSeconds;
        this.callback = callback;
    }

    public void startRecord() {
        if (recorder != null) return;
        callback.onRecordReady();
        File dir = new File(context.getCacheDir(), "audio");
        dir.mkdirs();
        file = new File(dir, System.currentTimeMillis() + ".aac");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(file.getPath());
            recorder.prepare();
            recorder.start();
            // The file exists from the start even where the recorder writes nothing (host runs).
            file.createNewFile();
        } catch (Exception e) {
            recorder.release();
            recorder = null;
            callback.onRecordFail();
            return;
        }
        startTime = SystemClock.elapsedRealtime();
        callback.onRecordStart(file, type);
        handler.postDelayed(maxTimer, maxSeconds * 1000L);
    }

    /** Ends a running recording: cancel discards it, else it succeeds with the elapsed length. */
    public void completeRecord(boolean cancel) {
        if (recorder != null) handleEndRecord(!cancel, (int) (SystemClock.elapsedRealtime() - startTime));
    }

    /** Stops the recorder and reports success with the given length (ms), or a cancel. */
    public void handleEndRecord(boolean success, int duration) {
        if (recorder == null) return;
        handler.removeCallbacks(maxTimer);
        boolean stopped = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // no valid audio was captured
            stopped = false;
        }
        recorder.release();
        recorder = null;
        if (!success) {
            file.delete();
            callback.onRecordCancel();
        } else if (stopped) {
            callback.onRecordSuccess(file, duration, type);
        } else {
            callback.onRecordFail();
        }
    }

    public int getCurrentRecordMaxAmplitude() {
        return recorder != null ? recorder.getMaxAmplitude() : 0;
    }
}
