/*
 * Runs a single-photo capture screen on the legacy android.hardware.Camera API, hosting a
 * CameraPreview and driving it through open, switch, flash and tap-to-focus controls. onCreateView
 * binds views and listeners, onResume picks a front or back camera, opens it and hands it to the
 * preview, and onPause releases it again. A capture takes one picture whose callback rotates it,
 * writes it as a JPEG in the cache, keeps a Base64 copy and deletes the file. Camera facing, torch
 * state and the last result live in static fields shared by every instance, so they persist across
 * the detach/attach used for a retake.
 */
package app.capture;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.camera.CameraPreview;
import app.callbacks.FileListener;
import app.resources.DrawableResources;
import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CameraFragment extends Fragment {

    private final static String LOG_TAG = CameraFragment.class.getSimpleName();
    /**
     * Static, so it is shared by every instance and survives a retake; findFrontCamera and
     * findBackCamera set it on a match, and initViews overwrites it from the arguments.
     */
    private static boolean useFrontCamera = false;
    /**
     * Static torch state; it is turned on only for the back camera, and openCamera clears it when
     * switching to the front one.
     */
    private static boolean flashOn = false;
    /**
     * Set by pictureCallback to the saved JPEG path and reset to null on any failure;
     * submitClickListener treats a non-null value as a finished capture.
     */
    private static String lastImagePath = null;
    /**
     * Base64 of the last capture, filled only after its file was written successfully.
     */
    private static String lastImageBase64 = null;
    private ConstraintLayout topContainer;
    private ImageView captureButton;
    private Camera camera;
    private ImageView flashButton;
    private CameraPreview cameraPreview;
    private LinearLayout cameraPreviewContainer;
    private TextView instructionText;
    private TextView instructionsText;
    private TextView countDownText;
    private CountDownTimer countDownTimer;
    private RelativeLayout captureContainer,retakeContainer;
    private LinearLayout flashContainer;
    private Context context;
    private ImageButton changeCameraButton;
    private Button okButton, retakeButton;
    private FileListener resultListener;
    /**
     * Read from the arguments in initViews, defaulting to 90 when the key is missing;
     * showConfirmationText maps only 0 to 4 to a message.
     */
    int verificationType;
    View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both must be set: the listener by setResultListener and the path by a successful
            // pictureCallback.
            if(resultListener!=null && lastImagePath!=null)
                resultListener.onFileReady(new File(lastImagePath), lastImageBase64);
        }
    };

    View.OnClickListener retakeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            captureButton.setClickable(true);
            // Expects this fragment to be registered under this tag. Detaching and reattaching
            // rebuilds its view, which runs onPause (releasing the camera) and then onCreateView
            // and onResume, so the screen returns to the capture state with a newly opened camera.
            Fragment frg = getActivity().getSupportFragmentManager().findFragmentByTag("tag_camera_frag");
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.detach(frg);
            ft.attach(frg);
            ft.commit();
        }
    };

    View.OnClickListener flashClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignored on the front camera; each change goes through setFlashMode, which restarts
            // the preview so CameraPreview writes the new mode into the camera parameters.
            if (!useFrontCamera)
            {
                if (flashOn) {
                    flashOn = false;
                    flashButton.setImageResource(DrawableResources.ic_flash_off_white);
                    setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                } else {
                    flashOn = true;
                    flashButton.setImageResource(DrawableResources.ic_flash_on_white);
                    setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                }
            }
        }
    };

    View.OnClickListener switchCameraClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

                //verify that the device has more than one camera
                int cameraCount = Camera.getNumberOfCameras();
                // The held camera is released before openCamera opens the other one, because the
                // platform allows one client per camera at a time.
                if (cameraCount > 1) {
                releaseCamera();
                openCamera();
            } else {
                Toast.makeText(context, "Sorry, your phone has only one camera!", Toast.LENGTH_LONG).show();
            }
        }
    };

    boolean readyToCapture=true;

    View.OnClickListener captureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Made clickable again only by a retake or onResume, so repeated taps do not queue
            // more pictures; readyToCapture is a second guard.
            captureButton.setClickable(false);

            if (readyToCapture == true) {
                // Converts 120 dp to pixels with rounding: at density 2.0 this is 120 * 2.0 + 0.5
                // = 240.5, truncated to 240.
                int height = (int) (120 * getContext().getResources().getDisplayMetrics().density + 0.5f);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
                topContainer.setLayoutParams(params);
                topContainer.setBackgroundColor(Color.parseColor("#FFFFFF"));
                showConfirmationText(verificationType);
                captureContainer.setVisibility(View.INVISIBLE);
                retakeContainer.setVisibility(View.VISIBLE);

                // Pins the requested orientation to the current one so the screen does not rotate
                // while the picture is taken and the result is shown.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }

                // takePicture returns at once; the image arrives later in pictureCallback, after
                // the UI has already switched to the confirmation state.
                camera.takePicture(null, null, pictureCallback);
                readyToCapture = false;
            }
        }
    };

    private void setScreenOrientation(int screenOrientationType) {
        if(getActivity() != null)
            getActivity().setRequestedOrientation(screenOrientationType);
    }

    private Rect getFocusRect(float touchX, float touchY) {
        float focusRadius = 500;
        // Maps the touch from view pixels to the camera's -1000..1000 area space: a tap at x = 300
        // on a 600-pixel-wide preview gives 300 / 600 * 2000 - 1000 = 0, clamp turns that into a
        // left edge of -250, and the rect spans -250..250.
        int left = clamp(Float.valueOf((touchX / cameraPreview.getWidth()) * 2000 - 1000).intValue(), Float.valueOf(focusRadius).intValue());
        int top = clamp(Float.valueOf((touchY / cameraPreview.getHeight()) * 2000 - 1000).intValue(), Float.valueOf(focusRadius).intValue());
        return new Rect(left, top, left + Float.valueOf(focusRadius).intValue(), top + Float.valueOf(focusRadius).intValue());
    }

    /**
     * Returns the left or top edge of an area of the given size centred on the point, kept inside
     * -1000..1000. With size 500, 0 gives -250, and 900 gives 500.
     */
    private int clamp(int touchCoordinateInCameraReper, int focusAreaSize) {
        int result;
        if (Math.abs(touchCoordinateInCameraReper) + focusAreaSize / 2 > 1000) {
            if (touchCoordinateInCameraReper > 0) {
                result = 1000 - focusAreaSize;
            } else {
                result = -1000 + focusAreaSize / 2;
            }
        } else {
            result = touchCoordinateInCameraReper - focusAreaSize / 2;
        }
        return result;
    }

    /**
     * Reads the saved JPEG back, decodes it to a Bitmap and recompresses it at quality 100 before
     * encoding, so the text holds a re-encoded image rather than the file's own bytes; NO_WRAP
     * keeps it free of line breaks.
     */
    private String encodeImageBase64(String path) {
        File imgFile = new File(path);

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(imgFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        //create bitmap object from bitmapfactory's decode stream method passing file inputstream object as parameter
        Bitmap bm = BitmapFactory.decodeStream(fis);
        if (fis != null) {
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        //initialize byte stream
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        //compress Bitmap
        bm.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        //Initialize byte array
        byte[] bytes = stream.toByteArray();
        //get base64 encoded string
        String encodedImage = Base64.encodeToString(bytes,Base64.NO_WRAP );

        return encodedImage;
    }


    /** Find the ID of the back camera (back facing) */
    private int findBackCamera() {
        // Returns the index of the first back-facing camera, or -1 if none; on a match it also
        // sets useFrontCamera to false, which the rest of the class uses to know which side is in
        // use.
        int cameraID = -1;
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraID = i;
                useFrontCamera = false;
                break;
            }
        }
        return cameraID;
    }

    /** Find the ID of the front camera (front facing) */
    private int findFrontCamera() {
        // Mirror of findBackCamera: first front-facing index or -1, setting useFrontCamera to true
        // on a match and leaving it unchanged otherwise.
        int cameraID = -1;
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraID = i;
                useFrontCamera = true;
                break;
            }
        }
        return cameraID;
    }

    private void focusOnTouch(MotionEvent event) {
        if (camera != null) {

            Camera.Parameters parameters = camera.getParameters();
            // Devices that report metering-area support get an area around the touch point; the
            // others fall back to a one-shot autofocus.
            if (parameters.getMaxNumMeteringAreas() > 0) {
                Rect rect = getFocusRect(event.getX(), event.getY());
                parameters.setFocusMode(Camera.Parameters.FLASH_MODE_AUTO);
                List<Camera.Area> meteringAreas = new ArrayList<>();
                // A single area with weight 800; Camera.Area weights run from 1 to 1000.
                meteringAreas.add(new Camera.Area(rect, 800));
                parameters.setFocusAreas(meteringAreas);
                camera.setParameters(parameters);
            } else {
                // When the autofocus pass completes, continuous-picture focus is restored, reusing
                // the Parameters object read before the call.
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        camera.cancelAutoFocus();
                        if (!parameters.getFocusMode().equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                            camera.setParameters(parameters);
                        }
                    }
                });
            }
        }
    }

   final Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // The cache subfolder is created on first use; if that fails, the capture ends with
            // lastImagePath null, so OK does nothing.
            File pictureFile = getImageDirectory();
            if (!pictureFile.exists()) {
                boolean created = pictureFile.mkdirs();
                if (!created) {
                    Log.e("PhotoHandler", "Can't create directory to save image.");
                    lastImagePath = null;
                    return;
                }
            }
            Bitmap bitmap = decodeAndRotate(data);

            // Name built from a yyyyMMddHHmmss timestamp, so names differ only between captures
            // taken in different seconds.
            String fileName = "ACME_IMG_" + new SimpleDateFormat("yyyyMMddHHmmss").
                    format(new Date()) + ".jpg";
             lastImagePath = pictureFile.getPath() + File.separator + fileName;

            pictureFile = new File(lastImagePath);
            try {
                FileOutputStream fos = new FileOutputStream(pictureFile);
                // The rotated bitmap is written at quality 90 and then read back by
                // encodeImageBase64.
                boolean successful = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.close();
                if (successful) {
                    lastImageBase64  = encodeImageBase64(lastImagePath);

                    // The file is removed once encoded; lastImagePath keeps its path and is what
                    // submitClickListener checks.
                    pictureFile.delete();
                } else {
                    lastImagePath = null;
                }
            } catch (Exception e) {
                // Any write or encode failure clears lastImagePath and leaves lastImageBase64 as
                // it was.
                Log.e(LOG_TAG, "File" + lastImagePath + "not saved: "
                        + e.getMessage());
                lastImagePath = null;
            }
        }
    };

    private Bitmap decodeAndRotate(byte[] data) {
        // Decodes the full JPEG and rotates it a quarter turn, 270 degrees for the front camera
        // and 90 for the back, so a 4000x3000 frame becomes 3000x4000; useFrontCamera must still
        // match the camera that took the picture.
        Bitmap realImage = BitmapFactory.decodeByteArray(data, 0, data.length);
        int width = realImage.getWidth();
        int height = realImage.getHeight();
        Matrix matrix = new Matrix();
        matrix.postRotate((useFrontCamera) ? 270 : 90);
        return Bitmap.createBitmap(realImage, 0, 0, width, height, matrix, true);
    }

    private File getImageDirectory() {
        // App-private cache directory; pictureCallback creates the subfolder when it is missing.
        File cacheDir = context.getCacheDir();

        return new File(cacheDir, "AcmeApp");

    }

    private void initViews(View view) {
        // The hosting activity serves as context for hasCamera, getImageDirectory, the
        // CameraPreview and the toasts.
        context = getActivity();
        captureButton = (ImageView) view.findViewById(ViewIds.button_capture);
        changeCameraButton = (ImageButton) view.findViewById(ViewIds.button_ChangeCamera);
        cameraPreviewContainer = (LinearLayout)view.findViewById(ViewIds.camera_preview);
        flashButton = (ImageView) view.findViewById(ViewIds.buttonFlash);
        instructionText = (TextView)view.findViewById(ViewIds.camera_instruction);
        instructionsText = (TextView)view.findViewById(ViewIds.camera_instructions);
        countDownText = (TextView)view.findViewById(ViewIds.countDownTextView);
        instructionText.setVisibility(View.VISIBLE);
        countDownText.setVisibility(View.GONE);
        flashContainer = (LinearLayout)view.findViewById(ViewIds.flash_container);
        okButton = (Button)view.findViewById(ViewIds.tv_ok);
        captureContainer = (RelativeLayout)view.findViewById(ViewIds.cameraCaptureContainer);
        retakeContainer = (RelativeLayout)view.findViewById(ViewIds.cameraRetakeContainer);
        retakeButton = (Button)view.findViewById(ViewIds.button_retake);
        topContainer = (ConstraintLayout)view.findViewById(ViewIds.camera_top_container);

        // Without arguments, the camera side stays whatever the static flag last held,
        // verificationType stays 0 and the instruction text is not set here, though onResume sets
        // it.
        Bundle extras = getArguments();
        if (extras != null) {
            // Overwrites the shared flag, so each rebuilt view starts again from the side
            // requested in newInstance.
            useFrontCamera = extras.getBoolean("is_to_open_front_cam", false);
            verificationType = extras.getInt("verification_type", 90);

            //Set instruction text
            showTakePhotoText();

        }
    }

    /** Check if this device has a camera */
    private boolean hasCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /**
     * Stores the options under the keys that initViews reads back.
     */
    public static CameraFragment newInstance(boolean isFrontCamera, int verificationType) {
        CameraFragment instance = new CameraFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("is_to_open_front_cam", isFrontCamera);
        arguments.putInt("verification_type", verificationType);
        instance.setArguments(arguments);
        return instance;
    }

    /** Releases the camera if it is open. */
    private void releaseCamera(){
        // Does nothing when no camera is held, so onPause, restartCamera and the camera switch can
        // all call it.
        if (camera != null){
            camera.release();        // release the camera for other applications
            camera = null;
        }
    }

    private void showTakePhotoText(){
        instructionText.setText(getString(StringIds.take_photo));
    }

    private void showConfirmationText(int type){
        // instructionsText is shown even for a type outside 0..4, in which case it keeps its
        // previous text.
        instructionsText.setVisibility(View.VISIBLE);
        instructionText.setText("Confirmation");
        // verification types: 0 face, 1 document, 2 address, 3 consent, 4 document
        switch (type){
            case 0:{
                instructionsText.setText(getString(StringIds.cam_face_verification_after));
                break;
            }
            case 1: {
                instructionsText.setText(getString(StringIds.cam_document_verification_after));
                break;
            }
            case 2:{
                instructionsText.setText(getString(StringIds.cam_address_verification_after));
                break;
            }
            case 3:{
                instructionsText.setText(getString(StringIds.cam_consent_verification_after));
                break;
            }
            case 4:{
                instructionsText.setText(getString(StringIds.cam_document_verification_after));
                break;
            }
        }
    }



    public void openCamera(){
        // Switches sides: when the front camera is in use it looks for a back one, otherwise for a
        // front one. The find methods flip useFrontCamera, and when no camera of the wanted side
        // exists nothing is opened and camera stays as the caller left it.
        if (useFrontCamera) {
            int cameraID = findBackCamera();
            if (cameraID >= 0) {
                cameraPreview.setCameraId(cameraID);
                camera = Camera.open(cameraID);
                cameraPreview.restartPreview(camera);
            }
        }
        else {
            int cameraID = findFrontCamera();
            if (cameraID >= 0) {
                cameraPreview.setCameraId(cameraID);
                camera = Camera.open(cameraID);
                //torch does not work when using front camera so turn it off
                if(flashOn){
                    // The torch is cleared before the restart so applyPreviewSize writes
                    // FLASH_MODE_OFF to the front camera.
                    flashOn = false;
                    flashButton.setImageResource(DrawableResources.ic_flash_off_white);
                    cameraPreview.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                }
                cameraPreview.restartPreview(camera);
            }
        }
    }

    public void restartCamera(){
        // Reuses onResume's open logic, which runs only when camera is null, so the release must
        // come first.
        if(camera!=null)
            releaseCamera();
        this.onResume();
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setupListeners(){
        // camera is still null when this runs from onCreateView, so the preview starts empty;
        // onResume later passes the opened camera through restartPreview, which stores it with
        // setCamera.
        cameraPreview = new CameraPreview(context, camera);
        cameraPreviewContainer.addView(cameraPreview);

        cameraPreviewContainer.setFocusable(true);
        cameraPreviewContainer.requestFocus();


        // Add a listener to the Capture button
        captureButton.setOnClickListener(captureClickListener);

        // Add a listener to Switch Camera button
        changeCameraButton.setOnClickListener(switchCameraClickListener);

        flashButton.setOnClickListener(flashClickListener);
        flashContainer.setOnClickListener(flashClickListener);
        okButton.setOnClickListener(submitClickListener);
        retakeButton.setOnClickListener(retakeClickListener);
        // Only ACTION_DOWN triggers focusing; returning true consumes every event so the container
        // receives the rest of the gesture. Exceptions from the camera are logged and dropped.
        cameraPreviewContainer.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if( event.getAction() == MotionEvent.ACTION_DOWN )
                {
                    try{
                        focusOnTouch(event);
                    }catch (Exception e)
                    {
                        Log.i(LOG_TAG, "Fail when camera try autofocus");
                    }
                }
                return true;
            }
        });
    }

    public void setFlashMode(String status){
        try{
            // Needs both a flash on the device and an open camera; on the front camera the request
            // is dropped.
            if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH) &&
                    camera!=null) {
                if (useFrontCamera)
                {
                    return;
                }

                // The mode reaches the camera only during restartPreview, whose applyPreviewSize
                // step copies it into the camera parameters.
                cameraPreview.setFlashMode(status);
                cameraPreview.restartPreview(camera);
            }
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(context, "Exception changing flashLight mode", Toast.LENGTH_SHORT).show();
        }
    }

    public void setResultListener(FileListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(LayoutIds.activity_camera, container, false);
        // Views must be bound before setupListeners, which adds the CameraPreview to
        // cameraPreviewContainer and attaches listeners to the bound buttons.
        initViews(view);
        setupListeners();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(countDownTimer!=null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Frees the device whenever the fragment leaves the foreground; onResume reopens it
        // because camera is then null.
        releaseCamera();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Check for the camera presence before proceed
        if (!hasCamera(context)) {
            // hasCamera checks FEATURE_CAMERA_ANY, which counts front, back and external cameras;
            // with none, the activity is finished and nothing is opened.
            Toast.makeText(context, "Sorry, your phone does not have a camera!", Toast.LENGTH_LONG).show();
            getActivity().finish();
            return;
        }

        // Skipped when a camera is already held; otherwise the screen is reset to the capture
        // state and a camera is opened.
        if(camera==null) {

            // 46 dp converted to pixels the same way as in captureClickListener, giving the
            // compact header used before a capture instead of the 120 dp one shown after it.
            int height = (int) (46 * getContext().getResources().getDisplayMetrics().density + 0.5f);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
            topContainer.setLayoutParams(params);
            topContainer.setBackgroundColor(Color.parseColor("#FFFFFF"));
            showTakePhotoText();
            instructionText.setText(getString(StringIds.take_photo));
            instructionsText.setVisibility(View.GONE);
            captureContainer.setVisibility(View.VISIBLE);
            retakeContainer.setVisibility(View.INVISIBLE);
            captureButton.setClickable(true);

            // Camera may be in use by another activity or the system may have an issue
            // so we make sure that we can proceed
            releaseCamera();

            int cameraID;
            // Saved because findFrontCamera below sets useFrontCamera to true on success, which
            // would hide the side the caller asked for.
            boolean useFrontCameraTemp = useFrontCamera;

            //open front camera by default
            cameraID = findFrontCamera();
            // The front camera is probed first; with none, the back camera is used whatever was
            // requested.
            if (cameraID < 0) {
                switchCameraClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(context, "No front facing camera found.", Toast.LENGTH_LONG).show();
                    }
                };
                cameraID = findBackCamera();

                //front camera not available thus front camera flash is not available
                if (flashOn) {
                    // A torch left on earlier is handed to the preview again, which writes it to
                    // the camera during restartPreview.
                    cameraPreview.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    flashButton.setImageResource(DrawableResources.ic_flash_on_white);
                }


            } else {

                //front camera is available
                if(!useFrontCameraTemp)
                {
                    //check for back camera
                    cameraID = findBackCamera();

                    // The back camera was chosen while the torch was on, so the preview is told to
                    // keep it on.
                    if (flashOn) {
                        cameraPreview.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        flashButton.setImageResource(DrawableResources.ic_flash_on_white);
                    }
                }

            }
            // The preview needs the id to read the camera's mounting orientation in
            // setCameraDisplayOrientation; restartPreview also stores the camera in it.
            camera = Camera.open(cameraID);
            cameraPreview.setCameraId(cameraID);
            cameraPreview.restartPreview(camera);
            // Re-arms captureClickListener, which sets this to false after each takePicture.
            readyToCapture = true;
        }
    }
}
