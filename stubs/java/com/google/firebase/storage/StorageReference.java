/*
 * Stand-in for Firebase Storage's StorageReference: a file under the bucket's folder.
 */
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.StandInData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

public class StorageReference {

    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String childPath) {
        StringBuilder full = new StringBuilder(path);
        for (String part : childPath.split("/"))
            if (!part.isEmpty())
                full.append('/').append(part);
        return new StorageReference(storage, full.toString());
    }

    public String getPath() {
        return path.isEmpty() ? "/" : path;
    }

    private File file() {
        return new File(storage.root, path);
    }

    /** The file's address; fails when nothing is stored there. */
    public Task<Uri> getDownloadUrl() {
        if (!file().isFile())
            return Tasks.forException(new IOException("Object does not exist at location."));
        // The address is a file Uri of the local copy, not the https link with a token that
        // Firebase returns.
        return Tasks.forResult(Uri.fromFile(file()));
    }

    /**
     * The copy finishes before this returns, and the task comes back already complete. Firebase
     * uploads in the background.
     */
    public UploadTask putFile(Uri uri) {
        File target = file();
        try (InputStream in = StandInData.app().getContentResolver().openInputStream(uri)) {
            File folder = target.getParentFile();
            if (!folder.isDirectory() && !folder.mkdirs())
                throw new IOException("Cannot create " + folder);
            try (OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; )
                    out.write(buffer, 0, n);
            }
            return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot()));
        } catch (Exception e) {
            return new UploadTask(Tasks.<UploadTask.TaskSnapshot>forException(e));
        }
    }

    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        File source = file();
        if (!source.isFile())
            return Tasks.forException(new IOException("Object does not exist at location."));
        if (source.length() > maxDownloadSizeBytes)
            return Tasks.forException(new IOException("the maximum allowed buffer size was exceeded."));
        try {
            return Tasks.forResult(Files.readAllBytes(source.toPath()));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }
}
