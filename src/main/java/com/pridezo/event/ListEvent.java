package com.pridezo.event;

/**
 * The type List event.
 */
public class ListEvent {
}
