package a1.f.e.d;

import java.util.Map;

// Stand-in for the survey SDK's event: d() is the map that an events request sends.
public class b {
    private final Map<String, Object> map;

    public b(Map<String, Object> map) {
        this.map = map;
    }

    public Map<String, Object> d() {
        return map;
    }
}
