/*
 * Checks AppRegistry and GameLauncher against packages installed in Robolectric's package manager.
 * homeGames loads the registry's list through its callback and keeps only packages under PREFIX,
 * so games installed by other tests do not count. open turns GameLauncher.open's callbacks into a
 * string. Both helpers read their result right after the call returns, so they rely on the
 * callbacks having run by then; otherwise they would return an empty list or null. The test then
 * adds and removes games, opens one, uninstalls it, and requests its removal.
 */
package com.pridezo.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.pridezo.callback.LaunchCallback;
import com.pridezo.launch.GameLauncher;
import com.pridezo.module.main.view.activity.ScreenTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The rules the home tiles rest on (the tiles can't be built: hidden colours): the games, opening and removing one. */
public class AppRegistryTest extends ScreenTest {

    /**
     * Packages outside this prefix are filtered out of homeGames, so each test sees only its own
     * games.
     */
    private static final String PREFIX = "com.example.registry.";

    private static List<String> homeGames() {
        final List<String> names = new ArrayList<>();
        AppRegistry.getInstance().loadGames(new AppRegistry.LoadCallback() {
            @Override
            public void onLoaded(List list) {
                // The callback hands over a raw List, so each element is cast to GameInfo.
                for (Object game : list) {
                    if (((GameInfo) game).packageName.startsWith(PREFIX)) {
                        names.add(((GameInfo) game).packageName);
                    }
                }
            }

            @Override
            public void onLoadFailed() {
                // Throwing here fails the test, because the load runs within the homeGames call.
                throw new AssertionError("load failed");
            }
        });
        return names;
    }

    private static String open(GameInfo game) {
        // A one-element array lets the anonymous callback write a result. null means neither
        // callback ran.
        final String[] outcome = {null};
        GameLauncher.open(game, new LaunchCallback() {
            @Override
            public void onSuccess() {
                outcome[0] = "opened";
            }

            @Override
            public void onFailure() {
                outcome[0] = "failed";
            }
        });
        return outcome[0];
    }

    @Test
    public void homeGamesAreTheAddedInstalledOnesAndOpenByTheirLaunchIntent() {
        install(PREFIX + "a", "Game A", 0);
        install(PREFIX + "b", "Game B", 0);
        install(PREFIX + "system", "System", ApplicationInfo.FLAG_SYSTEM);
        AppRegistry registry = AppRegistry.getInstance();
        // prepare() reads the installed packages into getGames(), keyed by package name. The
        // system-flagged package is left out.
        registry.prepare();
        assertFalse(registry.getGames().containsKey(PREFIX + "system"));
        GameInfo a = registry.getGames().get(PREFIX + "a");
        GameInfo b = registry.getGames().get(PREFIX + "b");
        // Adding a and b and then removing b must leave only a among the home games.
        registry.addGame(a);
        registry.addGame(b);
        registry.removeGame(b);
        assertEquals(Collections.singletonList(PREFIX + "a"), homeGames());

        assertEquals("opened", open(a));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PREFIX + "a", started.getComponent().getPackageName());

        // Once a is uninstalled it drops out of the home list but stays in the saved games, and
        // opening it fails because it has no launch intent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage(PREFIX + "a");
        assertTrue(homeGames().isEmpty());
        assertTrue(registry.getSavedGames().contains(a));
        assertEquals("failed", open(a));
        registry.removeGame(a);

        // Removing an app starts an ACTION_DELETE intent whose data is "package:" plus the package
        // name.
        GameLauncher.removeApp(PREFIX + "a");
        started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, started.getAction());
        assertEquals("package:" + PREFIX + "a", started.getDataString());
    }
}
