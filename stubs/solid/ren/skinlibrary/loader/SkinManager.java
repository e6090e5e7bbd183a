// Stand-in for the ThemeSkinning library's SkinManager, which MainActivity calls. The app ships one
// skin only: the default theme.
package solid.ren.skinlibrary.loader;

public class SkinManager {

    private static SkinManager instance;

    public static synchronized SkinManager getInstance() {
        if (instance == null) {
            instance = new SkinManager();
        }
        return instance;
    }

    /**
     * Only the default theme exists, so it is always in use and nothing has to be switched back.
     */
    public void restoreDefaultTheme() {
    }
}
