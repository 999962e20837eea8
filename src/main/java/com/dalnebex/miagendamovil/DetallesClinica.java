/*
 * Shows one clinic branch: its name, address, contact data and icon, WhatsApp and social-page
 * buttons, and a map marker at its coordinates. onCreate reads the branch and user, fills the text
 * views, wires the buttons and starts Detalles. Detalles's onPreExecute asks for location
 * permission and rebuilds the name and address, and its onPostExecute starts MostrarMapa.
 * MostrarMapa's onPostExecute asks for the map asynchronously, and onMapReady stores it in mMap
 * and adds the marker. Neither task does background work; they only order these UI steps.
 */
package com.dalnebex.miagendamovil;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dalnebex.miagendamovil.Wizzards.PacientesWizzard;
import com.dalnebex.miagendamovil.bussines.RedesSociales;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import entidad.Persona;
import entidad.Sucursal;

import java.io.File;

public class DetallesClinica extends AppCompatActivity implements OnMapReadyCallback{

    /**
     * Request code sent with the fine-location permission request.
     */
    private static final int MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1234;
    private Persona usr;
    private Sucursal sucursal;
    private Button btnPacientes;
    private ImageView btnWhatsApp;
    private ImageView btnFacebook;
    private GoogleMap mMap;
    /**
     * Both start empty and are filled by recopilarDatos; they become the marker's title and
     * snippet.
     */
    String nombreClinica, direccionClinica;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalles_clinica);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Bundle extras = getIntent().getExtras();
        // The key here is "Sucursal" with a capital S, and sucursal is used without a null check
        // in completarDatos, so the caller must supply it.
        sucursal = (Sucursal) extras.get("Sucursal");
        usr = (Persona) extras.get("DatosUsuario");
        direccionClinica = "";
        nombreClinica = "";
        // On this first call recopilarDatos has not run yet, so the name and address views are
        // empty; Detalles fills them again with the same method.
        completarDatos();
        new Detalles().execute();
         // Runs after the branch is read, since it reads sucursal's WhatsApp and page fields
         // without a null check.
         inicializarComponentes();
    }

    /**
     * Opens the patient wizard limited to the user's own patients at this branch, passing the
     * user, the branch and the screen texts as extras.
     */
    private void abrirWizzardPacientes(Sucursal sucursal) {
        if(sucursal != null) {
            Intent i = new Intent(this, PacientesWizzard.class);
            i.putExtra("DatosUsuario", usr);
            i.putExtra("sucursal", sucursal);
            i.putExtra("isWizzard", true);
            i.putExtra("tituloActivity", "Mis Pacientes");
            i.putExtra("tituloEncabezado", "Escriba el Nombre, Apellido o DNI del paciente que desea buscar.");
            i.putExtra("soloPacientesPropios", true);
            startActivity(i);
        } else {
            Toast.makeText(this, "Debe escoger una Institucion", Toast.LENGTH_LONG);
        }
    }

    private void inicializarComponentes() {
        btnPacientes = findViewById(R.id.btnPacientes);
        btnPacientes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                abrirWizzardPacientes(sucursal);
            }
        });

        btnWhatsApp = findViewById(R.id.btnWhatsApp);
        btnFacebook = findViewById(R.id.btnFacebook);
        // A null number, or one that is blank after trim, hides the button instead of wiring it.
        if(sucursal.getNumeroWhatsapp() != null && !sucursal.getNumeroWhatsapp().trim().equalsIgnoreCase("")){
            btnWhatsApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RedesSociales.openWhatsApp(sucursal.getNumeroWhatsapp(), DetallesClinica.this);
                }
            });
        } else {
            btnWhatsApp.setVisibility(View.GONE);
        }
        // The same rule as for WhatsApp: a null or blank page address hides the button.
        if(sucursal.getFacebook() != null && !sucursal.getFacebook().trim().equalsIgnoreCase("")){
            btnFacebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openFacebookIntent(sucursal.getFacebook());
                }
            });
        } else {
            btnFacebook.setVisibility(View.GONE);
        }
    }

    private void openFacebookIntent(String url) {
        Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
        String facebookUrl = getFacebookPageURL(url); // we defined this below
        facebookIntent.setData(Uri.parse(facebookUrl));
        startActivity(facebookIntent);
    }

    /**
     * Returns a link that opens the page inside the installed app when that package is present and
     * its versionCode is at least the cutoff. Otherwise, and when the package is not found, it
     * returns the web URL unchanged.
     */
    public String getFacebookPageURL(String url) {
        PackageManager packageManager = getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) { //newer versions of fb app
                return "fb://facewebmodal/f?href=" + url;
            } else { //older versions of fb app
                return url;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return url; //normal web url
        }
    }

    /**
     * Only asks when fine location is not yet granted. The answer comes later, so the map may be
     * ready before any grant.
     */
    private void permisoUbicacion() {
        //Se comprueban los permisos
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)!= PackageManager.PERMISSION_GRANTED) {

            // Pedir permiso
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);

        }
    }

    /**
     * Muestra el mapa si hay una sucursal cargada
     */
    private void mostrarMapa() {
        if (sucursal != null) {
            setUpMapIfNeeded();
        }
    }

    /**
     * Draws a straight line from the branch coordinates to the device's last known location.
     * Nothing is drawn without a fine or coarse grant, a last location or a branch. It needs mMap
     * to be set already.
     */
    private void crearDireccionamiento(){
        // Get the location manager
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        if (ActivityCompat.checkSelfPermission(DetallesClinica.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(DetallesClinica.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // With false, getBestProvider may also return a disabled provider, whose last location can
        // be null.
        Location location = locationManager.getLastKnownLocation(locationManager.getBestProvider(criteria, false));
        boolean isLocation = (location == null) ? false : true;
        boolean isSucursal = (sucursal == null) ? false : true;
        if (isLocation & isSucursal) {
            LatLng originLatLng = new LatLng(sucursal.getLatitud(), sucursal.getLongitud());
            LatLng endLatLng = new LatLng(location.getLatitude(), location.getLongitude());

            PolylineOptions polylineOptions = new PolylineOptions();
            polylineOptions.add(originLatLng);
            polylineOptions.add(endLatLng);
            drawPolilyne(polylineOptions);
        }
    }

    private void drawPolilyne(PolylineOptions polylineOptions) {
        mMap.addPolyline(polylineOptions);
    }

    /**
     * Se carga el fragmento del mapa si aun no existe
     * implementa la interfaz OnMapReadyCallback
     */
    private void setUpMapIfNeeded() {
        // The first call asks the fragment for the map, and the marker is then added in
        // onMapReady. Later calls use the stored map directly, so each call adds another marker at
        // the same spot.
        if (mMap == null) {
            // The layout must hold a MapFragment with id map, read through the platform fragment
            // manager.
            MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
        } else {
            LatLng ubicacion = new LatLng(sucursal.getLatitud(), sucursal.getLongitud());
            setMarker(ubicacion, nombreClinica, direccionClinica);
            centerMapOnMyLocation(ubicacion);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        if (mMap != null) {
            // Se coloca el mapa en modo normal
            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            // The device location is shown only with a location permission; the branch marker and
            // the camera move need none.
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                // Shows the device position layer; it is skipped silently without a grant.
                mMap.setMyLocationEnabled(true);
            }
            // The branch is read again here without a check, so onMapReady relies on sucursal
            // being set.
            LatLng ubicacion = new LatLng(sucursal.getLatitud(), sucursal.getLongitud());
            setMarker(ubicacion, nombreClinica, direccionClinica);
            centerMapOnMyLocation(ubicacion);
        }
    }

    /**
     * Se coloca un marcador en el mapa con la ubicacion requerida
     *
     * @param mLatLng
     * @param title
     * @param snippet
     */
    private void setMarker(LatLng mLatLng, String title, String snippet) {
        // Uses a green default marker; tapping it shows the name as title and the address as
        // snippet.
        mMap.addMarker(new MarkerOptions().position(mLatLng).title(title).snippet(snippet).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
    }

    /**
     * Se centra el mapa en la ubicacion requerida y hace un zoom para que se vea mejor
     *
     * @param mLatLng
     */
    private void centerMapOnMyLocation(LatLng mLatLng) {
        // Animates the camera to the point at zoom level 16 instead of jumping to it.
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, 16));
    }

    /**
     * Clase que levanta al mapa en Asynctask
     */
    class MostrarMapa extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            System.out.println("INICIOOOO AsyncTask!!!!! ::: " + String.valueOf(this.getClass()));
        }

        @Override
        protected void onPostExecute(Void result) {
            System.out.println("FINALIZOOOO AsyncTask!!!!! ::: " + String.valueOf(this.getClass()));
            // Any exception from loading the map, such as a missing fragment, is swallowed, and
            // the screen stays without a map.
            try {
                mostrarMapa();
            } catch (Exception e) {
            }
        }

        @Override
        protected Void doInBackground(Void... params) {

            return null;
        }
    }

    /**
     * Clase Asynctask que pide el permiso de ubicacion, carga los datos de la sucursal
     * y luego levanta el mapa
     */
    class Detalles extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            System.out.println("INICIOOOO AsyncTask!!!!! ::: " + String.valueOf(this.getClass()));
            // Order matters here: the permission request is sent first, then name and address are
            // built, then the text views are filled with them.
            permisoUbicacion();
            recopilarDatos();
            completarDatos();
        }

        @Override
        protected void onPostExecute(Void result) {
            System.out.println("FINALIZOOOO AsyncTask!!!!! ::: " + String.valueOf(this.getClass()));
            new MostrarMapa().execute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            return null;
        }
    }

    /**
     * Se obtiene el nombre y la direccion de la sucursal
     */
    private void recopilarDatos() {
        // The name is appended with +=, so it is right only because this runs once after the field
        // is set to ""; for example "" + "Centro" gives "Centro".
        if (sucursal != null) {

            nombreClinica += sucursal.getNombre();
            if(sucursal != null){
                direccionClinica = sucursal.getDireccion();
            }
        } else {
            direccionClinica = "";
            nombreClinica = "";
        }
    }

    /**
     * Se completan los textview con los datos de la sucursal y su icono
     */
    private void completarDatos() {
        // Requires sucursal to be non-null. The icon is read from the app files folder: nombreIcono
        // "centro" gives <filesDir>/IconosClinicas/centro.png. A missing file yields a null
        // drawable, which clears the image, and load errors are ignored.
        TextView txtNombreClinica = findViewById(R.id.nombreClinica);
        TextView direccion= findViewById(R.id.direccion);
        txtNombreClinica.setText(nombreClinica);
        direccion.setText(direccionClinica);
        ((TextView)findViewById(R.id.txtMail)).setText(sucursal.getMail());
        ((TextView)findViewById(R.id.txtTelefono)).setText(sucursal.getTelefono());
        ((TextView)findViewById(R.id.txtUrl)).setText(sucursal.getUrl());
        ImageView img = findViewById(R.id.imagen);
        try{
            String nombre = sucursal.nombreIcono();
            img.setImageDrawable(Drawable.createFromPath( new File(getFilesDir().getAbsolutePath()+"/IconosClinicas/"+nombre+".png").getAbsolutePath()));
        }catch(Exception e){
        }
    }
}
