/*
 * Stand-in for the Drive API's DriveContents: new contents written to a file beside the Drive
 * folder until createFile puts them in place.
 */
package com.google.android.gms.drive;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class DriveContents {

    final File file;
    private OutputStream out;

    DriveContents(File file) {
        this.file = file;
    }

    public OutputStream getOutputStream() {
        if (out == null) {
            try {
                out = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return out;
    }

    void close() throws IOException {
        if (out != null)
            out.close();
    }
}
