/*
 * Stand-in for Play services' LocationSettingsRequest: the location requests to check.
 */
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

public class LocationSettingsRequest {

    private final List<LocationRequest> requests;

    private LocationSettingsRequest(List<LocationRequest> requests) {
        this.requests = requests;
    }

    boolean needsGps() {
        for (LocationRequest request : requests)
            if (request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY)
                return true;
        return false;
    }

    public static final class Builder {
        private final List<LocationRequest> requests = new ArrayList<>();

        public Builder addLocationRequest(LocationRequest request) {
            requests.add(request);
            return this;
        }

        /**
         * The flag is ignored here; in Play services it makes the dialog always show, without a
         * Never option.
         */
        public Builder setAlwaysShow(boolean show) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest(new ArrayList<>(requests));
        }
    }
}
