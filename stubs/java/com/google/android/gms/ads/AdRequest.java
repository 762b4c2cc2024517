/* Stand-in for Google Play services ads (ad service, not available here): a request for an ad. */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "EMULATOR";

    private final List<String> mTestDevices;

    private AdRequest(Builder pBuilder) {
        mTestDevices = Collections.unmodifiableList(new ArrayList<String>(pBuilder.mTestDevices));
    }

    public static final class Builder {
        private final List<String> mTestDevices = new ArrayList<String>();

        public Builder addTestDevice(String pDeviceId) {
            mTestDevices.add(pDeviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
