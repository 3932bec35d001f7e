/*
 * Stand-in for the Drive API's DriveFolder: a folder of the Drive folder on disk.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The folder is made on disk before the result is returned, and a title that is already taken
 * makes mkdirs fail here, while Drive allows two folders with one title.
 */
public class DriveFolder extends DriveResource {

    public interface DriveFolderResult extends Result {
        DriveFolder getDriveFolder();
    }

    public interface DriveFileResult extends Result {
        DriveFile getDriveFile();
    }

    DriveFolder(DriveId id) {
        super(id);
    }

    public PendingResult<DriveFolderResult> createFolder(GoogleApiClient client, MetadataChangeSet changes) {
        DriveApi.checkConnected(client);
        File folder = new File(DriveApi.file(client, id), changes.title);
        final DriveFolder made = new DriveFolder(child(changes.title));
        final Status status = folder.mkdirs() ? new Status(CommonStatusCodes.SUCCESS)
                : new Status(CommonStatusCodes.INTERNAL_ERROR, "Cannot create folder " + changes.title);
        return new PendingResult<DriveFolderResult>(new DriveFolderResult() {
            @Override
            public DriveFolder getDriveFolder() {
                return status.isSuccess() ? made : null;
            }

            @Override
            public Status getStatus() {
                return status;
            }
        });
    }

    public PendingResult<DriveFileResult> createFile(GoogleApiClient client, MetadataChangeSet changes, DriveContents contents) {
        DriveApi.checkConnected(client);
        final DriveFile made = new DriveFile(child(changes.title));
        Status status;
        try {
            contents.close();
            File target = DriveApi.file(client, made.id);
            // A title that is already taken fails here as well, while Drive allows files with
            // duplicate titles.
            if (target.exists() || !DriveApi.file(client, id).isDirectory() || !contents.file.renameTo(target))
                throw new IOException("Cannot create file " + changes.title);
            DriveApi.setMimeType(client, made.id, changes.mimeType);
            status = new Status(CommonStatusCodes.SUCCESS);
        } catch (IOException e) {
            status = new Status(CommonStatusCodes.INTERNAL_ERROR, e.getMessage());
        }
        final Status done = status;
        return new PendingResult<DriveFileResult>(new DriveFileResult() {
            @Override
            public DriveFile getDriveFile() {
                return done.isSuccess() ? made : null;
            }

            @Override
            public Status getStatus() {
                return done;
            }
        });
    }

    /** The folder's direct children. */
    public PendingResult<DriveApi.MetadataBufferResult> listChildren(GoogleApiClient client) {
        DriveApi.checkConnected(client);
        File[] children = DriveApi.file(client, id).listFiles();
        if (children == null)
            return DriveApi.metadataResult(new Status(CommonStatusCodes.INTERNAL_ERROR, "No folder " + id.path), null);
        List<Metadata> list = new ArrayList<>();
        for (File child : children)
            list.add(DriveApi.metadata(client, child));
        return DriveApi.metadataResult(new Status(CommonStatusCodes.SUCCESS), new MetadataBuffer(list));
    }

    private DriveId child(String title) {
        return new DriveId(id.path.isEmpty() ? title : id.path + "/" + title);
    }
}
