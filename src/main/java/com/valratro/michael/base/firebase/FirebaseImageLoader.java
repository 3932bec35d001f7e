/*
 * Lets Glide read images from a Firebase Storage reference. For each request it returns a fetcher
 * that downloads the whole object as bytes, blocks until the download ends, and wraps the bytes in
 * a stream for Glide to decode.
 */
package com.valratro.michael.base.firebase;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.storage.StorageReference;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Carga con Glide una imagen de Firebase Storage: Glide.with(c).using(new FirebaseImageLoader()).load(ref)
 */
public class FirebaseImageLoader implements StreamModelLoader<StorageReference> {

    @Override
    public DataFetcher<InputStream> getResourceFetcher(final StorageReference ref, int width, int height) {
        return new DataFetcher<InputStream>() {
            @Override
            public InputStream loadData(Priority priority) throws Exception {
                // Glide lo llama fuera del hilo principal, donde se puede esperar la descarga
                return new ByteArrayInputStream(Tasks.await(ref.getBytes(Long.MAX_VALUE)));
            }

            @Override
            public void cleanup() {
            }

            @Override
            public String getId() {
                // The storage path is the cache key, so the same reference maps to the same cached
                // image unless the caller adds a signature.
                return ref.getPath();
            }

            @Override
            public void cancel() {
            }
        };
    }
}
