package com.elnovik.wisesign.seychelles.app.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.activity.authen.LoginActivity_;
import com.elnovik.wisesign.seychelles.view.dialog.DialogUtils;

/**
 * Base of the app's fragments: a progress dialog, messages, the network error, fragment
 * transactions into a container of the host activity, and the way back to the login screen.
 */
public abstract class BaseFragment extends Fragment {

    public static final String KEY_DATA = "data";

    private ProgressDialog progressDialog;

    public boolean hasActivity() {
        return getActivity() != null && isAdded() && !getActivity().isFinishing();
    }

    public void showProgress(Context context) {
        showProgressWithMessage(context, getString(R.string.dialog_message_loading));
    }

    public void showProgressWithMessage(Context context, String message) {
        if (context == null) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public boolean isProgressShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void hideProgress() {
        dismissProgress();
    }

    public void showToast(String message) {
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    public void showDialog(String title, String message) {
        if (hasActivity()) {
            DialogUtils.showOkDialog(getActivity(), title, message);
        }
    }

    public void showNetworkError() {
        if (hasActivity()) {
            showDialog(getString(R.string.dialog_title), getString(R.string.error_network));
        }
    }

    public void showNoNetworkDialog() {
        showNetworkError();
    }

    public void addFragment(AppCompatActivity activity, Fragment fragment, int containerId, boolean addToBackStack, String tag) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(containerId, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
    }

    public void addFragmentWithData(AppCompatActivity activity, Fragment fragment, int containerId, boolean addToBackStack, String tag, int data) {
        Bundle arguments = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
        arguments.putInt(KEY_DATA, data);
        fragment.setArguments(arguments);
        addFragment(activity, fragment, containerId, addToBackStack, tag);
    }

    public void replaceFragment(AppCompatActivity activity, int containerId, Fragment fragment) {
        addFragment(activity, fragment, containerId, false, fragment.getClass().getName());
    }

    public void startLoginActivity(android.app.Activity activity) {
        VirtualTokenApplication_.getInstance().logout();
        Intent intent = new Intent(activity, LoginActivity_.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void onDestroyView() {
        dismissProgress();
        super.onDestroyView();
    }
}
