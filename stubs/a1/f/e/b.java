package a1.f.e;

import a1.f.e.e.g.d;

// Stand-in for the survey SDK's main object: L() is the one instance, z() the device identifier
// (null until known), P() the campaign timestamp.
public class b {
    private static final b INSTANCE = new b();

    public String deviceIdentifier;
    public d campaignTimestamp = new d(0L, false);

    public static b L() {
        return INSTANCE;
    }

    public String z() {
        return deviceIdentifier;
    }

    public d P() {
        return campaignTimestamp;
    }
}
