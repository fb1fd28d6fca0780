/*
 * Event carrying the clicked game; setGame returns the event for chaining.
 */
package com.pridezo.gameselect;

import com.pridezo.game.GameInfo;

public class GameClickEvent {
    public GameInfo game;

    public GameClickEvent setGame(GameInfo game) {
        this.game = game;
        return this;
    }
}
