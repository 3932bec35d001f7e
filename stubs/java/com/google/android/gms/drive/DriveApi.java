/*
 * Stand-in for the Drive API of Play services: the root folder, new contents and queries over a
 * folder on disk. Each item is a file or folder named by its title; MIME types are kept beside the
 * tree in drive-mime.properties.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.query.Query;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class DriveApi {

    static final String FOLDER_MIME = "application/vnd.google-apps.folder";

    public interface DriveContentsResult extends Result {
        DriveContents getDriveContents();
    }

    public interface MetadataBufferResult extends Result {
        MetadataBuffer getMetadataBuffer();
    }

    DriveApi() {
    }

    public DriveFolder getRootFolder(GoogleApiClient client) {
        return new DriveFolder(new DriveId(""));
    }

    public PendingResult<DriveContentsResult> newDriveContents(GoogleApiClient client) {
        checkConnected(client);
        DriveContents contents = null;
        Status status;
        try {
            File folder = root(client).getParentFile();
            folder.mkdirs();
            contents = new DriveContents(File.createTempFile("contents", ".tmp", folder));
            status = new Status(CommonStatusCodes.SUCCESS);
        } catch (IOException e) {
            status = new Status(CommonStatusCodes.INTERNAL_ERROR, e.getMessage());
        }
        final DriveContents made = contents;
        final Status done = status;
        return new PendingResult<DriveContentsResult>(new DriveContentsResult() {
            @Override
            public DriveContents getDriveContents() {
                return made;
            }

            @Override
            public Status getStatus() {
                return done;
            }
        });
    }

    /** Every item of the Drive, folders included, that the query's filter matches. */
    public PendingResult<MetadataBufferResult> query(GoogleApiClient client, Query query) {
        checkConnected(client);
        List<Metadata> found = new ArrayList<>();
        collect(client, root(client), query, found);
        return metadataResult(new Status(CommonStatusCodes.SUCCESS), new MetadataBuffer(found));
    }

    private void collect(GoogleApiClient client, File folder, Query query, List<Metadata> found) {
        File[] children = folder.listFiles();
        if (children == null)
            return;
        for (File child : children) {
            Metadata m = metadata(client, child);
            if (query.matches(m))
                found.add(m);
            if (child.isDirectory())
                collect(client, child, query, found);
        }
    }

    static PendingResult<MetadataBufferResult> metadataResult(final Status status, final MetadataBuffer buffer) {
        return new PendingResult<MetadataBufferResult>(new MetadataBufferResult() {
            @Override
            public MetadataBuffer getMetadataBuffer() {
                return buffer;
            }

            @Override
            public Status getStatus() {
                return status;
            }
        });
    }

    static void checkConnected(GoogleApiClient client) {
        if (!client.isConnected())
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
    }

    static File root(GoogleApiClient client) {
        return new File(client.getContext().getFilesDir(), "drive/files");
    }

    static File file(GoogleApiClient client, DriveId id) {
        return new File(root(client), id.path);
    }

    static Metadata metadata(GoogleApiClient client, File file) {
        String path = root(client).toURI().relativize(file.toURI()).getPath().replaceAll("/$", "");
        String mime = file.isDirectory() ? FOLDER_MIME : mimeTypes(client).getProperty(path, "application/octet-stream");
        // The DriveId here is the item's path under drive/files, so moving or renaming an item
        // changes its id, and two items in one folder cannot share a title; real Drive ids are
        // opaque and titles may repeat.
        return new Metadata(file.getName(), mime, new DriveId(path));
    }

    static synchronized void setMimeType(GoogleApiClient client, DriveId id, String mime) throws IOException {
        Properties types = mimeTypes(client);
        types.setProperty(id.path, mime);
        try (OutputStream out = new FileOutputStream(mimeFile(client))) {
            types.store(out, "MIME types of the Drive stand-in's files");
        }
    }

    private static File mimeFile(GoogleApiClient client) {
        return new File(root(client).getParentFile(), "drive-mime.properties");
    }

    private static synchronized Properties mimeTypes(GoogleApiClient client) {
        Properties types = new Properties();
        if (mimeFile(client).isFile()) {
            try (InputStream in = new FileInputStream(mimeFile(client))) {
                types.load(in);
            } catch (IOException ignored) {
            }
        }
        return types;
    }
}
