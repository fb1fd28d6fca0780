package com.pridezo.event;

/**
 * The type List refresh event.
 */
public class ListRefreshEvent {
}
