/*
 * Robolectric tests of AdapterBase over an Android SQLite database. They cover creation from a
 * script holding several statements, then insert, select, update and delete. They also cover
 * running the update script when the version rises, and exporting and importing the database file
 * through external storage.
 */
package com.valratro.michael.base.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;

import com.valratro.michael.base.utils.Utils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdapterBaseTest {

    /**
     * There are two CREATE statements in one string, separated by semicolons. The first test
     * inserts into both tables, so both statements must have run.
     */
    private static final String CREATE =
            "CREATE TABLE mascota(id INTEGER PRIMARY KEY, nombre TEXT);CREATE TABLE dueno(id INTEGER PRIMARY KEY, correo TEXT);";

    private final Context c = RuntimeEnvironment.getApplication();

    private static ContentValues valores(String columna, Object valor) {
        ContentValues v = new ContentValues();
        // Every value is stored as a String, whatever type is passed in.
        v.put(columna, String.valueOf(valor));
        return v;
    }

    /**
     * Returns the row count and closes the cursor, so callers don't have to.
     */
    private static int cuenta(Cursor cursor) {
        int n = cursor.getCount();
        cursor.close();
        return n;
    }

    @Test
    public void createScriptRunsEveryStatementAndCrudWorks() {
        // Version 1 with an empty update script; the create script runs when the file is new.
        AdapterBase db = new AdapterBase(c, "pets.db", 1, CREATE, "", null).open(true);
        assertTrue(db.insert("mascota", valores("nombre", "Firulais")) > 0);
        assertTrue(db.insert("dueno", valores("correo", "a@mail.example")) > 0);

        Cursor sel = db.genericSelect("mascota", new String[]{"nombre"}, "nombre = ?", new String[]{"Firulais"}, null, null);
        assertTrue(sel.moveToFirst());
        assertEquals("Firulais", sel.getString(0));
        sel.close();

        assertEquals(1, db.update("mascota", valores("nombre", "Boby"), "nombre = ?", new String[]{"Firulais"}));
        assertEquals(1, cuenta(db.genericSelectQql("SELECT * FROM mascota WHERE nombre = 'Boby'")));
        assertEquals(1, db.delete("mascota", "nombre = ?", new String[]{"Boby"}));
        assertEquals(0, cuenta(db.genericSelectQql("SELECT * FROM mascota")));
        db.getDb().close();
    }

    @Test
    public void newVersionRunsTheUpdateScript() {
        // The file is created at version 1, then reopened at version 2 with an ALTER TABLE script.
        // The insert into raza only succeeds if that script ran.
        new AdapterBase(c, "version.db", 1, CREATE, "", null).open(true).getDb().close();
        AdapterBase v2 = new AdapterBase(c, "version.db", 2, CREATE,
                "ALTER TABLE mascota ADD COLUMN raza TEXT", null).open(true);
        assertTrue(v2.insert("mascota", valores("raza", "Pug")) > 0);
        v2.getDb().close();
    }

    @Test
    public void exportWritesDatedCopyAndImportCopiesItBack() {
        AdapterBase db = new AdapterBase(c, "respaldo.db", 1, CREATE, "", null).open(true);
        db.insert("mascota", valores("nombre", "Antes"));
        db.getDb().close();

        String nombre = AdapterBase.exportarBd(c, "respaldo.db");
        // The export name is the database name, an underscore, today's date in dd_MM_yyy, then
        // .db, and the copy lands in the external storage root.
        assertEquals("respaldo.db_" + Utils.getDateNow("dd_MM_yyy") + ".db", nombre);
        File copia = new File(Environment.getExternalStorageDirectory(), nombre);
        assertTrue(copia.exists());

        // This row is added after the export, so it must disappear once the copy is imported back,
        // leaving only the exported row for a count of 1.
        db = new AdapterBase(c, "respaldo.db", 1, CREATE, "", null).open(true);
        db.insert("mascota", valores("nombre", "Despues"));
        db.getDb().close();

        assertTrue(AdapterBase.importarDB(c, "respaldo.db", copia.getPath()));
        // Importing from a file that does not exist returns false.
        assertFalse(AdapterBase.importarDB(c, "respaldo.db", new File(c.getCacheDir(), "no_existe.db").getPath()));
        db = new AdapterBase(c, "respaldo.db", 1, CREATE, "", null).open(true);
        assertEquals(1, cuenta(db.genericSelectQql("SELECT * FROM mascota")));
        db.getDb().close();

        // Exporting a database that does not exist returns the BD_NOT_FOUND marker instead of a
        // file name.
        assertEquals("BD_NOT_FOUND", AdapterBase.exportarBd(c, "no_existe.db"));

        // Deleting the copy and then the external storage directory itself makes the next export
        // fail, and then it returns null.
        assertTrue(copia.delete() && Environment.getExternalStorageDirectory().delete());
        assertNull(AdapterBase.exportarBd(c, "respaldo.db"));
    }
}
