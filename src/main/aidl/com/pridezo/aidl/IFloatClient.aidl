package com.pridezo.aidl;

// The float process's client: the in-game float windows.
interface IFloatClient {
    void onVolumeChange(boolean isVolumeUp);

    void shrinkView();
}
