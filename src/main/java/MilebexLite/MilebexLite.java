package MilebexLite;

/**
 * The Lite edition of the program. Its package roots the Lite edition's own user preference
 * tree (Preferences.userNodeForPackage(MilebexLite.class)), which HOBOware uses in place of the
 * full edition's tree when the licence key is a Lite key, so each edition keeps separate
 * settings.
 */
public final class MilebexLite {

    /**
     * Private because the class is used only for its package, so it is never instantiated.
     */
    private MilebexLite() {
    }
}
