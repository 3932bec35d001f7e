package com.valratro.michael.base.excel;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * Builds and reads legacy .xls workbooks (HSSF) and saves them to external storage. All methods
 * share the static isInOrder flag, which changes how creaDatos orders rows.
 */
public class ExcelUtils {

    private static final String TAG = "ExcelUtils";

    /**
     * When true, creaDatos writes keys 0..max key in numeric order, so every key in that range
     * must be present; when false, rows follow HashMap iteration order.
     */
    public static boolean isInOrder=false;

    public ExcelUtils() {
    }

    public Workbook generateNewdoc(){
        Workbook wb = new HSSFWorkbook();
        return wb;
    }

    /**
     * Reads from the app-specific external files directory, where guardarAdisco writes. Returns
     * null if the file is missing or unreadable.
     */
    public Workbook getExistdoc(Context c, String nombreDocumento) {
        try {
            File file = new File(c.getExternalFilesDir(null), nombreDocumento);
            FileInputStream fileIn = new FileInputStream(file);
            POIFSFileSystem fs = new POIFSFileSystem(fileIn);
            HSSFWorkbook wb = new HSSFWorkbook(fs);
            return wb;		} catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        return null;
    }

    /**
     * @param wb Documento. Crealo con generateNewdoc o abrelo con getExistdoc
     * @param ecabezados Deben ser del tamaño de la primera linea del objeto rows
     * @param rows Objeto de datos a llenar.
     * Debe tener una lista de datos por cada row.
     * Cada lista debe ser del mismo tamaño.
     * Cada lista tendra estrictamente Strings.
     * Si los valores son nulos. LLenar con N/A
     */
    public boolean generateHoja(Workbook wb, String nombreHoja, ArrayList<String> ecabezados,
                                HashMap<Integer, List<String>> rows) {

        // Checks the storage mount state before building the sheet, although this method itself
        // writes nothing to disk.
        if (!isExternalStorageAvailable() || isExternalStorageReadOnly()) {
            Log.e(TAG, "Storage not available or read only");
            return false;
        }

        // One shared style is used for every header cell: a solid lime fill.
        CellStyle cellStyleence = wb.createCellStyle();
        cellStyleence.setFillForegroundColor(IndexedColors.LIME.getIndex());
        cellStyleence.setFillPattern(CellStyle.SOLID_FOREGROUND);

        //estilo definido, ahora a usarlo
        Sheet hoja = wb.createSheet(nombreHoja);

        // Headers must be written first because they occupy row 0, and creaDatos starts its data
        // at row 1.
        creaEncavezados(cellStyleence, hoja, ecabezados);
        creaDatos(hoja, rows);

        return true;
    }

    /**
     * @param wb Documento. Crealo con generateNewdoc o abrelo con getExistdoc
     * y llenalo con generateHoja
     */
    public static boolean guardarAdisco(Context c, String nombreArchivo, boolean ok, Workbook wb) {
        File fileName = null;
        FileOutputStream file = null;
        try {
            // Saves in the getExternalFilesDir location that getExistdoc and readExcelFile read
            // from.
            fileName = new File(c.getExternalFilesDir(null), nombreArchivo);
            File basis = c.getExternalFilesDir(null);
            // The folder is created before the stream is opened; without it, FileOutputStream
            // throws when the parent directory is missing.
            if(!basis.exists())
                basis.mkdirs();
            file = new FileOutputStream(fileName);
            wb.write(file);
            Log.w("FileUtils", "Writing file" + fileName);
            // ok is set only after a successful write, so on failure the caller gets back the
            // value it passed in.
            ok = true;
        } catch (IOException e) {
            Log.w("FileUtils", "Error writing " + fileName, e);
        } catch (Exception e) {
            Log.w("FileUtils", "Failed to save file", e);
        } finally {
            try {
                // If the stream open failed, file is still null, so only an opened stream is
                // closed.
                if (null != file)
                    file.close();
            } catch (Exception ex) {
            }
        }
        return ok;
    }

