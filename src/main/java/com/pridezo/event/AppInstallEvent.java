package com.pridezo.event;

/**
 * Posted by {@link com.pridezo.game.AppRegistry} when an app has been installed or removed.
 */
public class AppInstallEvent {
}
