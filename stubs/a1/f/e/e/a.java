package a1.f.e.e;

// Stand-in for the survey SDK's request delegate (the requests only hand it on).
public interface a {
}
