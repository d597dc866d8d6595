/*
 * Single-method callback, taking no arguments, for reporting a detected whistle.
 */
package com.syrezo.whistle_phone_finder;

public interface OnSignalsDetectedListener {
    void onWhistleDetected();
}
