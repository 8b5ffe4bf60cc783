/*
 * Shows a searchable RecyclerView list of DocumentFile names and passes taps and long presses to a
 * DocumentFileListener. It keeps two lists. getItemCount and onBindViewHolder read the shown list,
 * and filter() rebuilds the shown list from the full copy. addFile, removeFile and replaceFiles
 * change both lists, so later filters see the change.
 */
package com.elnovik.wisesign.seychelles.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.DocumentFileListener;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.health.model.DocumentFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DocumentListAdapter extends RecyclerView.Adapter<DocumentListAdapter.DocumentViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    // Items currently shown
    private List<DocumentFile> files;
    // Complete, unfiltered copy that filter() searches
    private List<DocumentFile> filteredFiles = new ArrayList<>();
    private DocumentFileListener listener;

    /**
     * The given list is kept as the shown list rather than copied, so filter, addFile and
     * replaceFiles change the caller's list in place.
     */
    public DocumentListAdapter(@NonNull Context context, @NonNull List<DocumentFile> files, DocumentFileListener listener) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.files = files;
        this.listener = listener;
        filteredFiles.addAll(files);
    }

    private void onItemClicked(DocumentFile file, View v) {
        if (listener != null) {
            listener.onDocumentClick(file);
        }
    }

    /**
     * Returning true marks the long press as handled.
     */
    private boolean onItemLongClicked(DocumentFile file, View v) {
        if (listener != null) {
            listener.onDocumentLongClick(file);
        }
        return true;
    }

    /**
     * Inserts at index 0 of both lists, so the new file shows on top even while a filter is
     * active.
     */
    public void addFile(DocumentFile file) {
        filteredFiles.add(0, file);
        files.add(0, file);
        notifyDataSetChanged();
    }

    /**
     * Returns the first shown item whose path matches ignoring case, or null. Items with a null
     * path are skipped. Files hidden by the current filter are not found.
     */
    public DocumentFile findByPath(DocumentFile file) {
        for (DocumentFile item : files) {
            if (item.path != null && item.path.equalsIgnoreCase(file.path)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Matches by equals, which DocumentFile does not override, so the same instance must be
     * passed, such as one returned by findByPath.
     */
    public void removeFile(DocumentFile file) {
        filteredFiles.remove(file);
        files.remove(file);
        notifyDataSetChanged();
    }

    /**
     * Returns the live full copy, not the shown subset.
     */
    public List<DocumentFile> getFilteredFiles() {
        return filteredFiles;
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    /**
     * Orders only the shown list, oldest importedTime first. The full copy keeps its order, so the
     * next filter() uses that order.
     */
    public void sortByImportedTime() {
        files.sort((a, b) -> {
            if (a.importedTime > b.importedTime) return 1;
            if (a.importedTime < b.importedTime) return -1;
            return 0;
        });
    }

    /**
     * Keeps the names in the full copy that contain the text, ignoring case. Null or empty text
     * matches everything. For example, "rep" keeps "Annual Report.pdf". Every name must be
     * non-null.
     */
    public void filter(String newText) {
        newText = newText == null ? "" : newText;

        List<DocumentFile> filteredList = new ArrayList<>();
        for (DocumentFile row : filteredFiles) {
            String content = row.name.toLowerCase(Locale.US);
            if (content.contains(newText.toLowerCase(Locale.US))) {
                filteredList.add(row);
            }
        }

        files.clear();
        files.addAll(filteredList);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull DocumentViewHolder holder, int position) {
        DocumentFile file = files.get(position);
        holder.nameView.setText(file.name);
        // Holders are recycled, so the listeners are set again on each bind, and the lambdas
        // capture this position's file.
        holder.rootView.setOnClickListener(v -> onItemClicked(file, v));
        holder.rootView.setOnLongClickListener(v -> onItemLongClicked(file, v));
    }

    @NonNull
    @Override
    public DocumentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.view_item_health_doc_list, parent, false);
        return new DocumentViewHolder(view);
    }

    static class DocumentViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private TextView nameView;

        public DocumentViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;

            nameView = rootView.findViewById(R.id.tv_name);
        }
    }

    /**
     * A null argument is ignored.
     */
    public void replaceFiles(List<DocumentFile> files) {
        if (files != null) {
            this.files.clear();
            this.files.addAll(files);
            this.filteredFiles.clear();
            this.filteredFiles.addAll(files);
            notifyDataSetChanged();
        }
    }
}
