/*
 * Tests the Scanner activity. On start it requests the camera permission. A decoded result
 * finishes it with RESULT_OK and the text in the "DATA" extra, while pressing back before any
 * result finishes it with RESULT_CANCELED.
 */
package com.valratro.michael.base.qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScannerTest {

    @Test
    public void decodedCodeComesBackAsData() {
        Scanner scanner = Robolectric.buildActivity(Scanner.class).setup().get();
        assertEquals(Manifest.permission.CAMERA, shadowOf(scanner).getLastRequestedPermission().requestedPermissions[0]);
        // handleResult is called directly with a built Result; null raw bytes and points are
        // enough to get the text back.
        scanner.handleResult(new Result("12345", null, null, BarcodeFormat.QR_CODE));
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("12345", shadowOf(scanner).getResultIntent().getStringExtra("DATA"));
    }

    @Test
    public void leavingWithoutACodeIsCanceled() {
        Scanner scanner = Robolectric.buildActivity(Scanner.class).setup().get();
        // Back is pressed before any code is handled, so no data is returned.
        scanner.onBackPressed();
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
    }
}
