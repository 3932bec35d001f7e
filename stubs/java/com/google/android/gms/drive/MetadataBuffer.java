/*
 * Stand-in for the Drive API's MetadataBuffer: the items a listing or query found.
 */
package com.google.android.gms.drive;

import java.util.Iterator;
import java.util.List;

public class MetadataBuffer implements Iterable<Metadata> {

    private final List<Metadata> items;

    MetadataBuffer(List<Metadata> items) {
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    /** The items stay in memory here, so there is nothing to give back. */
    public void release() {
    }

    @Override
    public Iterator<Metadata> iterator() {
        return items.iterator();
    }
}
