/*
 * Contract between the login screen and its presenter: the presenter shows and hides loading and
 * ends the login through View2.
 */
package com.pridezo.login.contract;

public interface LoginContract {

    interface View2 {

        void finishLogin();

        void showLoading();

        void hideLoading();
    }


    interface Presenter {

        void login(String account, String password);
    }
}
