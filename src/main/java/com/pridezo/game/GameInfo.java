/*
 * Holds one game as plain public fields that callers set directly. AppRegistry saves only
 * packageName, name, removed and gameId; sourceDir, icon and detail exist only in memory.
 */
package com.pridezo.game;

import android.graphics.drawable.Drawable;

import com.pridezo.proto.AppInfoProto;

/**
 * A game (an installed app) as the home list and the game pickers show it. {@link AppRegistry}
 * keeps one instance per package and saves the user's choices ({@code removed}) across runs.
 */
public class GameInfo {
    public String packageName;
    public String name;
    /** APK path of the installed package. */
    public String sourceDir;
    /** Icon set by the list that shows the game (see {@code AppIconCache}). */
    public Drawable icon;
    /** True when the user has taken the game off the home list. */
    public boolean removed;
    /** The backend's id of this game, "" while unknown. */
    public String gameId = "";
    /** The backend's description of this game (number of scripts ...), empty while unknown. */
    public AppInfoProto.AppInfo detail = AppInfoProto.AppInfo.getDefaultInstance();

    /**
     * Returns the field as is: null until a list sets it.
     */
    public Drawable getIcon() {
        return icon;
    }
}
