/*
 * Tests the float menu opened from the small point, both logged in and logged out. Logged in, it
 * checks the balance text against the cached user money and reads each tab's script ids through
 * scriptsOf, switching the ViewPager to pages 2 and 1. The recommend tab fills only after a
 * GameClickEvent for an installed game is posted on the greenrobot EventBus. Logged out, the
 * balance and charge are hidden, the mine tab asks to log in, and the help and setting icons open
 * windows that lead back to the menu.
 */
package com.pridezo.module.float_view.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.pridezo.R;
import com.pridezo.account.Preferences;
import com.pridezo.adapter3.BaseRecyclerAdapter;
import com.pridezo.floatview.LocalFloatViewManager;
import com.pridezo.game.AppRegistry;
import com.pridezo.game.GameInfo;
import com.pridezo.gameselect.GameClickEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.util.Arrays;

/** The float menu: balance and charge, its three tabs, help, settings and charge pages. */
public class MenuViewTest extends FloatTestSupport {

    @Test
    public void theMenuShowsTheBalanceAndFillsItsTabs() throws Exception {
        logIn();
        MenuView menu = openMenu(showPoint());
        assertEquals(View.VISIBLE, menu.mTextRemainMoney.getVisibility());
        // The balance is formatted from the money in the cached user info.
        assertEquals(host.getString(R.string.float_menu_remain_money, Preferences.getInstance().getUserInfo().money),
                menu.mTextRemainMoney.getText().toString());
        assertEquals(View.VISIBLE, menu.mTextCharge.getVisibility());

        // The order is the one the list shows.
        assertEquals("mine: the user's scripts", Arrays.asList(101, 201), scriptsOf(menu.mineTab));
        // Passing false switches the page without scrolling, so the tool tab is current at once.
        menu.mViewPager.setCurrentItem(2, false);
        assertTrue("tool: the recommended scripts", scriptsOf(menu.toolTab).contains(101));

        menu.mViewPager.setCurrentItem(1, false);
        // Before a game is chosen, the recommend tab shows the no-script text.
        waitFor(() -> hasText(menu.recommendTab, host.getString(R.string.script_no_script_for_game)));
        assertTrue("the app itself is no game with scripts", hasText(menu.recommendTab, host.getString(R.string.script_no_script_for_game)));
        installGame(GAME, "Star Tower");
        // After prepare, the registry's games map holds the installed package.
        AppRegistry.getInstance().prepare();
        GameInfo game = AppRegistry.getInstance().getGames().get(GAME);
        // what a tile of the game chooser posts when tapped
        EventBus.getDefault().post(new GameClickEvent().setGame(game));
        assertEquals("recommend: the chosen game's scripts", Arrays.asList(101, 102, 103), scriptsOf(menu.recommendTab));

        // Charge opens the window with tag 100003, the same tag the help icon opens below.
        click(menu.mTextCharge);
        waitFor(() -> top().getFloatViewTag() == 100003);
    }

    @Test
    public void loggedOutTheMenuHidesTheBalanceAndOpensHelpAndSettings() throws Exception {
        MenuView menu = openMenu(showPoint());
        assertEquals(View.GONE, menu.mTextRemainMoney.getVisibility());
        assertEquals(View.GONE, menu.mTextCharge.getVisibility());
        waitFor(() -> hasText(menu.mineTab, host.getString(R.string.login_right_now)));
        assertTrue("mine asks to log in", hasText(menu.mineTab, host.getString(R.string.login_right_now)));
        // The list is there but holds no items.
        assertEquals(0, ((BaseRecyclerAdapter) listOf(menu.mineTab).getAdapter()).getItems().size());

        click(menu.mIconQuestion);
        waitFor(() -> top().getFloatViewTag() == 100003);
        LocalFloatViewManager.getInstance().goBack();
        waitFor(() -> top() == menu);

        click(menu.mIconSetting);
        waitFor(() -> top() instanceof FloatSettingView);
        FloatSettingView settings = (FloatSettingView) top();
        // Each click flips the switch icon; click idles the looper, so the icon is updated when it
        // returns.
        assertEquals(R.drawable.icon_switch_off, iconOf(settings.mImageOneKeyStopScript));
        click(settings.mImageOneKeyStopScript);
        assertEquals(R.drawable.icon_switch_on, iconOf(settings.mImageOneKeyStopScript));
        click(settings.mImageOneKeyStopScript);
        assertEquals(R.drawable.icon_switch_off, iconOf(settings.mImageOneKeyStopScript));
        click(settings.mImageShowControlByVolume);
        assertEquals(R.drawable.icon_switch_on, iconOf(settings.mImageShowControlByVolume));

        settings.onBackClick();
        // Back from the settings returns to the menu.
        waitFor(() -> top() == menu);
    }
}
