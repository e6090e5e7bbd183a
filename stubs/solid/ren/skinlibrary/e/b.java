// Stand-in for the ThemeSkinning library's skin manager (solid.ren.skinlibrary, kept under the
// obfuscated name e.b that MainActivity calls). The app ships one skin only: the default theme.
package solid.ren.skinlibrary.e;

public class b {

    private static b instance;

    public static synchronized b getInstance() {
        if (instance == null) {
            instance = new b();
        }
        return instance;
    }

    /**
     * Only the default theme exists, so it is always in use and nothing has to be switched back.
     */
    public void restoreDefaultTheme() {
    }
}
