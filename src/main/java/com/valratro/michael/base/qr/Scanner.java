/*
 * Activity that shows a camera scanner view and returns the first code it decodes to its caller.
 * The result is set to canceled at creation, so leaving before a read reports canceled. A
 * successful read replaces it with OK plus the text, then finishes. The camera starts in onResume
 * when permission is already held, or in the permission callback after the user grants it, and it
 * stops in onPause.
 */
package com.valratro.michael.base.qr;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Lector de codigos QR y de barras con la camara. El codigo leido regresa en el extra "DATA" con
 * RESULT_OK; si se sale sin leer, el resultado es RESULT_CANCELED.
 */
public class Scanner extends Activity implements ZXingScannerView.ResultHandler {

    private ZXingScannerView mScannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mScannerView = new ZXingScannerView(this);
        setContentView(mScannerView);
        setResult(RESULT_CANCELED);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mScannerView.setResultHandler(this);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
            mScannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mScannerView.stopCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first entry is checked because only one permission is requested. An empty
        // result array leaves the camera off.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            mScannerView.startCamera();
    }

    @Override
    public void handleResult(Result resultado) {
        Intent datos = new Intent();
        datos.putExtra("DATA", resultado.getText());
        setResult(RESULT_OK, datos);
        finish();
    }
}
