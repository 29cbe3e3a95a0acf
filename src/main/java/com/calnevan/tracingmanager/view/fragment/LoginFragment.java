/*
 * Runs the login screen: a splash fades out and the logo slides aside, then the user name and
 * password the user typed are checked and sent to the login API. On success the returned session
 * is stored, the user name may be saved for autocomplete, the company's labels are fetched, and
 * the device subscribes to a messaging topic for the company. When the labels arrive the host
 * LoginActivity moves on; if they fail, the session is closed again. The flags isCallLogin and
 * isAfterOnSavedInstanceState together decide when the progress dialog may be dismissed, so it
 * stays up while a request runs and is never dismissed after state was saved.
 */
package com.calnevan.tracingmanager.view.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.calnevan.tracingmanager.R;
import com.calnevan.tracingmanager.bean.Usuario;
import com.calnevan.tracingmanager.config.App;
import com.calnevan.tracingmanager.config.api.ExecuteApi;
import com.calnevan.tracingmanager.util.AppUtil;
import com.calnevan.tracingmanager.util.C;
import com.calnevan.tracingmanager.util.EtiquetaUtil;
import com.calnevan.tracingmanager.view.activity.LoginActivity;
import com.calnevan.tracingmanager.view.dialog.MessageDialog;
import com.calnevan.tracingmanager.view.dialog.ProgressDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must be a LoginActivity, because cargarEtiquetas casts requireActivity() to
 * it.
 */
