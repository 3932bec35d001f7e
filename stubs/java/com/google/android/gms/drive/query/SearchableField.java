/*
 * Stand-in for the Drive API's SearchableField: the metadata fields that queries read.
 */
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

public abstract class SearchableField {

    public static final SearchableField TITLE = new SearchableField() {
        @Override
        String of(Metadata metadata) {
            return metadata.getTitle();
        }
    };

    public static final SearchableField MIME_TYPE = new SearchableField() {
        @Override
        String of(Metadata metadata) {
            return metadata.getMimeType();
        }
    };

    abstract String of(Metadata metadata);
}
