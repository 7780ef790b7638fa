package app.camera;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

/**
 * The user's own front-camera picture on a SurfaceView, with the preview size whose shape is
 * closest to the width x height box (portrait).
 */
public class CameraPreview {
    public final SurfaceHolder holder;
    public final int width;
    public final int height;
    public Camera camera;

    public CameraPreview(SurfaceHolder holder, SurfaceView surfaceView, int width, int height) {
        this.holder = holder;
        // The small self-preview is drawn above the cards' players.
        surfaceView.setZOrderMediaOverlay(true);
        this.width = width;
        this.height = height;
    }

    public void startPreview() {
        try {
            camera = Camera.open(frontCamera());
            Camera.Parameters params = camera.getParameters();
            Camera.Size best = null;
            float want = (float) height / width;
            List<Camera.Size> sizes = params.getSupportedPreviewSizes();
            for (Camera.Size s : sizes) {
                // Preview sizes are landscape; the box is portrait.
                if (best == null || Math.abs((float) s.width / s.height - want) < Math.abs((float) best.width / best.height - want)) best = s;
            }
            if (best != null) params.setPreviewSize(best.width, best.height);
            camera.setParameters(params);
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            // No usable camera (busy, missing or refused): no self-preview.
            stopPreview();
        }
    }

    public void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private static int frontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) return i;
        }
        return 0;
    }
}
