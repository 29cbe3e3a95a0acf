/*
 * Shows a plain title and message in a dialog with a single button that closes it. Callers put the
 * texts in the fragment arguments under ARG_DIALOG_TITLE and ARG_DIALOG_MESSAGE, and cargarDatos
 * copies them into the layout while the view is created.
 */
package com.calnevan.tracingmanager.view.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.calnevan.tracingmanager.R;

public class MessageDialog extends DialogFragment implements View.OnClickListener {

    public static final String ARG_DIALOG_MESSAGE = "ARG_DIALOG_MESSAGE";
    public static final String ARG_DIALOG_TITLE = "ARG_DIALOG_TITLE";
    private TextView tvTitulo;
    private TextView tvMensaje;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.dialog_message, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getDialog().getWindow() != null) {
            // Clearing the window background leaves only the layout's background visible.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        tvTitulo = vista.findViewById(R.id.tv_titulo);
        tvMensaje = vista.findViewById(R.id.tv_mensaje);
        Button btnCerrar = vista.findViewById(R.id.btn_aceptar);
        btnCerrar.setOnClickListener(this);
        cargarDatos();
        return vista;
    }

    private void cargarDatos() {
        // Without arguments the text views keep whatever the layout gives them; the message is set
        // as plain text, unlike the HTML in ConfirmDialog.
        if (getArguments() != null) {
            String titulo = getArguments().getString(ARG_DIALOG_TITLE),
                    mensaje = getArguments().getString(ARG_DIALOG_MESSAGE);
            tvTitulo.setText(titulo);
            tvMensaje.setText(mensaje);
        }
    }

    @Override
    public void onClick(View view) {
        // The accept button is the only view with this listener, so any click just closes the
        // dialog.
        dismiss();
    }

}
