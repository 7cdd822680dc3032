/*
 * Three callbacks, with no arguments, for a native ad adapter's outcome.
 */
package com.jalreza.nativead.mediationadapter;

/**
 * ネイティブ広告アダプタの結果通知
 */
public interface AdapterListener {
    void onClicked();

    void onFailed();

    void onReceived();
}
