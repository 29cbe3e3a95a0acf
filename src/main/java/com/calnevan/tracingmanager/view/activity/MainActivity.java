/*
 * Hosts the navigation drawer and swaps the main content fragment for each drawer choice. onCreate
 * asks for the notification permission, starts a version check, restores the last saved dashboard
 * choice and shows the session user's name in the drawer header. Drawer taps and the restored
 * choice both go through seleccionarItem, which replaces the fragment, saves the dashboard choice
 * in AppUtil, sets the title, or signs out. verificarActualizacion compares the server's published
 * version with the installed one and, when it is newer, opens a blocking dialog linking to the
 * store listing.
 */
package com.calnevan.tracingmanager.view.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.calnevan.tracingmanager.R;
import com.calnevan.tracingmanager.bean.Usuario;
import com.calnevan.tracingmanager.config.App;
import com.calnevan.tracingmanager.config.api.ExecuteApi;
import com.calnevan.tracingmanager.util.AppUtil;
import com.calnevan.tracingmanager.view.dialog.ConfirmDialog;
import com.calnevan.tracingmanager.view.fragment.DashboardDiarioFragment;
import com.calnevan.tracingmanager.view.fragment.DashboardMensualFragment;
import com.calnevan.tracingmanager.view.fragment.TableroFragment;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private static final String TAG = "MainActivity";

    private NavigationView navigationView;

    /**
     * Tracks whether the daily and monthly dashboard entries are visible; it starts true, so the
     * first tap on the dashboard entry hides them.
     */
    boolean isMenuOpen = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        askNotificationPermission();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        verificarActualizacion();

        // Drawer menu
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        // Cargar el detalle del dashboard segun la ultima opcion de menu seleccionado
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The stored value is "1" after the daily dashboard was picked and "2" after the monthly
        // one; "1" restores the menu item at position 1, any other value the item at position 2.
        if(AppUtil.obtenerItemGuardado(getBaseContext()).equalsIgnoreCase("1")){
            seleccionarItem(navigationView.getMenu().getItem(1));
            navigationView.getMenu().getItem(1).setChecked(true);
        }else{
            seleccionarItem(navigationView.getMenu().getItem(2));
            navigationView.getMenu().getItem(2).setChecked(true);
        }

        // Obtener y cargar datos del usuario
        View headerView = navigationView.getHeaderView(0);
        TextView tvUsername = headerView.findViewById(R.id.tv_nombre);


        Usuario usuarioSession = AppUtil.obtenerSession(this);
        tvUsername.setText(usuarioSession.nombre == null ? "" : usuarioSession.nombre);


        // The shared mapEstadoTarea cache is cleared only on a fresh launch, not when the activity
        // is recreated from saved state.
        if (savedInstanceState == null) {
            AppUtil.getInstance().mapEstadoTarea = null;
        }
    }


    //Pedir permisos para la notificación
    private final ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                if (isGranted) {
                    Log.i(TAG, "POST_NOTIFICATIONS Permission granted");
                } else {
                    Log.w(TAG, "La aplicación no podrá recibir notificaciones.");
                }
            });

    private void askNotificationPermission() {
        // The runtime notification permission exists only from Android 13 (TIRAMISU); older
        // versions ask nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, "POST_NOTIFICATIONS Permission granted");
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                ConfirmDialog.newInstance("Permisos de notificación","Si desea recibir notificaciones sobre el progreso de las entregas debe conceder el permiso de notificación a la aplicación.",
                        (dialog) -> {// Directly ask for the permission
                            requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
                        }).show(getSupportFragmentManager());
            } else {
                //Directamente pide el permiso
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            }
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; only with the drawer closed does it leave the
        // activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return seleccionarItem(item);
    }

    /**
     * Returns true in every case, so NavigationView marks the tapped item as selected.
     */
    private boolean seleccionarItem(MenuItem item){
        Fragment fragment = null;
        int id = item.getItemId();

        MenuItem itemDiario = navigationView.getMenu().findItem(R.id.nav_dashboard_diario);
        MenuItem itemMensual = navigationView.getMenu().findItem(R.id.nav_dashboard_mensual);
        FragmentManager fragmentManager = getSupportFragmentManager();

        switch (id) {
            // The dashboard entry makes no fragment; each tap flips the visibility of the daily
            // and monthly entries, visible to hidden on the first tap.
            case R.id.nav_dashboard:
                if(isMenuOpen){
                    itemDiario.setVisible(false);
                    itemMensual.setVisible(false);
                    isMenuOpen=false;
                    break;
                }else {
                    itemDiario.setVisible(true);
                    itemMensual.setVisible(true);
                    isMenuOpen=true;
                    break;
                }
            case R.id.nav_dashboard_diario:
                fragment = new DashboardDiarioFragment();
                // Saving "1" or "2" lets onCreate reopen the same dashboard on the next launch.
                AppUtil.saveItemSeleccionado(getBaseContext(), "1");
                break;
            case R.id.nav_dashboard_mensual:
                fragment = new DashboardMensualFragment();
                AppUtil.saveItemSeleccionado(getBaseContext(), "2");
                break;
            case R.id.nav_tablero:
                fragment = new TableroFragment();
                break;
            // The company id is read from the session before cerrarSession clears it, to leave
            // that company's messaging topic; LoginActivity then finds no session and shows the
            // login form.
            case R.id.nav_sign_out:
                Usuario usuario = AppUtil.obtenerSession(this);
                FirebaseMessaging.getInstance().unsubscribeFromTopic("topic-" + usuario.companiaId);
                AppUtil.cerrarSession(this);
                startActivity(new Intent(this, LoginActivity.class));
                this.finish();
                break;
            case R.id.nav_exit:

                this.finish();
                break;
        }


        // Only the daily, monthly and tablero choices build a fragment, tagged with its class's
        // simple name; sign-out and exit finish the activity instead.
        if (fragment != null) {
            fragmentManager.beginTransaction()
                    .replace(R.id.content_main, fragment, fragment.getClass().getSimpleName())
                    .commit();
        }

        // Setear el titulo de pantalla
        if (id != R.id.nav_dashboard) {
            // Daily and monthly titles get the menu_indicadores text, a slash and the item title;
            // other items use their own title.
            if (id == R.id.nav_dashboard_diario || id == R.id.nav_dashboard_mensual) {
                setTitle(getString(R.string.menu_indicadores) + " / " + item.getTitle());
            } else {
                setTitle(item.getTitle());
            }

            // Every choice except the dashboard entry closes the drawer, so that entry can expand
            // or collapse its sub-items while the drawer stays open.
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
        }
        return true;
    }


    public void showUpdateDialog() {
        View view = LayoutInflater
                .from(this)
                .inflate(R.layout.popup_actualizacion_app, null);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setView(view);
        // Not cancelable, so back and outside taps do not dismiss it; the update button is the
        // only control wired.
        alertDialog.setCancelable(false);

        alertDialog.create();
        alertDialog.show();

        Button btnActualizar = view.findViewById(R.id.btn_actualizar_app);

        btnActualizar.setOnClickListener(v -> {
            // The market: scheme opens the store listing for this app's own package name.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.getPackageName()));
            startActivity(intent);
        });

    }


    private void verificarActualizacion() {

        // With no network the check is skipped and only a warning is logged.
        if (!AppUtil.isNetworkConected(getApplicationContext())) {
            Log.w(TAG, getString(R.string.error_internet));
            return;
        }

        // The server is queried with this fixed package name, not the running app's package name.
        String PACKAGE_DEBUGMODE = "pe.com.calnevan.tracingmanager";

        // No error callback is passed; when the response is null, hayActualizacion stays false and
        // no dialog opens.
        ExecuteApi.callRequest(App.getInstance().getApplicationApi().obtener(PACKAGE_DEBUGMODE),
                version -> {
                    String VERSION_DEVICE = AppUtil.getCurrentVersion();
                    boolean hayActualizacion = false;

                    if (null != version) {
                        // The *_GOOGLE_PLAY names hold the published version, from the server, and
                        // the *_DEBUG_MODE names the installed one.
                        String[] vector_debug_mode = VERSION_DEVICE.split("\\.");
                        String[] vector_google_play = version.getVersionName().split("\\.");
                        Log.e("VERSION", "VERSION GOOGLE PLAY " + version.getVersionName());
                        Log.e("VERSION", "VERSION MODE DEBUG " + VERSION_DEVICE);

                        // Both version strings must have at least three dot-separated numeric
                        // parts, each parsed as an int.
                        int MAYOR_GOOGLE_PLAY = Integer.parseInt(vector_google_play[0]);
                        int MINOR_GOOGLE_PLAY = Integer.parseInt(vector_google_play[1]);
                        int PATCH_GOOGLE_PLAY = Integer.parseInt(vector_google_play[2]);

                        int MAYOR_DEBUG_MODE = Integer.parseInt(vector_debug_mode[0]);
                        int MINOR_DEBUG_MODE = Integer.parseInt(vector_debug_mode[1]);
                        int PATCH_DEBUG_MODE = Integer.parseInt(vector_debug_mode[2]);

                        // Parts compare left to right, a lower installed part meaning an update
                        // and a higher one ruling it out; the <= branches are reached only on
                        // equality. Installed 1.2.3 against published 1.3.0 has equal majors, then
                        // 2 < 3, so the dialog shows; installed 2.0.0 against 1.9.9 matches
                        // neither major branch and stays false.
                        if (MAYOR_DEBUG_MODE < MAYOR_GOOGLE_PLAY) {
                            hayActualizacion = true;
                        } else if (MAYOR_DEBUG_MODE <= MAYOR_GOOGLE_PLAY) {
                            if (MINOR_DEBUG_MODE < MINOR_GOOGLE_PLAY) {
                                hayActualizacion = true;
                            } else if (MINOR_DEBUG_MODE <= MINOR_GOOGLE_PLAY) {
                                if (PATCH_DEBUG_MODE < PATCH_GOOGLE_PLAY) {
                                    hayActualizacion = true;
                                }
                            }
                        }

                        Log.e("UPDATED", "NECESITA ACTUALIZAR " + hayActualizacion);
                    }
                    if (hayActualizacion) {
                        showUpdateDialog();
                    }
                }, null
        );
    }

}
