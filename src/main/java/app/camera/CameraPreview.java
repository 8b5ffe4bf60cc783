package app.camera;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.shutipro.sdk.utils.ScreenUtils;

import java.io.IOException;
import java.util.List;

/**
 * Surface view that hosts the camera preview and restarts it whenever the surface changes.
 * Releasing the camera is left to the hosting screen.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Stays -1 until setCameraId is called. While negative, restartPreview skips the orientation
     * step that needs the camera info.
     */
    int cameraId = -1;
    private SurfaceHolder holder;
    private Camera camera;
    private Context context;
    private String flashMode = Camera.Parameters.FLASH_MODE_OFF;

    /**
     * Constructor
     * @param context Context of the hosting activity
     * @param camera The instance of Camera
     */
    public CameraPreview(Context context, Camera camera) {
        super(context);
        this.camera = camera;
        this.context = context;
        holder = getHolder();
        holder.addCallback(this);
        // Push-buffer type lets the camera write frames straight into the surface.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * * Calculates the optimal preview size for the camera to display on the screen
     * @param sizes valid list of sizes
     * @param w Width of the screen
     * @param h Height of the screen
     * @return Optimal Size for Camera to display on the preview
     */
    private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
        // A size is kept in the first pass only if its long/short ratio is within 0.1 of the
        // screen's. For example, a 1920x1080 screen gives 1.78, so 1280x720 (1.78) passes and
        // 640x480 (1.33) does not.
        final double ASPECT_TOLERANCE = 0.1;
        // The ratio is always long side over short side, so portrait and landscape screens compare
        // the same way.
        double targetRatio = (double) h / w;
        if(w > h)
            targetRatio = (double) w / h;

        double screenHeight = h;
        double minDiff = Double.MAX_VALUE;
        // A null list gives a null result. An empty list also ends with null, since neither loop
        // runs.
        if (sizes == null)
            return null;
        Camera.Size optimalSize = null;

        for (Camera.Size size : sizes) {

            double ratio = (double) size.width / size.height;
            if (size.height >= size.width){
                // Sizes are normalised to long/short as well, so they match the orientation-free
                // target ratio.
                ratio = (float) size.height / size.width; // Then ratio should be inverse
            }
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
                continue;
            if (Math.abs(size.height - screenHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - screenHeight);
            }
        }

        // If no size is close in aspect ratio, fall back to the size whose height is nearest the
        // screen height, ignoring ratio.
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - screenHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - screenHeight);
                }
            }
        }

        return optimalSize;
    }

    /**
     * Applies the best preview size for the camera
     * @param camera The instance of the camera we are using
     */
    private void applyPreviewSize(Camera camera){
        // Screen dimensions
        int width = ScreenUtils.getScreenWidth(context);
        int height = ScreenUtils.getScreenHeight(context);

        List<Camera.Size> sizes = camera.getParameters().getSupportedPreviewSizes();

        //adjust height and width according to phone screen ratio
        if (sizes != null) {
            // A non-null list can still give a null size when it is empty. The dereference below
            // then throws.
            Camera.Size optimalSize = getOptimalPreviewSize(sizes, width, height);
            int height2 = optimalSize.height;
            int width2 = optimalSize.width;
            // Long/short ratio of the chosen preview size. The view is sized to full screen width
            // and that width times the ratio in height. For example, 1080 wide with 1280x720 gives
            // 1080x1920.
            float aspectRatio = (float) height2 / width2;
            // Then ratio should be inverse
            if (height2 < width2){
                aspectRatio = (float) width2 / height2;
            }
            // Set as layout params, since this runs outside the measure pass and a measured size
            // would be replaced by the next one.
            getLayoutParams().width = width;
            getLayoutParams().height = (int) (width * aspectRatio);
            requestLayout();

            Camera.Parameters params = camera.getParameters();
            // The flash mode is applied here, so a new flash setting takes effect only when the
            // preview is sized again.
            params.setFlashMode(flashMode);
            camera.setParameters(params);
        }
    }

    /**
     * Set the preview orientation of the screen for the camera
     * @param camera The instance of the camera that we are using
     */
    private void setCameraDisplayOrientation(Camera camera) {

        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // The context must be an Activity, or this cast throws.
        int rotation = ((Activity) this.context).getWindowManager().getDefaultDisplay().getRotation();
        int degree = 0;
        switch (rotation) {
            case Surface.ROTATION_0: degree = 0; break;
            case Surface.ROTATION_90: degree = 90; break;
            case Surface.ROTATION_180: degree = 180; break;
            case Surface.ROTATION_270: degree = 270; break;
        }
        int result = 0;
        if(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT){
            result = (info.orientation + degree) % 360;
            // Front cameras are mirrored, so the sum is inverted. For example, sensor 270 at
            // display rotation 90 gives (270+90)%360=0, then (360-0)%360=0.
            result = (360 - result) % 360;  // compensate the mirror
        }else{
            // For a back camera, the display rotation is subtracted from the sensor angle. Adding
            // 360 keeps the result non-negative, for example (90-270+360)%360=180.
            result = (info.orientation - degree + 360) % 360;
        }
        Log.d("CameraPreview", "cameraOrientation: " + info.orientation + " "
                + " displayOrientation: " + getResources().getConfiguration().orientation
                + " Degree: " + degree +  " cameraId :" + cameraId
                + "  rotation:  " + result);
        camera.setDisplayOrientation(result);
    }


    /**
     * Sets the focus mode of the camera if the camera supports it.
     * @param mode Focus mode OPTIONS
     */
    private void setFocus(String mode){

        Camera.Parameters params = camera.getParameters();
        List<String> focusModes = params.getSupportedFocusModes();
        // Focus modes the device does not list are skipped. The parameters are still written back
        // unchanged.
        if(focusModes.contains(mode)){
            params.setFocusMode(mode);
        }
        camera.setParameters(params);
    }

    /**
     * Restart the camera preview
     * @param camera The instance of the camera that we are using
     */
    public void restartPreview(Camera camera){
        if (holder.getSurface() == null){
            // preview surface does not exist
            return;
        }
        // stop preview before making changes
        try {
            // Stops the previously held camera, before the new one passed in replaces it.
            this.camera.stopPreview();
        } catch (Exception e){
            // ignore: tried to stop a non-existent preview
        }
        int orientation = getResources().getConfiguration().orientation;
        // Portrait gets a fixed 90 degrees first. When a camera id is set, the computed
        // orientation below overrides it.
        if (orientation == Configuration.ORIENTATION_PORTRAIT && camera != null) {
            camera.setDisplayOrientation(90);
        }

        if(cameraId >=0){
            setCameraDisplayOrientation(camera);
        }

        // The new camera must be stored before the try block, which works on this.camera.
        setCamera(camera);

        try {
            this.camera.setPreviewDisplay(holder);
            applyPreviewSize(this.camera);
            this.camera.startPreview();
            setFocus(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } catch (Exception e){
            Log.d("View", "Error starting camera preview: " + e.getMessage());
        }
    }

    /**
     * Sets the instance of the camera as the Camera that we are using
     * @param c camera instance
     */
    public void setCamera(Camera c){
        camera = c;
    }

    /**
     * Sets the ID of the camera that we are using
     * @param id ID or cameraID of the camera
     */
    public void setCameraId(int id){
        cameraId = id;
    }

    /**
     * Set the flash mode of the camera preview
     * @param flashMode The mode to use for the flash
     */
    public void setFlashMode(String flashMode){
        this.flashMode = flashMode;
    }

    /**
     * Called when a change is detected in the Surface's format and/or dimension
     * @param holder The surface holder whose surface is being changed.
     * @param format The new PixelFormat of the surface.
     * @param width Width in pixels of the surface.
     * @param height Height in pixels of the surface.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        // Focus is set again after the restart, which already sets it once inside its try block.
        // Without a camera yet there is nothing to focus; onResume supplies it later.
        restartPreview(camera);
        if (camera != null) setFocus(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
    }

    /**
     * Called when the Surface is created
     * @param holder The SurfaceHolder whose surface is being created.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The Surface has been created, now tell the camera where to draw the preview.
        try {
            // The camera may still be null when the surface appears. restartPreview in
            // surfaceChanged starts it later.
            if (camera != null) {
                camera.setPreviewDisplay(holder);
                applyPreviewSize(camera);
                camera.startPreview();
            }
        } catch (IOException e) {
            Log.d("View", "Error setting camera preview: " + e.getMessage());
        }
    }

    /**
     * Called when the Surface is destroyed
     * @param holder The SurfaceHolder whose surface is being destroyed.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // empty. Take care of releasing the Camera preview in your activity.
    }
}
