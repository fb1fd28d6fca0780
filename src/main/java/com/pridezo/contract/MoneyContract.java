/*
 * The view sets the balance amount and the choose-zone visibility (an int visibility value), and
 * shows or hides the remaining balance and the charge link. The presenter attaches, detaches and
 * handles the menu's clicks and dismissal, with method names unlike their buttons.
 */
package com.pridezo.contract;

/**
 * The float menu (MenuView) and its presenter (MoneyPresenter): the balance, the charge link and
 * the "choose zone" button, which the recommend tab's presenter also shows and hides.
 */
public interface MoneyContract {

    interface MoneyView {
        void setChooseZoneVisibility(int visibility);

        void setMoney(int money);

        void showRemainMoney();

        void hideRemainMoney();

        void showCharge();

        void hideCharge();
    }

    interface PresenterInterface {
        void onAttach();

        void onDetach();

        /** The help icon. */
        void onStartClicked();

        /** The settings icon. */
        void onStopClicked();

        /** The charge link. */
        void onRecordClicked();

        void onDismissed();
    }
}
