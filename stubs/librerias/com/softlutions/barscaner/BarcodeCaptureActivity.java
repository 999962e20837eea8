// Stand-in for com.softlutions.barscaner.BarcodeCaptureActivity of the softlutions barcode scanner
// library (not served here). The camera scanner is a device, so this plain stand-in shows the
// caller's icon and title, an EditText where the code's text is typed and a button that returns
// it as the Parcelable extra "Barcode" with result code 0 (CommonStatusCodes.SUCCESS). The
// extras "AutoFocus" and "UseFlash" concern the camera and are not read.
package com.softlutions.barscaner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.vision.barcode.Barcode;

public class BarcodeCaptureActivity extends Activity {

    private static final String BARCODE_OBJECT = "Barcode";
    private static final int SUCCESS = 0;

    private EditText txtCodigo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String titulo = intent.getStringExtra("titulo");
        if (titulo != null) {
            setTitle(titulo);
        }

        LinearLayout pnlPrincipal = new LinearLayout(this);
        pnlPrincipal.setOrientation(LinearLayout.VERTICAL);

        int resImgIcon = intent.getIntExtra("resImgIcon", 0);
        if (resImgIcon != 0) {
            ImageView imgIcono = new ImageView(this);
            imgIcono.setImageResource(resImgIcon);
            pnlPrincipal.addView(imgIcono);
        }

        // Platform ids, so a run can find the two views.
        txtCodigo = new EditText(this);
        txtCodigo.setId(android.R.id.edit);
        txtCodigo.setHint("Texto del codigo");
        pnlPrincipal.addView(txtCodigo);

        Button btnAceptar = new Button(this);
        btnAceptar.setId(android.R.id.button1);
        btnAceptar.setText("Aceptar");
        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                devolverCodigo();
            }
        });
        pnlPrincipal.addView(btnAceptar);

        setContentView(pnlPrincipal);
    }

    private void devolverCodigo() {
        Barcode barcode = new Barcode();
        barcode.displayValue = txtCodigo.getText().toString();
        Intent data = new Intent();
        data.putExtra(BARCODE_OBJECT, barcode);
        setResult(SUCCESS, data);
        finish();
    }
}
