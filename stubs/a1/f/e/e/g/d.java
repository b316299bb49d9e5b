package a1.f.e.e.g;

// Stand-in for the survey SDK's campaign timestamp: when a campaign was seen (0 = never) and
// whether that has expired.
public class d {
    private final long time;
    private final boolean expired;

    public d(long time, boolean expired) {
        this.time = time;
        this.expired = expired;
    }

    public boolean f() {
        return expired;
    }

    public long c() {
        return time;
    }
}
