/*
 * Asks the user to confirm something through a titled dialog whose message is HTML, with an accept
 * button that calls back a ConfirmDialogListener and a cancel button. newInstance stores title and
 * message in the fragment arguments and the listener in a plain field; onCreateView inflates the
 * layout and cargarDatos fills it from the arguments and from any text or icon given to
 * setAcceptButton. Every click closes the dialog, and only the accept button reaches the listener.
 */
package com.calnevan.tracingmanager.view.dialog;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.calnevan.tracingmanager.R;
import com.calnevan.tracingmanager.util.AppUtil;
import com.calnevan.tracingmanager.util.C;

public class ConfirmDialog extends DialogFragment implements View.OnClickListener {

    private TextView tvTitulo, tvMensaje;
    private Button btnOk;
    private ConfirmDialogListener listener;
    private String textOk;
    private Drawable drawableOk;

    public static ConfirmDialog newInstance(String titulo, String mensaje,
                                            ConfirmDialogListener listener) {
        Bundle args = new Bundle();
        args.putString(C.ARG_DIALOG_TITLE, titulo);
        args.putString(C.ARG_DIALOG_MESSAGE, mensaje);

        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setArguments(args);
        // The listener is not kept in the arguments, so a dialog the system recreates has none and
        // both buttons then only close it.
        dialog.listener = listener;
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.dialog_confirm, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getDialog().getWindow() != null) {
            // A transparent window background leaves only the layout's own background visible.
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        tvTitulo = vista.findViewById(R.id.tv_titulo);
        tvMensaje = vista.findViewById(R.id.tv_mensaje);
        btnOk = vista.findViewById(R.id.btn_aceptar);
        Button btnCancelar = vista.findViewById(R.id.btn_cancelar);
        btnOk.setOnClickListener(this);
        btnCancelar.setOnClickListener(this);
        cargarDatos();
        return vista;
    }

    private void cargarDatos() {
        if (getArguments() != null) {
            String titulo = getArguments().getString(C.ARG_DIALOG_TITLE),
                    mensaje = getArguments().getString(C.ARG_DIALOG_MESSAGE);
            Spanned spannedText;
            // Html.fromHtml with a mode flag exists only from API 24; older releases take the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                spannedText = Html.fromHtml(mensaje, Html.FROM_HTML_MODE_LEGACY);
            } else {
                spannedText = Html.fromHtml(mensaje);
            }
            CharSequence textoMensaje = AppUtil.trimHtml(spannedText);
            tvTitulo.setText(titulo);
            tvMensaje.setText(textoMensaje);
            // textOk and drawableOk are read only here, while the view is built, so
            // setAcceptButton has to be called before the dialog is shown.
            if(textOk != null) {
                btnOk.setText(textOk);
            }
            if(drawableOk != null){
                btnOk.setCompoundDrawablesWithIntrinsicBounds(drawableOk, null, null, null);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // Cancel has no case, so it reaches dismiss without calling the listener.
            switch (view.getId()) {
                case R.id.btn_aceptar:
                    listener.onConfirmDialogPositive(this);
                    break;
            }
        }
        dismiss();
    }

    public ConfirmDialog setAcceptButton(String textOk, Drawable drawableOk){
        this.textOk = textOk;
        this.drawableOk = drawableOk;
        return this;
    }

    public void show(FragmentManager fragmentManager) {
        // Always registers under the tag ConfirmDialog in the fragment manager.
        super.show(fragmentManager, "ConfirmDialog");
    }

    public interface ConfirmDialogListener {
        void onConfirmDialogPositive(ConfirmDialog dialog);
    }

}