public class LoginFragment extends Fragment {
    private static final String TAG = "LoginFragment";
    /**
     * Preference key under which remembered user names are stored as a JSON array string.
     */
    private static final String KEY_USUARIO_AUTOCOMPLIT_LOGIN = "KEY_USUARIO_AUTOCOMPLIT_LOGIN";
    private AutoCompleteTextView txtUsuario;
    private AutoCompleteTextView txtPassword;
    private TextInputLayout tilUsuario;
    private TextInputLayout tilPassword;
    private CheckBox chkRemember;
    private ConstraintLayout clSplash;
    private ImageView ivSplashLogo;
    /**
     * Backs the user name dropdown, and is the list that saveAutocompleteLogin checks for
     * duplicates.
     */
    private List<String> listUsuario;
    /**
     * True from the start of a login or labels request until its callback runs, so onResume leaves
     * the progress dialog showing.
     */
    private boolean isCallLogin;
    /**
     * Set in onSaveInstanceState and cleared in onResume; while it is true, hideProgress does not
     * dismiss, since dismissing a dialog fragment after state is saved commits a transaction that
     * the fragment manager rejects.
     */
    private boolean isAfterOnSavedInstanceState;
    /**
     * Holds only the delayed splash step, which onDestroy removes.
     */
    private final Handler handler = new Handler();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded once per fragment instance; saveAutocompleteLogin adds the names that it saves.
        listUsuario = loadAutocompleteLogin(KEY_USUARIO_AUTOCOMPLIT_LOGIN);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        clSplash = view.findViewById(R.id.clSplash);
        txtUsuario = view.findViewById(R.id.txt_usuario);
        txtPassword = view.findViewById(R.id.txt_password);
        tilUsuario = view.findViewById(R.id.tilUsuario);
        tilPassword = view.findViewById(R.id.tilPassword);
        chkRemember = view.findViewById(R.id.chkRemember);
        ivSplashLogo = view.findViewById(R.id.ivSplashLogo);
        addUsuarioAutoComplete();
        Button btnLogear = view.findViewById(R.id.btn_ingresar);
        btnLogear.setOnClickListener(v-> attemptLogin());
        clSplash.setVisibility(View.VISIBLE);
        clSplash.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_fade_out));
        // After the splash fades, slide the logo aside according to the orientation
        handler.postDelayed(() -> {
            // Portrait moves the logo up 320 px and landscape moves it left 480 px, each over 1500
            // ms, then the splash layer is removed from layout.
            int orientation = getResources().getConfiguration().orientation;
            if(orientation == Configuration.ORIENTATION_PORTRAIT)
                ivSplashLogo.animate().translationY(-320).setDuration(1500);
            else
                ivSplashLogo.animate().translationX(-480).setDuration(1500);
            clSplash.setVisibility(View.GONE);
        }, 750);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        isAfterOnSavedInstanceState = false;
        // If no request is pending, this dismisses a progress dialog that hideProgress had to
        // leave up while state was saved.
        if(!isCallLogin) hideProgress();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The splash step would otherwise run on a fragment that has left its activity.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        isAfterOnSavedInstanceState = true;
    }

    private void addUsuarioAutoComplete() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, listUsuario);
        txtUsuario.setAdapter(adapter);
    }

    /**
     * Connectivity is checked first; without it no field is validated and only the error dialog is
     * shown.
     */
    private void attemptLogin() {
        if(AppUtil.isNetworkConected(requireContext())) {
            tilUsuario.setError(null);
            tilPassword.setError(null);
            boolean cancel;
            View view = null;
            // Both values are trimmed and upper-cased, the password too, so " ana " is sent as
            // "ANA".
            String usuario = txtUsuario.getText().toString().trim().toUpperCase();
            String password = txtPassword.getText().toString().trim().toUpperCase();
            // Only the first empty field gets an error and focus: if the user name is empty, the
            // password is not checked, and view is set whenever cancel is true.
            if (cancel = TextUtils.isEmpty(usuario)) {
                tilUsuario.setError(getString(R.string.error_campo_requerido));
                view = txtUsuario;
            } else if (cancel = TextUtils.isEmpty(password)) {
                tilPassword.setError(getString(R.string.error_campo_requerido));
                view = txtPassword;
            }
            if (cancel) view.requestFocus();
            else logear(usuario, password);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString(C.ARG_DIALOG_TITLE, getString(R.string.title_dialog_error_login));
            bundle.putString(C.ARG_DIALOG_MESSAGE, getString(R.string.error_internet));
            DialogFragment fragment = new MessageDialog();
            fragment.setArguments(bundle);
            fragment.show(getChildFragmentManager(), "MessageDialog");
        }
    }

    private void showProgress() {
        ProgressDialog fragment = new ProgressDialog();
        // A request may answer while the app is in the background, after state was saved.
        getChildFragmentManager().beginTransaction().add(fragment, "ProgressDialog").commitAllowingStateLoss();
    }

    private void hideProgress() {
        // The progress dialog is found through the tag that showProgress used.
        ProgressDialog fragment = (ProgressDialog) getChildFragmentManager().findFragmentByTag("ProgressDialog");
        if(fragment != null) {
            if(!isAfterOnSavedInstanceState) fragment.dismiss();
        }
    }

    /**
     * Shows progress and sends the upper-cased values under the keys "usuario" and "contrasenha";
     * the callbacks clear the progress and flag before anything else.
     */
    private void logear(String usuario, String password) {
        showProgress();
        isCallLogin = true;
        Map<String, String> params = new HashMap<>();
        params.put("usuario", usuario);
        params.put("contrasenha", password);
        ExecuteApi.callRequest(App.getInstance().getUsuarioApi().logear(params), o -> {
            hideProgress();
            isCallLogin = false;
            // The response string is parsed as a JSON object into the session.
            JSONObject object = new JSONObject(o);
            Usuario session = new Usuario(object);
            // The session is saved before the labels are loaded, which is why cargarEtiquetas
            // closes it again on failure.
            AppUtil.guardarSession(requireContext(), session);
            saveAutocompleteLogin(usuario);
            // cargarEtiquetas shows its own progress dialog right after this callback hid the
            // first one.
            cargarEtiquetas(session.companiaId);
            subscribeToTopic(session);
        }, throwable -> {
            hideProgress();
            isCallLogin = false;
            txtUsuario.requestFocus();
            Bundle bundle = new Bundle();
            bundle.putString(C.ARG_DIALOG_TITLE, getString(R.string.title_dialog_error_login));
            // The dialog shows the request error's own message text.
            bundle.putString(C.ARG_DIALOG_MESSAGE, throwable.getMessage());
            DialogFragment fragment = new MessageDialog();
            fragment.setArguments(bundle);
            getChildFragmentManager().beginTransaction().add(fragment, "MessageDialog").commitAllowingStateLoss();
        });
    }

    private void subscribeToTopic(Usuario usuario) {
        // The topic name is built from the company id, so id 7 gives "topic-7"; the outcome is
        // only logged.
        FirebaseMessaging.getInstance().subscribeToTopic("topic-" + usuario.companiaId)
                .addOnCompleteListener(task -> {
                    String msg = "Subscribed";
                    if (!task.isSuccessful()) msg = "Subscribe failed";
                    Log.v(TAG, msg);
                });
    }

    /**
     * Appends the user name to the stored JSON array only when "remember" is checked and it is not
     * already in listUsuario. The array is rewritten even when nothing was added.
     */
    public void saveAutocompleteLogin(String text) {
        try {
            SharedPreferences sharedPreferences = requireContext().getSharedPreferences(AppUtil.MY_PREFERENCES, Context.MODE_PRIVATE);
            // "[]" is the default when nothing was stored yet, so the first save starts from an
            // empty array.
            String jsonString = sharedPreferences.getString(KEY_USUARIO_AUTOCOMPLIT_LOGIN, "[]");
            JSONArray jsonArray = new JSONArray(jsonString);
            // Duplicates are judged against listUsuario as loaded in onCreate, and not against the
            // array just read.
            if(!listUsuario.contains(text) && chkRemember.isChecked()) {
                jsonArray.put(text);
                listUsuario.add(text);
            }
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(KEY_USUARIO_AUTOCOMPLIT_LOGIN, jsonArray.toString());
            editor.apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the JSON array stored under key into a list of strings; a missing key gives an empty
     * list, and malformed JSON is logged and returns the items read before the failure.
     */
    public List<String> loadAutocompleteLogin(String key) {
        List<String> list = new ArrayList<>();
        try {
            SharedPreferences sharedPreferences = requireContext().getSharedPreferences(AppUtil.MY_PREFERENCES, Context.MODE_PRIVATE);
            String jsonString = sharedPreferences.getString(key, "[]");
            JSONArray jsonArray = new JSONArray(jsonString);
            for(int i = 0; i < jsonArray.length(); i++)
                list.add(jsonArray.getString(i));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Fetches the label texts for the company, stores them, and then lets LoginActivity navigate
     * on.
     */
    private void cargarEtiquetas(long companiaId) {
        showProgress();
        isCallLogin = true;
        ExecuteApi.callRequest(App.getInstance().getUsuarioApi().cargarEtiquetas(companiaId), o -> {
            hideProgress();
            isCallLogin = false;
            EtiquetaUtil etiquetaUtil = EtiquetaUtil.fromJson(new JSONObject(o));
            AppUtil.guardarEtiquetas(requireContext(), etiquetaUtil);
            ((LoginActivity) requireActivity()).goMainActivity();
        }, throwable -> {
            hideProgress();
            isCallLogin = false;
            txtUsuario.requestFocus();
            // Removes the session stored by logear, so a failed labels load leaves the user logged
            // out.
            AppUtil.cerrarSession(requireContext());
            Bundle bundle = new Bundle();
            bundle.putString(C.ARG_DIALOG_TITLE, getString(R.string.title_dialog_error_tags));
            bundle.putString(C.ARG_DIALOG_MESSAGE, throwable.getMessage());
            DialogFragment fragment = new MessageDialog();
            fragment.setArguments(bundle);
            getChildFragmentManager().beginTransaction().add(fragment, "MessageDialog").commitAllowingStateLoss();
        });
    }
}
