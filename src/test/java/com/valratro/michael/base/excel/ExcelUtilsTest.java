/*
 * Exercises ExcelUtils under Robolectric. Each test builds a workbook and writes a sheet made of a
 * header row plus a map of data rows keyed by row index; one test also saves it to disk and reads
 * it back. The static isInOrder flag chooses between writing rows in key order and in the map's
 * own iteration order. Any test that sets the flag relies on the @After method to reset it.
 * External storage is mounted before each test, and one test unmounts it to check that sheet
 * creation fails and leaves the workbook without sheets.
 */
package com.valratro.michael.base.excel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExcelUtilsTest {

    private final Context c = RuntimeEnvironment.getApplication();
    private final ExcelUtils excel = new ExcelUtils();
    private final ArrayList<String> encabezados = new ArrayList<>(Arrays.asList("Nombre", "Raza"));

    /**
     * Storage is mounted before every test because generateHoja returns false when storage is
     * unmounted, as the last test shows.
     */
    @Before
    public void almacenamientoMontado() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void modoDesordenado() {
        // isInOrder is static, so without this reset one test's setting would carry into the next
        // test run in the same JVM.
        ExcelUtils.isInOrder = false;
    }

    /**
     * Keys are put in the order 2, 0, 1 so that ordered mode has something to sort. Key 0 becomes
     * sheet row 1 because row 0 holds the headers.
     */
    private static HashMap<Integer, List<String>> filas() {
        HashMap<Integer, List<String>> rows = new HashMap<>();
        rows.put(2, Arrays.asList("Luna", "Husky"));
        rows.put(0, Arrays.asList("Boby", "Pug"));
        rows.put(1, Arrays.asList("Rex", "Pastor"));
        return rows;
    }

    @Test
    public void orderedSheetIsSavedAndOpenedAgain() {
        ExcelUtils.isInOrder = true;
        Workbook wb = excel.generateNewdoc();
        assertTrue(excel.generateHoja(wb, "Mascotas", encabezados, filas()));
        assertTrue(ExcelUtils.guardarAdisco(c, "mascotas.xls", false, wb));

        Sheet hoja = excel.getExistdoc(c, "mascotas.xls").getSheet("Mascotas");
        assertEquals("Nombre", hoja.getRow(0).getCell(0).getStringCellValue());
        assertEquals("Raza", hoja.getRow(0).getCell(1).getStringCellValue());
        // Traced: key 0 ("Boby") lands in row 1, key 1 ("Rex", "Pastor") in row 2, and key 2
        // ("Luna") in row 3.
        assertEquals("Boby", hoja.getRow(1).getCell(0).getStringCellValue());
        assertEquals("Pastor", hoja.getRow(2).getCell(1).getStringCellValue());
        assertEquals("Luna", hoja.getRow(3).getCell(0).getStringCellValue());
        // A file that was never saved gives null rather than a workbook.
        assertNull(excel.getExistdoc(c, "otro.xls"));
    }

    @Test
    public void unorderedSheetHasEveryRow() {
        Workbook wb = excel.generateNewdoc();
        assertTrue(excel.generateHoja(wb, "Mascotas", encabezados, filas()));
        Sheet hoja = wb.getSheet("Mascotas");
        // getLastRowNum is zero-based, so 3 means the header row plus three data rows.
        assertEquals(3, hoja.getLastRowNum());
        HashSet<String> nombres = new HashSet<>();
        // Names are compared as a set because unordered mode fixes no row for each entry.
        for (int i = 1; i <= 3; i++) nombres.add(hoja.getRow(i).getCell(0).getStringCellValue());
        assertEquals(new HashSet<>(Arrays.asList("Boby", "Rex", "Luna")), nombres);
    }

    @Test
    public void unavailableStorageGivesFalse() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        Workbook wb = excel.generateNewdoc();
        assertFalse(excel.generateHoja(wb, "Mascotas", encabezados, filas()));
        // The failure happens before any sheet is added to the workbook.
        assertEquals(0, wb.getNumberOfSheets());
    }
}
