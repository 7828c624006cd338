package com.RennoVio.Countdown.Fallout76;

/**
 * Implemented by the screen that owns the clock; called from the clock's tick.
 */
public interface AdCaller {
    /**
     * This callback will be used to place an ad in clock
     */
    void callAd();
}
