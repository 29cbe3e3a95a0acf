/*
 * Lets the user choose how a task ends, as total, partial or rejected, and passes that choice as
 * one of the C.ESTADO_TAREA constants to an IEstadoTareaDialogListener. The listener is set
 * through setiEstadoTareaDialogListener or, if still unset at attach time, taken from the parent
 * fragment or activity. onCreateView builds the dialog with radio captions from the configurable
 * labels; btn_guardar calls prepararCambioEstado and closes only when a state was selected, while
 * btn_cancelar closes without any call.
 */
package com.calnevan.tracingmanager.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.calnevan.tracingmanager.R;
import com.calnevan.tracingmanager.util.AppUtil;
import com.calnevan.tracingmanager.util.C;
import com.calnevan.tracingmanager.util.EtiquetaUtil;

public class EstadoTareaDialog extends DialogFragment implements View.OnClickListener {

    private RadioGroup rgEstados;
    private IEstadoTareaDialogListener iEstadoTareaDialogListener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A dialog that the system recreates, e.g. after a rotation, has lost the listener that its
        // caller set; the caller, a parent fragment or else the activity, takes its place again.
        Object caller = getParentFragment() != null ? getParentFragment() : context;
        // A listener set before attaching is kept; the caller only fills an empty slot.
        if (iEstadoTareaDialogListener == null && caller instanceof IEstadoTareaDialogListener)
            iEstadoTareaDialogListener = (IEstadoTareaDialogListener) caller;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.dialog_estado_tarea, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getDialog().getWindow() != null)
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rgEstados = vista.findViewById(R.id.rg_estados);
        Button btnGuardar = vista.findViewById(R.id.btn_guardar),
                btnCancelar = vista.findViewById(R.id.btn_cancelar);
        btnGuardar.setOnClickListener(this);
        btnCancelar.setOnClickListener(this);
        // Radio captions come from AppUtil.obtenerEtiquetas rather than the layout text.
        EtiquetaUtil etiquetaUtil = AppUtil.obtenerEtiquetas(getContext());
        RadioButton rbTotal = vista.findViewById(R.id.rb_total),
                rbParcial = vista.findViewById(R.id.rb_parcial),
                rbRechazo = vista.findViewById(R.id.rb_rechazo);
        rbTotal.setText(etiquetaUtil.getEstado_tarea_terminado_total());
        rbParcial.setText(etiquetaUtil.getEstado_tarea_terminado_parcial());
        rbRechazo.setText(etiquetaUtil.getEstado_tarea_rechazado());
        return vista;
    }

    @Override
    public void onClick(View vista) {
        switch (vista.getId()) {
            case R.id.btn_guardar:
                // With no state selected the dialog stays open after the toast, so the user can
                // pick one or cancel.
                if (prepararCambioEstado())
                    dismiss();
                break;
            case R.id.btn_cancelar:
                dismiss();
                break;
        }
    }

    private boolean prepararCambioEstado() {
        // Maps the checked radio button to its state constant and reports it;
        // getCheckedRadioButtonId gives -1 when none is checked, which falls to default, shows a
        // toast and returns false.
        switch (rgEstados.getCheckedRadioButtonId()) {
            case R.id.rb_total:
                // The listener comes from setiEstadoTareaDialogListener or from a caller that
                // implements it (see onAttach); no null check guards it here.
                iEstadoTareaDialogListener.cambiarEstadoTarea(C.ESTADO_TAREA_TERMINADO_TOTAL);
                break;
            case R.id.rb_parcial:
                iEstadoTareaDialogListener.cambiarEstadoTarea(C.ESTADO_TAREA_TERMINADO_PARCIAL);
                break;
            case R.id.rb_rechazo:
                iEstadoTareaDialogListener.cambiarEstadoTarea(C.ESTADO_TAREA_RECHAZADO);
                break;
            default:
                Toast.makeText(getActivity(), R.string.message_seleccione_estado, Toast.LENGTH_SHORT).show();
                return false;
        }
        return true;
    }

    public interface IEstadoTareaDialogListener {
        void cambiarEstadoTarea(int nuevoEstado);
    }

    /**
     * Call this before the dialog attaches so onAttach keeps this listener instead of looking for
     * one in the caller.
     */
    public void setiEstadoTareaDialogListener(IEstadoTareaDialogListener iEstadoTareaDialogListener) {
        this.iEstadoTareaDialogListener = iEstadoTareaDialogListener;
    }

}
