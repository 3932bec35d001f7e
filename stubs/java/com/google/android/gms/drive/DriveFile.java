/*
 * Stand-in for the Drive API's DriveFile: a file of the Drive folder.
 */
package com.google.android.gms.drive;

public class DriveFile extends DriveResource {

    DriveFile(DriveId id) {
        super(id);
    }
}
