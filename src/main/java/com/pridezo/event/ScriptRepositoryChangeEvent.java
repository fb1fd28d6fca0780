package com.pridezo.event;

/**
 * Posted when the user's script repository (added, removed or bought scripts) has changed, so
 * the lists showing scripts reload.
 */
public class ScriptRepositoryChangeEvent {
}
