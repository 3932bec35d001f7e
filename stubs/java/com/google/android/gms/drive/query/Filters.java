/*
 * Stand-in for the Drive API's Filters: equality, containment and their conjunction.
 */
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

public class Filters {

    public static Filter eq(final SearchableField field, final String value) {
        return new Filter() {
            @Override
            public boolean matches(Metadata metadata) {
                return value.equals(field.of(metadata));
            }
        };
    }

    public static Filter contains(final SearchableField field, final String value) {
        return new Filter() {
            @Override
            public boolean matches(Metadata metadata) {
                return field.of(metadata) != null && field.of(metadata).contains(value);
            }
        };
    }

    /**
     * With no filters this matches every item; Drive's Filters.and needs at least one filter.
     */
    public static Filter and(final Filter... filters) {
        return new Filter() {
            @Override
            public boolean matches(Metadata metadata) {
                for (Filter filter : filters)
                    if (!filter.matches(metadata))
                        return false;
                return true;
            }
        };
    }
}
