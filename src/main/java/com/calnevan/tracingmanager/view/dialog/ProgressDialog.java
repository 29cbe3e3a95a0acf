/*
 * Inflates dialog_progress into a dialog window with no title bar and a transparent background, so
 * only the layout's own drawing shows over the screen.
 */
package com.calnevan.tracingmanager.view.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.calnevan.tracingmanager.R;

/**
 * A spinner shown while a request runs; it can't be cancelled, the caller dismisses it.
 */
public class ProgressDialog extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // This blocks dismissal by the back key or a touch outside, so the dialog stays until the
        // caller dismisses it.
        setCancelable(false);
        // A window feature has to be requested before the window's content is set, and
        // DialogFragment sets that content only after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return inflater.inflate(R.layout.dialog_progress, container, false);
    }
}
