/*
 * Lets the user view or edit a health card and attach up to two document photos, which are stored
 * on the server encrypted with a seed read from HealthCacheHelper. On create, the card comes from
 * the intent or saved state and fills the form. loadDocuments then fetches the existing documents
 * in the background, and showDocuments decrypts and renders them. A new image goes from camera or
 * gallery to the cropper; onActivityResult only records each result, and onResume processes it
 * through handleImageResult, which adds the final file to imagePaths. Saving copies the form into
 * healthCard, and saveHealthCard uploads the card, encrypts and uploads new images, deletes
 * removed documents and returns the card to the caller.
 */
package com.elnovik.wisesign.seychelles.health;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.ui.binding.EditHealthBinding;
import healthcard.api.SecureDataApi;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.base.BaseAppCompatActivity;
import com.elnovik.wisesign.seychelles.app.base.VirtualTokenApplication;
import com.elnovik.wisesign.seychelles.health.dialog.BloodTypeDialog;
import com.elnovik.wisesign.seychelles.health.dialog.HealthStatusDialog;
import com.elnovik.wisesign.seychelles.health.model.HealthCard;
import com.elnovik.wisesign.seychelles.health.model.SecureData;
import com.elnovik.wisesign.seychelles.utils.FileUtils;
import com.elnovik.wisesign.seychelles.utils.ImageUtils;
import com.elnovik.wisesign.seychelles.view.dialog.DialogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class EditHealthActivity extends BaseAppCompatActivity {

    HealthCard healthCard;
    EditHealthBinding binding;
    BloodTypeDialog bloodTypeDialog;
    BottomSheetDialog cameraGalleryDialog;
    /**
     * Absolute path of the temp file the camera writes into. It also serves as the fallback image
     * when cropping does not produce a file, and it is cleared once the crop result is handled.
     */
    String cameraImagePath;
    /**
     * Content URI for cameraImagePath, passed to the camera as EXTRA_OUTPUT. A camera result
     * (request 49) only continues to the cropper while this is non-null.
     */
    Uri cameraImageUri;
    /**
     * Built once in onCreate from the cached seed and used by showDocuments to decrypt. It stays
     * null if construction throws, and then every document decrypt fails and the invalid-code
     * prompt appears.
     */
    SecureCipher seedCipher;
    /**
     * Last activity result, stored by onActivityResult together with resultData and requestCode,
     * and consumed in onResume.
     */
    int resultCode;
    Intent resultData;
    /**
     * Local files added in this session and not yet uploaded; saveHealthCard encrypts and sends
     * each one.
     */
    List<String> imagePaths = new ArrayList<>();
    /**
     * documents holds the records loaded from the server; removedDocuments holds those whose tiles
     * were deleted, and these are only deleted on the server when the card is saved.
     */
    List<SecureData> removedDocuments = new ArrayList<>(), documents = new ArrayList<>();
    boolean viewMode = false;
    HealthStatusDialog healthStatusDialog;
    /**
     * Pending request code from onActivityResult; -1 means nothing is waiting. It is written to
     * the instance state so a pending code survives recreation.
     */
    int requestCode = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = EditHealthBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setupToolbar(findViewById(R.id.toolbar), 0);
        setTitle(R.string.edit_health_card);

        // Restores the pending request code and camera file stored by onSaveInstanceState,
        // defaulting to -1 when no code was saved.
        if (savedInstanceState != null) {
            requestCode = savedInstanceState.getInt("requestCode", -1);
            cameraImagePath = savedInstanceState.getString("cameraImagePath");
            cameraImageUri = savedInstanceState.getParcelable("cameraImageUri");
        }

        healthCard = getIntent().getParcelableExtra("healthCard");
        viewMode = getIntent().getBooleanExtra("viewMode", false);
        // The saved card and mode take precedence over the launch extras.
        if (savedInstanceState != null) {
            healthCard = savedInstanceState.getParcelable("healthCard");
            viewMode = savedInstanceState.getBoolean("viewMode");
        }

        if (healthCard != null) {
            binding.conditionView.setText(healthCard.medicalConditions);
            binding.allergiesView.setText(healthCard.allergies);
            binding.medicationView.setText(healthCard.medications);
            binding.bloodTypeView.setText(healthCard.bloodType);
            binding.insuranceCompanyView.setText(healthCard.insuranceCompany);
            binding.emergencyView.setText(healthCard.emergencyContactPersons);
            binding.weightView.setText(healthCard.weight);
            // Known status codes are compared case-insensitively and shown as localized text; for
            // example, "GOOD" displays R.string.good, and any other value is shown as stored. No
            // tag is set here, so saving keeps the stored status unless the picker is used.
            if ("good".equalsIgnoreCase(healthCard.healthStatus)) {
                binding.statusView.setText(R.string.good);
            } else if ("normal".equalsIgnoreCase(healthCard.healthStatus)) {
                binding.statusView.setText(R.string.normal);
            } else if ("bad".equalsIgnoreCase(healthCard.healthStatus)) {
                binding.statusView.setText(R.string.bad);
            } else {
                binding.statusView.setText(healthCard.healthStatus);
            }
            binding.heightView.setText(healthCard.height);
        } else {
            // A missing card starts out empty, so the save path always has an object whose fields
            // it can fill.
            healthCard = new HealthCard();
        }

        binding.bloodTypeView.setOnClickListener(v -> showBloodTypePicker(v));
        binding.statusView.setOnClickListener(v -> showHealthStatusPicker(v));
        binding.selectDocButton.setOnClickListener(v -> onAddImageClick(v));
        binding.demoDocView.setOnClickListener(v -> onDemoDocClick(v));
        loadDocumentsWithSeed();

        // Runs after the form is filled, so the fields keep their values but become read-only.
        if (viewMode) {
            setViewOnlyMode();
        }

        binding.covidLabel.setOnClickListener(v -> onCovidClick(v));
        binding.malariaLabel.setOnClickListener(v -> onMalariaClick(v));
        binding.yellowFeverLabel.setOnClickListener(v -> onYellowFeverClick(v));
        binding.influenzaLabel.setOnClickListener(v -> onInfluenzaClick(v));
        binding.docsView.setOnClickListener(v -> onDocumentsClick(v));
    }

    private void onDemoDocClick(View view) {
        doNothing(new WeakReference<>(this));
    }

    private static void doNothing(@NonNull WeakReference<EditHealthActivity> wrf) {

    }

    private void onCovidClick(View view) {
        doNothing(new WeakReference<>(this));
    }

    private void onMalariaClick(View view) {
        doNothing(new WeakReference<>(this));
    }

    private void onYellowFeverClick(View view) {
        doNothing(new WeakReference<>(this));
    }

    private void onInfluenzaClick(View view) {
        doNothing(new WeakReference<>(this));
    }

    /**
     * Decrypts each loaded document with seedCipher and adds one tile per image to photoLayout.
     * Entries with an empty value are skipped, and a null decrypt result adds nothing. Any thrown
     * error, including one from a null cipher, marks the code as invalid. After the loop, a single
     * yes/no dialog offers to open HealthSecureStoreActivity with request 4, and an OK result from
     * it reloads the documents through handleImageResult.
     */
    private void showDocuments() {
        if (documents != null && documents.size() > 0) {
            boolean invalidSecureCode = false;
            for (SecureData secureData : documents) {
                if (TextUtils.isEmpty(secureData.value)) {
                    continue;
                }
                try {
                    byte[] bytes = seedCipher.decrypt(secureData.value);
                    if (bytes != null) {
                        View view = getLayoutInflater().inflate(R.layout.health_certificate, null);
                        ImageView photoView = view.findViewById(R.id.photoView);
                        View deleteButton = view.findViewById(R.id.deleteButton);
                        // Deleting a tile only removes it from the layout and queues the record;
                        // the server copy stays until the card is saved.
                        deleteButton.setOnClickListener(v -> removeDocumentView(view, secureData, v));
                        view.setTag(secureData);
                        if (viewMode) {
                            deleteButton.setVisibility(View.GONE);
                        }
                        Bitmap bitmap = ImageUtils.decodeBytes(bytes);
                        photoView.setImageBitmap(bitmap);
                        // The decoded bitmap is captured in the listener so that a tap can write
                        // it out for the viewer.
                        view.setOnClickListener(v -> saveAndViewPhoto(bitmap, v));
                        binding.photoLayout.addView(view);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    invalidSecureCode = true;
                }
            }

            if (invalidSecureCode) {
                DialogUtils.showYesNoDialogFromRes(this, R.string.app_name_mine, R.string.invalid_health_code_msg, new DialogUtils.ConfirmListener() {
                    @Override
                    public void onPositive() {
                        Intent intent = new Intent(EditHealthActivity.this, HealthSecureStoreActivity.class);
                        EditHealthActivity.this.startActivityForResult(intent, 4);
                    }

                    @Override
                    public void onNegative() {

                    }
                });
            }
        }
    }

    /**
     * ViewPhotoActivity takes a file path, so the in-memory bitmap is first written as a PNG into
     * app-private storage, named after the current time in milliseconds. A new file is written on
     * every tap.
     */
    private void saveAndViewPhoto(Bitmap bitmap, View view) {
        try {
            if (getFilesDir() != null && !getFilesDir().exists()) {
                getFilesDir().mkdirs();
            }
            File imageFile = new File(getFilesDir(), System.currentTimeMillis() + ".png");
            try (FileOutputStream fos = new FileOutputStream(imageFile)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }

            Intent viewPhotoIntent = new Intent(this, ViewPhotoActivity.class);
            viewPhotoIntent.putExtra("url", imageFile.getAbsolutePath());
            startActivity(viewPhotoIntent);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void removeDocumentView(View view, SecureData secureData, View v) {
        binding.photoLayout.removeView(view);
        removedDocuments.add(secureData);
    }

    /**
     * Fetches this user's secure records for the hashed seed and parses them off the main thread.
     * It returns null when no seed is cached or anything throws, and onPostExecute then leaves the
     * current documents list unchanged.
     */
    /** Builds the seed cipher from the cached seed, then loads the documents with it. */
    private void loadDocumentsWithSeed() {
        // A failure building the cipher is only logged, which leaves seedCipher as it was.
        try {
            String seed = HealthCacheHelper.getInstance().getCachedValue("healthSeed", null);
            seedCipher = new SecureCipher(seed);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Loading runs on a thread pool and holds the activity only through a weak reference, so
        // it can finish after the activity is gone without touching it.
        loadDocuments(new WeakReference<>(this));
    }

    private static void loadDocuments(@NonNull WeakReference<EditHealthActivity> wrf) {

        new AsyncTask<Void, Void, List<SecureData>>() {

            ProgressDialog progressDialog;

            @Override
            protected List<SecureData> doInBackground(Void... voids) {
                try {
                    String healthSeed = HealthCacheHelper.getInstance().getCachedValue("healthSeed", null);
                    if (!TextUtils.isEmpty(healthSeed)) {
                        SecureCipher secureCipher = new SecureCipher(healthSeed);
                        SecureDataApi secureDataApi = new SecureDataApi(VirtualTokenApplication.getInstance());
                        VirtualTokenApplication.getInstance().getSessionManager().getDeviceId();
                        List<SecureData> secureData = SecureDataParser.parseSecureData(secureDataApi.getSecureData(VirtualTokenApplication.getInstance().getSessionManager().getUserEmail(), secureCipher.getHashedSeed(), null));
                        if (secureData != null && secureData.size() > 0) {
                            for (SecureData data : secureData) {
                                // Only the first record in the "init" category is dropped.
                                // Breaking right after the remove keeps the for-each loop from
                                // stepping over the modified list.
                                if ("init".equals(data.category)) {
                                    secureData.remove(data);
                                    break;
                                }
                            }
                        }
                        return secureData;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                EditHealthActivity eha = wrf.get();
                // The progress dialog is only shown while the activity is alive; otherwise
                // progressDialog stays null.
                if (eha != null && !eha.isFinishing()) {
                    progressDialog = ProgressDialog.show(eha, eha.getString(R.string.app_name_mine), eha.getString(R.string.dialog_message_loading));
                }
            }

            @Override
            protected void onPostExecute(List<SecureData> documents) {
                super.onPostExecute(documents);
                EditHealthActivity eha = wrf.get();
                if (eha != null && !eha.isFinishing()) {
                    // Dismiss is wrapped so that a null or detached dialog cannot stop the
                    // documents from being shown.
                    try {
                        progressDialog.dismiss();
                    } catch (Throwable err) {
                        err.printStackTrace();
                    }
                    if (documents != null) {
                        eha.documents = documents;
                        eha.showDocuments();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Disables every field and clears its background. It also removes the drawables of the two
     * picker fields, so they no longer look selectable. The add button is hidden and the document
     * sections are shown.
     */
    private void setViewOnlyMode() {
        setTitle(R.string.elnovik_health_card);
        binding.conditionView.setEnabled(false);
        binding.conditionView.setBackgroundColor(Color.TRANSPARENT);

        binding.allergiesView.setEnabled(false);
        binding.allergiesView.setBackgroundColor(Color.TRANSPARENT);

        binding.medicationView.setEnabled(false);
        binding.medicationView.setBackgroundColor(Color.TRANSPARENT);

        binding.bloodTypeView.setEnabled(false);
        binding.bloodTypeView.setBackgroundColor(Color.TRANSPARENT);
        binding.bloodTypeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        binding.insuranceCompanyView.setEnabled(false);
        binding.insuranceCompanyView.setBackgroundColor(Color.TRANSPARENT);

        binding.emergencyView.setEnabled(false);
        binding.emergencyView.setBackgroundColor(Color.TRANSPARENT);

        binding.weightView.setEnabled(false);
        binding.weightView.setBackgroundColor(Color.TRANSPARENT);

        binding.heightView.setEnabled(false);
        binding.heightView.setBackgroundColor(Color.TRANSPARENT);

        binding.statusView.setEnabled(false);
        binding.statusView.setBackgroundColor(Color.TRANSPARENT);
        binding.statusView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        binding.selectDocButton.setVisibility(View.GONE);
        binding.signedDocLayout.setVisibility(View.VISIBLE);
        binding.healthDocLayout.setVisibility(View.VISIBLE);
        binding.medicalTestLayout.setVisibility(View.VISIBLE);
        binding.vaccinationsLayout.setVisibility(View.VISIBLE);

        // The signed-documents section stays visible only for one specific account email and is
        // hidden for every other user, overriding the VISIBLE set above.
        String userEmail = ((VirtualTokenApplication) getApplication()).getSessionManager().getUserEmail();
        if ("demo.user@mail.example".equals(userEmail)) {
            binding.signedDocLayout.setVisibility(View.VISIBLE);
        } else {
            binding.signedDocLayout.setVisibility(View.GONE);
        }
    }

    private void setBloodType(String type) {
        binding.bloodTypeView.setText(type);
    }

    /**
     * The dialog is created once and reused; the isShowing check keeps a second tap from opening
     * it again.
     */
    private void showBloodTypePicker(View view) {
        if (bloodTypeDialog == null) {
            bloodTypeDialog = new BloodTypeDialog(this, type -> setBloodType(type));
        }
        if (!bloodTypeDialog.isShowing()) {
            bloodTypeDialog.show();
        }
    }

    /**
     * Counts loaded documents plus new images minus removed ones and allows at most two. For
     * example, 1 loaded, 1 new and 0 removed gives 2 and shows the limit toast, while deleting one
     * tile brings the count to 1. Camera and storage permission are both required: on API 23 and
     * up, a missing one triggers request 10, and below that the dialog opens directly.
     */
    private void onAddImageClick(View view) {
        int totalDocuments = imagePaths.size() - removedDocuments.size();
        if (documents != null) {
            totalDocuments += documents.size();
        }
        if (totalDocuments >= 2) {
            Toast.makeText(this, R.string.exceed_document_msg, Toast.LENGTH_SHORT).show();
            return;
        }
        if ((ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) && Build.VERSION.SDK_INT >= 23) {
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
        } else {
            showCameraGalleryDialog();
        }
    }

    private void showHealthStatusPicker(View view) {
        if (healthStatusDialog == null) {
            // The picker returns display text and a tag; only the tag is written to healthStatus
            // on save.
            healthStatusDialog = new HealthStatusDialog(this, (s, t) -> setHealthStatus(s, t));
        }
        if (!healthStatusDialog.isShowing()) {
            healthStatusDialog.show();
        }
    }

    private void setHealthStatus(String status, String tag) {
        binding.statusView.setText(status);
        binding.statusView.setTag(tag);
    }

    /**
     * Results are only recorded here; onResume does the handling with the stored code, result and
     * data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.resultCode = resultCode;
        this.resultData = data;
        this.requestCode = requestCode;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dialog opens only if every requested permission was granted; a single denial ends
        // the flow silently.
        if (requestCode == 10 && grantResults.length > 0) {
            boolean granted = true;
            for (int gr : grantResults) {
                granted = granted && (gr == PackageManager.PERMISSION_GRANTED);
                if (!granted) {
                    break;
                }
            }
            if (granted) {
                showCameraGalleryDialog();
            }
        }
    }

    private void showCameraGalleryDialog() {
        View view = getLayoutInflater().inflate(R.layout.bottom_camera_gallery, null);
        cameraGalleryDialog = new BottomSheetDialog(this);
        cameraGalleryDialog.setContentView(view);
        cameraGalleryDialog.show();

        // Clearing the field on dismiss lets dismissCameraDialog skip a sheet that is already
        // closed.
        cameraGalleryDialog.setOnDismissListener(dialog -> onCameraDialogDismissed(dialog));
        TextView tvChooseCamera = view.findViewById(R.id.tvChooseCamera);
        TextView tvChooseGallery = view.findViewById(R.id.tvChooseGallery);

        tvChooseCamera.setOnClickListener(v -> onCameraClick(v));
        tvChooseGallery.setOnClickListener(v -> onGalleryClick(v));
    }

    private void onCameraDialogDismissed(DialogInterface dialog) {
        cameraGalleryDialog = null;
    }

    /**
     * Closes the sheet, creates a temp file and hands its URI to the camera with request 49. If no
     * camera app resolves or the file cannot be created, nothing is launched.
     */
    private void onCameraClick(View view) {
        dismissCameraDialog();

        try {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Ensure that there's a camera activity to handle the intent
            if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                // Create the File where the photo should go
                try {
                    File imageFile = createImageFile();
                    // Continue only if the File was successfully created
                    cameraImageUri = FileUtils.getFileUri(this, imageFile);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                    startActivityForResult(cameraIntent, 49);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the system picker over external images with request 50; the chosen URI arrives in the
     * result data.
     */
    private void onGalleryClick(View view) {
        dismissCameraDialog();
        startActivityForResult(new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 50);
    }

    /**
     * createTempFile adds a unique part after the timestamp prefix, so two captures within the
     * same second still get separate files. The path is kept in cameraImagePath for the crop step.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        cameraImagePath = image.getAbsolutePath();
        return image;
    }

    private void dismissCameraDialog() {
        if (cameraGalleryDialog != null) {
            cameraGalleryDialog.dismiss();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the same keys that onCreate reads back.
        outState.putBoolean("viewMode", viewMode);
        outState.putParcelable("healthCard", healthCard);
        outState.putInt("requestCode", requestCode);
        outState.putString("cameraImagePath", cameraImagePath);
        outState.putParcelable("cameraImageUri", cameraImageUri);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // requestCode is reset before handling, so the same result is not processed again on the
        // next resume, such as when the cropper returns.
        if (requestCode > 0) {
            int rc = requestCode;
            requestCode = -1;
            handleImageResult(rc, resultCode, resultData);
        }
    }

    /**
     * Camera (49) and gallery (50) results resolve a source URI and fall through to launch the
     * cropper, whose own result then becomes the stored image. Request 4 with an OK result and
     * data reloads the documents. A cancelled camera discards its temp file; any other code or
     * missing gallery data returns without doing anything.
     */
    private void handleImageResult(int requestCode, int resultCode, Intent data) {
        Uri uri = null;
        if (requestCode == 49) {
            if (resultCode == Activity.RESULT_OK && cameraImageUri != null) {
                uri = cameraImageUri;
            } else {
                if (!TextUtils.isEmpty(cameraImagePath)) {
                    new File(cameraImagePath).delete();
                }
                cameraImagePath = null;
                cameraImageUri = null;
                return;
            }
        } else if (requestCode == 50) {
            if (data != null) {
                uri = data.getData();
            } else {
                return;
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            // The camera file is the fallback, so a cancelled or failed crop of a camera photo
            // still adds the uncropped image. For gallery picks this is null, and nothing is added
            // unless cropping succeeds.
            String imagePath = cameraImagePath;
            if (result != null && resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                if (resultUri != null) {
                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                    String imageFileName = "JPEG_" + timeStamp + "_";
                    File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                    if (!storageDir.exists()) {
                        storageDir.mkdirs();
                    }
                    try {
                        File imageFile = File.createTempFile(
                                imageFileName,  /* prefix */
                                ".jpg",         /* suffix */
                                storageDir      /* directory */
                        );
                        // The cropped image is copied into its own file and only then is the
                        // camera original deleted. If copying throws, imagePath keeps the camera
                        // file and that file is kept.
                        FileUtils.copyUriToFile(resultUri, imageFile.getAbsolutePath());
                        imagePath = imageFile.getAbsolutePath();
                        if (!TextUtils.isEmpty(cameraImagePath)) {
                            new File(cameraImagePath).delete();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (!TextUtils.isEmpty(imagePath)) {
                imagePaths.add(imagePath);
                addPhotoView(imagePath);
            }
            // Both camera fields are cleared for every crop outcome, so a later gallery pick
            // cannot reuse them.
            cameraImagePath = null;
            cameraImageUri = null;
            return;
        } else {
            if (requestCode == 4 && resultCode == Activity.RESULT_OK && data != null) {
                for (int i = binding.photoLayout.getChildCount() - 1; i >= 0; i--) {
                    if (binding.photoLayout.getChildAt(i).getTag() instanceof SecureData) {
                        binding.photoLayout.removeViewAt(i);
                    }
                }
                loadDocumentsWithSeed();
            }
            return;
        }
        // Reached only for camera or gallery results that yielded a URI.
        CropImage.activity(uri)
                .start(this);
    }

    /**
     * Tiles for new local images load from the file path through Glide. Deleting one removes its
     * path from imagePaths so it is not uploaded, and tapping one opens the file directly in
     * ViewPhotoActivity.
     */
    private void addPhotoView(String imagePath) {
        if (!TextUtils.isEmpty(imagePath)) {
            View view = getLayoutInflater().inflate(R.layout.health_certificate, null);
            ImageView photoView = view.findViewById(R.id.photoView);
            View deleteButton = view.findViewById(R.id.deleteButton);
            deleteButton.setOnClickListener(v -> removePhotoView(view, imagePath, v));
            com.bumptech.glide.Glide.with(this).load(imagePath).into(photoView);
            view.setOnClickListener(v -> openPhotoUrl(imagePath, v));
            binding.photoLayout.addView(view);
        }
    }

    private void removePhotoView(View view, String imagePath, View deleteButton) {
        binding.photoLayout.removeView(view);
        imagePaths.remove(imagePath);
    }

    private void openPhotoUrl(String imagePath, View view) {
        Intent photoIntent = new Intent(this, ViewPhotoActivity.class);
        photoIntent.putExtra("url", imagePath);
        startActivity(photoIntent);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Save copies each trimmed field into healthCard and uploads it in the background; the
        // activity finishes only when that succeeds.
        if (item.getItemId() == R.id.save) {
            healthCard.medicalConditions = binding.conditionView.getText().toString().trim();
            healthCard.allergies = binding.allergiesView.getText().toString().trim();
            healthCard.medications = binding.medicationView.getText().toString().trim();
            healthCard.bloodType = binding.bloodTypeView.getText().toString().trim();
            healthCard.insuranceCompany = binding.insuranceCompanyView.getText().toString().trim();
            healthCard.emergencyContactPersons = binding.emergencyView.getText().toString().trim();
            healthCard.weight = binding.weightView.getText().toString().trim();
            // The status tag is set only by the health status picker, so an untouched status keeps
            // its loaded value.
            if (binding.statusView.getTag() != null) {
                healthCard.healthStatus = binding.statusView.getTag().toString().trim();
            }
            healthCard.height = binding.heightView.getText().toString().trim();

            saveHealthCard(new WeakReference<>(this), healthCard);

            return true;
        } else if (item.getItemId() == R.id.share) {
            // Share sends the card URL as plain text and does nothing when no URL is set.
            if (healthCard != null && !TextUtils.isEmpty(healthCard.cardUrl)) {
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, healthCard.cardUrl);
                    startActivity(shareIntent);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (viewMode) {
            getMenuInflater().inflate(R.menu.health, menu);
        } else {
            getMenuInflater().inflate(R.menu.edit_health, menu);
        }
        return true;
    }

    /**
     * Runs the whole save on a thread pool. onPreExecute takes the activity's imagePaths and
     * removedDocuments lists by reference, doInBackground does the uploads, and onPostExecute
     * reports the outcome and, on success, returns the card with RESULT_OK.
     */
    private static void saveHealthCard(@NonNull WeakReference<EditHealthActivity> wrf, @NonNull HealthCard healthCard) {

        new AsyncTask<Void, Void, Boolean>() {

            ProgressDialog progressDialog;
            List<String> pathList;
            List<SecureData> removedDocuments;
            List<String> failedDocuments = new ArrayList<>();
            List<SecureData> deletedDocuments = new ArrayList<>();

            @Override
            protected void onPostExecute(Boolean completed) {
                super.onPostExecute(completed);
                EditHealthActivity activity = wrf.get();
                if (activity != null && !activity.isFinishing()) {
                    try {
                        progressDialog.dismiss();
                    } catch (Throwable err) {
                        err.printStackTrace();
                    }
                    // Documents deleted on the server are not deleted again when the save is retried.
                    activity.removedDocuments.removeAll(deletedDocuments);
                    // Success requires that no image upload or deletion failed. Such a failure
                    // shows the document error, any other failure shows the generic error, and in both cases the
                    // activity stays open.
                    if (completed) {
                        Toast.makeText(activity.getApplicationContext(), R.string.success, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.putExtra("healthCard", healthCard);
                        activity.setResult(RESULT_OK, intent);
                        activity.finish();
                    } else {
                        if (failedDocuments.size() > 0) {
                            Toast.makeText(activity.getApplicationContext(), R.string.update_document_err, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity.getApplicationContext(), R.string.error_msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    SecureDataApi secureDataApi = new SecureDataApi(VirtualTokenApplication.getInstance());
                    String sessionId = VirtualTokenApplication.getInstance().getSessionManager().getSessionId();
                    String sessionKey = VirtualTokenApplication.getInstance().getSessionManager().getSessionKey();
                    String userEmail = VirtualTokenApplication.getInstance().getSessionManager().getUserEmail();

                    Gson gson = new Gson();
                    // The card itself is sent first, so its fields are updated even when images
                    // fail later.
                    secureDataApi.updateMyHealthCardWithEncryptedAuthorization(sessionId, sessionKey, gson.toJson(healthCard));

                    String healthSeed = HealthCacheHelper.getInstance().getCachedValue("healthSeed", null);
                    // Without a cached seed, no images are uploaded or deleted, and the save
                    // fails if any were pending.
                    if (!TextUtils.isEmpty(healthSeed)) {
                        SecureCipher seedCipher = new SecureCipher(healthSeed);
                        if (pathList != null) {
                            for (String imagePath : pathList) {
                                try {
                                    Bitmap bitmap = ImageUtils.loadBitmap(imagePath);
                                    if (bitmap != null) {
                                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                        // Each image is re-encoded as JPEG at quality 100 and
                                        // encrypted with the seed; the MD5 is taken over the
                                        // unencrypted bytes.
                                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                                        byte[] data = baos.toByteArray();
                                        String encryptedData = seedCipher.encrypt(data);

                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("secureId", seedCipher.getHashedSeed());
                                        jsonObject.put("type", "file");
                                        jsonObject.put("fileName", new File(imagePath).getName());
                                        jsonObject.put("value", encryptedData);
                                        jsonObject.put("category", "healthCard");
                                        jsonObject.put("extension", "image/png");
                                        jsonObject.put("hashmd5", AesUtils.md5Hex(data));

                                        secureDataApi.createOrUpdateSecureData(userEmail, jsonObject.toString());
                                        bitmap.recycle();
                                    } else {
                                        // A path that cannot be decoded or uploaded is recorded as
                                        // failed, and the loop continues with the rest.
                                        failedDocuments.add(imagePath);
                                    }
                                } catch (Throwable err) {
                                    err.printStackTrace();
                                    failedDocuments.add(imagePath);
                                }
                            }
                        }

                        // find all removed documents and remove from server
                        if (removedDocuments != null && removedDocuments.size() > 0) {
                            for (SecureData removedDocument : removedDocuments) {
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("secureId", seedCipher.getHashedSeed());
                                    jsonObject.put("fileName", removedDocument.fileName);
                                    secureDataApi.deleteSecureData(userEmail, jsonObject.toString());
                                    // Errors while deleting are logged and recorded as failed
                                    // documents.
                                    healthCard.images.remove(removedDocument);
                                    deletedDocuments.add(removedDocument);
                                } catch (Throwable err) {
                                    err.printStackTrace();
                                    failedDocuments.add(removedDocument.fileName);
                                }
                            }
                        }
                    } else if ((pathList != null && !pathList.isEmpty()) || (removedDocuments != null && !removedDocuments.isEmpty())) {
                        return false;
                    }
                    // An exception outside the per-image handling, such as the card update
                    // throwing, returns false.
                    return failedDocuments.size() <= 0;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                EditHealthActivity activity = wrf.get();
                if (activity != null && !activity.isFinishing()) {
                    progressDialog = ProgressDialog.show(activity, activity.getString(R.string.app_name_mine), activity.getString(R.string.dialog_message_saving));
                    // If the activity is already gone at this point, both lists stay null and the
                    // upload and delete loops are skipped.
                    pathList = activity.imagePaths;
                    removedDocuments = activity.removedDocuments;
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void onDocumentsClick(View view) {
        openDocumentsActivity();
    }

    /**
     * Opens HealthDocumentsActivity with a scene transition animation built from this activity.
     */
    private void openDocumentsActivity() {
        Intent documentsIntent = new Intent(this, HealthDocumentsActivity.class);
        startActivity(documentsIntent, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
    }
}
