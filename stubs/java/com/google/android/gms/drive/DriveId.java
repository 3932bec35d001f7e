/*
 * Stand-in for the Drive API's DriveId: the item's path under the Drive folder, encoded as
 * "DriveId:" and the path in URL-safe Base64.
 */
package com.google.android.gms.drive;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class DriveId {

    private static final String PREFIX = "DriveId:";
    final String path;

    DriveId(String path) {
        this.path = path;
    }

    public String encodeToString() {
        return PREFIX + Base64.encodeToString(path.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    public static DriveId decodeFromString(String encoded) {
        if (encoded == null || !encoded.startsWith(PREFIX))
            throw new IllegalArgumentException("Invalid DriveId: " + encoded);
        return new DriveId(new String(Base64.decode(encoded.substring(PREFIX.length()), Base64.URL_SAFE), StandardCharsets.UTF_8));
    }

    public DriveFolder asDriveFolder() {
        return new DriveFolder(this);
    }

    public DriveFile asDriveFile() {
        return new DriveFile(this);
    }
}
