/*
 * Behaves exactly like LoginActivity, under a separate class name.
 */
package com.pridezo.login.ui;

public class LoginActivityAlias extends LoginActivity {
}
