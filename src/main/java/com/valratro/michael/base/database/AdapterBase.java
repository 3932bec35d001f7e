package com.valratro.michael.base.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.valratro.michael.base.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

/**
 * Holds one helper per adapter but a single static database handle, so every instance reads and
 * writes whichever database was opened last through open().
 */
public class AdapterBase {

    private static final String TAG = "AdapterBase";
    Context context;

    private myDbHelper dbHelper;
    /**
     * Shared by all instances. Stays null until open() succeeds, and goes back to null when
     * opening fails.
     */
    private static SQLiteDatabase db;

    /**
     * Static so the static nested helper can read the script in onCreate. The script from the most
     * recently built adapter is the one applied.
     */
    static String sqlCreatedb;
    static String sqlUpdatedb;

    public AdapterBase(Context context, String name, int version, String sqlCreatedb, String sqlUpdatedb, String path) {
        this.context = context;
        // Must be set before the first getWritableDatabase or getReadableDatabase call, because
        // onCreate reads it when the database file is created.
        this.sqlCreatedb = sqlCreatedb;
        // onUpgrade reads the update script from the static field as well.
        this.sqlUpdatedb = sqlUpdatedb;
        // The helper opens nothing yet. The file is created or upgraded lazily on the first
        // open().
        dbHelper = new myDbHelper(this.context, name, null, version);
    }

    /**
     * Pass true for a writable handle and false for a readable one. On SQLiteException the error
     * is logged and the shared handle becomes null, so every query method called afterwards will
     * throw until a later open() succeeds.
     */
    public AdapterBase open(boolean flag) {

        try {
            if (flag)
                db = dbHelper.getWritableDatabase();
            else
                db = dbHelper.getReadableDatabase();
        } catch (SQLiteException se) {
            Utils.writeLog(se.getMessage(), "AdapterDb", Log.ERROR);
            db = null;
        }
        return this;
    }


    /**
     * Método genérico para realizar SELECT
     *
     * @param table
     * @param select
     * @param where
     * @param where_parameters
     * @param groupby
     * @param order
     * @return
     */
    public Cursor genericSelect(String table, String[] select, String where, String[] where_parameters, String groupby, String order) {

        // HAVING is always passed as null, so grouped results cannot be filtered here.
        return db.query(table, select, where, where_parameters, groupby, null, order);
    }

    public Cursor genericSelectQql(String query) {
        // No bind arguments are passed, so every value has to be already embedded in the query
        // text.
        return db.rawQuery(query, null);
    }

    /**
     * Método genérico de inserción en base de datos.
     *
     * @param tabla
     * @param valores
     * @return Devuelve un entero que indica que se ha insertado un registro, si es -1 quiere decir que ha ocurrido un error
     */
    public long insert(String tabla, ContentValues valores) {

        // The null column hack means an empty ContentValues makes the insert fail with -1 instead
        // of adding a row of nulls.
        return db.insert(tabla, null, valores);
    }

    /**
     * Método genérico para borrar
     *
     * @param table
     * @param where
     * @param parametres
     * @return
     */
    public int delete(String table, String where, String[] parametres) {

        return db.delete(table, where, parametres);
    }


    /**
     * Método genérico para actualizar.
     *
     * @param table
     * @param value
     * @param whereClause
     * @param whereArgs
     * @return
     */
    public int update(String table, ContentValues value, String whereClause, String[] whereArgs) {

        return db.update(table, value, whereClause, whereArgs);
    }

    /**
     * Método para obtener la base de datos que está en ejecución.
     *
     * @return
     */
    public SQLiteDatabase getDb() {

        // Returns the shared static handle, which can be null after a failed open().
        return db;
    }

    /**
     * Exportar base de datos. Copia la base de datos al almacenamiento externo.
     *
     * @param nombreBD
     */
    public static String exportarBd(Context context, String nombreBD) {

        // The backup name is the database name plus the current date, for example "app" becomes
        // "app_<date>.db".
        String fechaHoraActual = Utils.getDateNow("dd_MM_yyy");
        String nombreBACKUP = nombreBD + "_" + fechaHoraActual + ".db";


        try {

            File sd = Environment.getExternalStorageDirectory();

            // Nothing is copied, and null is returned, when external storage is not writable.
            if (sd.canWrite()) {
                File currentDB = context.getDatabasePath(nombreBD);

                File backupDB = new File(sd, nombreBACKUP);
                // Returns "BD_NOT_FOUND" when the source file is missing, null on any exception,
                // and the backup name otherwise.
                if (currentDB.exists()) {

                    FileChannel src = (new FileInputStream(currentDB)).getChannel();
                    FileChannel dst = (new FileOutputStream(backupDB)).getChannel();

                    // Copies the whole file in a single transfer, starting at offset 0 of the
                    // destination.
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();
                } else
                    return "BD_NOT_FOUND";
            } else
                return null;
        } catch (Exception e) {
            return null;
        }

        return nombreBACKUP;
    }

    public static Boolean importarDB(Context context, String nombreBD, String ruta) {

        // The target path comes from the platform's database directory for this name, so it
        // matches the file the helper opens.
        File miArchivo = context.getDatabasePath(nombreBD);
        try {

            File currentDB = new File(ruta);

            // When ruta does not exist nothing is copied, and the method returns false.
            if (currentDB.exists()) {

                FileChannel src = (new FileInputStream(currentDB)).getChannel();
                FileChannel dst = (new FileOutputStream(miArchivo)).getChannel();

                // This overwrites the live database file. Any handle that is already open keeps
                // its own view of the old file until it is reopened.
                dst.transferFrom(src, 0, src.size());
                src.close();
                dst.close();
            } else
                return false;
        } catch (Exception ex) {
            ex.printStackTrace();
            // False also when an exception is thrown during the copy.
            return false;
        }

        return true;
    }

    /**
     * Static, so it can only see the static SQL strings of the outer class, not instance state.
     */
    private static class myDbHelper extends SQLiteOpenHelper {

        public myDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            // onCreate runs only when the database file does not exist yet, so editing the script
            // has no effect on installs that already have a database.
            if (sqlCreatedb.contains(";")) { //Tenemos que ejecutar más de un SQL, deben ir separados por ;

                // The script is split on ';', so a semicolon inside a string literal or trigger
                // body would break a statement in two. A trailing ';' is harmless, because split
                // drops trailing empty strings. For example, "CREATE TABLE a(x);CREATE TABLE
                // b(y);" runs two commands.
                String arraySQL[] = sqlCreatedb.split(";");

                for (String comando : arraySQL) {

                    db.execSQL(comando);
                }
            } else
                db.execSQL(sqlCreatedb); //Es un único comando SQL
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            // Runs whenever the stored version is lower than the version passed to the
            // constructor. It runs as one statement, whatever oldVersion is.
            db.execSQL(sqlUpdatedb);

        }
    }

    public void checkTables() {

        // Lists every table in sqlite_master for debugging. It needs open() to have succeeded
        // first.
        Cursor c = getDb().rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null);

        c.moveToFirst();

        // An empty result leaves the cursor after the last row, so the loop body never runs.
        while (!c.isAfterLast()) {
            Log.e(TAG, c.getString(c.getColumnIndex("name")));
            c.moveToNext();
        }

        c.close();
    }
}
