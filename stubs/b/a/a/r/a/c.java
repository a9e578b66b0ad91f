package b.a.a.r.a;

/** Stand-in for libGDX's Android application configuration; the host stand-in keeps but does not read it. */
public class c {
    public boolean n, s, h, j, i, k;
}