    //Metodos privados para llenar el excel--------------------------------------------------------------------------------------------
    private static void creaEncavezados(CellStyle cellStyleence, Sheet hoja, ArrayList<String> ecabezados) {
        // The column index advances once per header, and every column is set to the same width of
        // 7500 (1/256-character units, about 29 characters).
        int count = 0;
        Row primeraRow = hoja.createRow(0);

        for(String s: ecabezados) {
            Cell cell = primeraRow.createCell(count);
            cell.setCellValue(s);
            cell.setCellStyle(cellStyleence);
            hoja.setColumnWidth(count++, 7500);
        }
    }
    private static void creaDatos(Sheet hoja, HashMap<Integer, List<String>> rows) {
        // Data starts at row 1 because row 0 holds the headers.
        int countRow = 1;
        if(rows == null)return;
        if(rows.size() == 0)return;
        // In ordered mode the map keys are treated as row indices 0..max. Example: keys {0,1,2}
        // give sheet rows 1,2,3. A gap such as {0,2} makes rows.get(1) return null, which fails in
        // the inner loop.
        if(isInOrder){
            Integer nMayor = 0;
            for(Integer key: rows.keySet()){
                if(nMayor < key)nMayor = key;
            }
            for(int i = 0; i <= nMayor; i++){
                Row row= hoja.createRow(countRow++);
                int countCell=0;
                // Negative keys are never written, because the loop starts at 0.
                List<String> miLista = rows.get(i);
                for(String param: miLista){
                    Cell cell = row.createCell(countCell++);
                    cell.setCellValue(param);
                }
            }
        }else {
            // HashMap iteration order is not guaranteed to be key order, so rows may come out in
            // any order.
            for (Map.Entry<Integer, List<String>> entry : rows.entrySet()) {
                System.out.println("Key = " + entry.getKey() +
                        ", Value = " + entry.getValue());
                Row row= hoja.createRow(countRow++);
                int countCell=0;
                List<String> miLista = entry.getValue();
                for(String params: miLista){
                    Cell cell = row.createCell(countCell++);
                    cell.setCellValue(params);
                }

            }
        }
    }
    //---------------------------------------------------------------------------------------------------------------------------------

    //Metodos privado para leer el excel---------------------------------------------------------------------------------------------
    private static void readExcelFile(Context context, String archivo) {
        // Reads only the first sheet of a file in the app files directory, and logs and toasts
        // every cell. Any exception is swallowed.
        if (!isExternalStorageAvailable() || isExternalStorageReadOnly()) {
            Log.e(TAG, "Storage not available or read only");
            return;
        }
        try{
            //Create Input Stream
            File atraer = new File(context.getExternalFilesDir(null), archivo);
            FileInputStream myInput = new FileInputStream(atraer);
            // Create a POIFSFileSystem object
            POIFSFileSystem myFileSystem = new POIFSFileSystem(myInput);
            // Create a workbook using the File System
            HSSFWorkbook myWorkBook = new HSSFWorkbook(myFileSystem);
            // Get the first sheet from workbook
            HSSFSheet mySheet = myWorkBook.getSheetAt(0);
            /** We now need something to iterate through the cells.**/
            Iterator rowIter = mySheet.rowIterator();
            while(rowIter.hasNext()){
                HSSFRow myRow = (HSSFRow) rowIter.next();
                Iterator cellIter = myRow.cellIterator();
                while(cellIter.hasNext()){
                    HSSFCell myCell = (HSSFCell) cellIter.next();
                    Log.d(TAG, "Cell Value: " +  myCell.toString());
                    // One toast is shown per cell, so a large sheet queues many toasts.
                    Toast.makeText(context, "cell Value: " + myCell.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        }catch (Exception e){e.printStackTrace(); }
        return;
    }

    /* Checks if external storage is mounted read-only */
    public static boolean isExternalStorageReadOnly() {
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
            return true;
        }
        return false;
    }

    /* Checks if external storage is mounted for read and write */
    public static boolean isExternalStorageAvailable() {
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
            return true;
        }
        return false;
    }
}
