package cz.lorvalin.volvista;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
