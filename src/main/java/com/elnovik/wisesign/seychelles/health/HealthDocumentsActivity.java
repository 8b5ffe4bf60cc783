/*
 * Lists the documents stored on the server under the cached health code ("healthSeed"), with a
 * search bar that filters the list by name. loadDocuments fetches the records for the hashed seed in
 * the background and showDocuments turns each one into a row. A tap decrypts the record into a file
 * and opens it in ViewPhotoActivity, which deletes that file when it closes; a long tap asks
 * whether to remove the document and, on yes, deletes it on the server and then from the list.
 */
package com.elnovik.wisesign.seychelles.health;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.callback.DocumentFileListener;
import app.ui.binding.HealthDocumentsBinding;
import healthcard.api.SecureDataApi;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.base.BaseAppCompatActivity;
import com.elnovik.wisesign.seychelles.app.base.VirtualTokenApplication;
import com.elnovik.wisesign.seychelles.health.adapter.DocumentListAdapter;
import com.elnovik.wisesign.seychelles.health.model.DocumentFile;
import com.elnovik.wisesign.seychelles.health.model.SecureData;
import com.elnovik.wisesign.seychelles.view.dialog.DialogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HealthDocumentsActivity extends BaseAppCompatActivity {

    HealthDocumentsBinding binding;
    DocumentListAdapter adapter;
    /**
     * Built in the background by loadDocuments, since deriving its key is slow. It stays null while
     * loading and when no seed is cached, and then taps and removals do nothing.
     */
    SecureCipher seedCipher;
    /**
     * The server record behind each row. DocumentFile does not override equals, so every row maps
     * to its own record.
     */
    Map<DocumentFile, SecureData> records = new HashMap<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = HealthDocumentsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setTitle(R.string.menu_document);

        adapter = new DocumentListAdapter(this, new ArrayList<>(), new DocumentFileListener() {
            @Override
            public void onDocumentClick(DocumentFile file) {
                openDocument(file);
            }

            @Override
            public void onDocumentLongClick(DocumentFile file) {
                confirmRemoveDocument(file);
            }
        });
        binding.recycleView.setLayoutManager(new LinearLayoutManager(this));
        binding.recycleView.setAdapter(adapter);

        // Every change of the search text filters again; clearing the text brings all rows back.
        binding.searchLayout.searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                adapter.filter(s.toString());
            }
        });
        binding.searchLayout.clearButton.setOnClickListener(v -> onClearSearchClick(v));
        binding.searchLayout.searchButton.setOnClickListener(v -> onSearchClick(v));

        loadDocuments(new WeakReference<>(this));
    }

    private void onClearSearchClick(View view) {
        binding.searchLayout.searchEdit.setText("");
    }

    private void onSearchClick(View view) {
        adapter.filter(binding.searchLayout.searchEdit.getText().toString());
        hideKeyboard();
    }

    /**
     * One row per record that has a file name, named after it; the "init" records are markers, not
     * documents, and are left out. The current search text is applied to the new rows.
     */
    private void showDocuments(List<SecureData> documents) {
        records.clear();
        List<DocumentFile> files = new ArrayList<>();
        for (SecureData secureData : documents) {
            if ("init".equals(secureData.category) || TextUtils.isEmpty(secureData.fileName)) {
                continue;
            }
            DocumentFile file = new DocumentFile();
            file.name = secureData.fileName;
            file.path = secureData.fileName;
            records.put(file, secureData);
            files.add(file);
        }
        adapter.replaceFiles(files);
        adapter.filter(binding.searchLayout.searchEdit.getText().toString());
    }

    private void openDocument(DocumentFile file) {
        SecureData secureData = records.get(file);
        if (seedCipher != null && secureData != null && !TextUtils.isEmpty(secureData.value)) {
            decryptDocument(new WeakReference<>(this), seedCipher, secureData);
        }
    }

    private void confirmRemoveDocument(DocumentFile file) {
        if (seedCipher == null || records.get(file) == null) {
            return;
        }
        DialogUtils.showYesNoDialogFromRes(this, R.string.app_name_mine, R.string.remove_health_document_msg, new DialogUtils.ConfirmListener() {
            @Override
            public void onPositive() {
                removeDocument(new WeakReference<>(HealthDocumentsActivity.this), seedCipher, file);
            }

            @Override
            public void onNegative() {

            }
        });
    }

    /**
     * Fetches this user's records for the hashed seed. It returns null when no seed is cached or
     * anything throws, and the list then stays empty.
     */
    private static void loadDocuments(@NonNull WeakReference<HealthDocumentsActivity> wrf) {

        new AsyncTask<Void, Void, List<SecureData>>() {

            SecureCipher secureCipher;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                HealthDocumentsActivity activity = wrf.get();
                if (activity != null && !activity.isFinishing()) {
                    activity.showProgress();
                }
            }

            @Override
            protected List<SecureData> doInBackground(Void... voids) {
                try {
                    String healthSeed = HealthCacheHelper.getInstance().getCachedValue("healthSeed", null);
                    if (!TextUtils.isEmpty(healthSeed)) {
                        secureCipher = new SecureCipher(healthSeed);
                        SecureDataApi secureDataApi = new SecureDataApi(VirtualTokenApplication.getInstance());
                        String userEmail = VirtualTokenApplication.getInstance().getSessionManager().getUserEmail();
                        return SecureDataParser.parseSecureData(secureDataApi.getSecureData(userEmail, secureCipher.getHashedSeed(), null));
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(List<SecureData> documents) {
                super.onPostExecute(documents);
                HealthDocumentsActivity activity = wrf.get();
                if (activity != null && !activity.isFinishing()) {
                    activity.dismissProgress();
                    activity.seedCipher = secureCipher;
                    if (documents != null) {
                        activity.showDocuments(documents);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Decrypts the record into a new file in app-private storage, named after the current time and
     * the document, and hands its path to ViewPhotoActivity. A record that does not decrypt under
     * this code shows the loading error instead.
     */
    private static void decryptDocument(@NonNull WeakReference<HealthDocumentsActivity> wrf,
                                        @NonNull SecureCipher secureCipher, @NonNull SecureData secureData) {

        new AsyncTask<Void, Void, String>() {

            File filesDir;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                HealthDocumentsActivity activity = wrf.get();
                if (activity != null && !activity.isFinishing()) {
                    activity.showProgress();
                    filesDir = activity.getFilesDir();
                }
            }

            @Override
            protected String doInBackground(Void... voids) {
                if (filesDir == null) {
                    return null;
                }
                try {
                    byte[] bytes = secureCipher.decrypt(secureData.value);
                    if (bytes != null) {
                        if (!filesDir.exists()) {
                            filesDir.mkdirs();
                        }
                        File documentFile = new File(filesDir, System.currentTimeMillis() + "_" + new File(secureData.fileName).getName());
                        try (FileOutputStream outputStream = new FileOutputStream(documentFile)) {
                            outputStream.write(bytes);
                        }
                        return documentFile.getAbsolutePath();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String path) {
                super.onPostExecute(path);
                HealthDocumentsActivity activity = wrf.get();
                if (activity != null && !activity.isFinishing()) {
                    activity.dismissProgress();
                    if (path != null) {
                        Intent viewPhotoIntent = new Intent(activity, ViewPhotoActivity.class);
                        viewPhotoIntent.putExtra("url", path);
                        activity.startActivity(viewPhotoIntent);
                    } else {
                        Toast.makeText(activity.getApplicationContext(), R.string.error_loading_document, Toast.LENGTH_SHORT).show();
                    }
                } else if (path != null) {
                    // Nobody will show the file any more, so it is not left behind.
                    new File(path).delete();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Deletes the record on the server, as EditHealthActivity does for removed documents; the row
     * goes only after the server has accepted the deletion.
     */
    private static void removeDocument(@NonNull WeakReference<HealthDocumentsActivity> wrf,
                                       @NonNull SecureCipher secureCipher, @NonNull DocumentFile file) {

        new AsyncTask<Void, Void, Boolean>() {

            SecureData secureData;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                HealthDocumentsActivity activity = wrf.get();
                if (activity != null && !activity.isFinishing()) {
                    activity.showProgress();
                    secureData = activity.records.get(file);
                }
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                if (secureData == null) {
                    return false;
                }
                try {
                    SecureDataApi secureDataApi = new SecureDataApi(VirtualTokenApplication.getInstance());
                    String userEmail = VirtualTokenApplication.getInstance().getSessionManager().getUserEmail();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("secureId", secureCipher.getHashedSeed());
                    jsonObject.put("fileName", secureData.fileName);
                    secureDataApi.deleteSecureData(userEmail, jsonObject.toString());
                    return true;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean removed) {
                super.onPostExecute(removed);
                HealthDocumentsActivity activity = wrf.get();
                if (activity != null && !activity.isFinishing()) {
                    activity.dismissProgress();
                    if (removed) {
                        activity.records.remove(file);
                        activity.adapter.removeFile(file);
                    } else {
                        Toast.makeText(activity.getApplicationContext(), R.string.error_msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
