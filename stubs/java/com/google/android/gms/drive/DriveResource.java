/*
 * Stand-in for the Drive API's DriveResource: a file or folder that can be trashed (moved out of
 * the tree into drive/trash) or deleted for good.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.File;

public abstract class DriveResource {

    final DriveId id;

    DriveResource(DriveId id) {
        this.id = id;
    }

    public DriveId getDriveId() {
        return id;
    }

    /**
     * This stub has no untrash to bring an item back, unlike Drive's DriveResource.
     */
    public PendingResult<Status> trash(GoogleApiClient client) {
        DriveApi.checkConnected(client);
        File item = DriveApi.file(client, id);
        File trash = new File(DriveApi.root(client).getParentFile(), "trash/" + System.nanoTime() + "-" + item.getName());
        trash.getParentFile().mkdirs();
        return new PendingResult<>(item.exists() && item.renameTo(trash) ? new Status(CommonStatusCodes.SUCCESS)
                : new Status(CommonStatusCodes.INTERNAL_ERROR, "Cannot trash " + id.path));
    }

    public PendingResult<Status> delete(GoogleApiClient client) {
        DriveApi.checkConnected(client);
        File item = DriveApi.file(client, id);
        return new PendingResult<>(item.exists() && deleteTree(item) ? new Status(CommonStatusCodes.SUCCESS)
                : new Status(CommonStatusCodes.INTERNAL_ERROR, "Cannot delete " + id.path));
    }

    private static boolean deleteTree(File item) {
        File[] children = item.listFiles();
        if (children != null)
            for (File child : children)
                deleteTree(child);
        return item.delete();
    }
}
