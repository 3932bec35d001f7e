/*
 * Stand-in for the Drive API's Metadata: title, MIME type and id of an item.
 */
package com.google.android.gms.drive;

public class Metadata {

    private final String title;
    private final String mimeType;
    private final DriveId driveId;

    Metadata(String title, String mimeType, DriveId driveId) {
        this.title = title;
        this.mimeType = mimeType;
        this.driveId = driveId;
    }

    public String getTitle() {
        return title;
    }

    public String getMimeType() {
        return mimeType;
    }

    public DriveId getDriveId() {
        return driveId;
    }

    public boolean isFolder() {
        return DriveApi.FOLDER_MIME.equals(mimeType);
    }
}
