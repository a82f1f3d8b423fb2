package com.torbetra.screen.manager;

public interface ShakeListener {
    /**
     * Called when the shake gesture is detected by the <code>ShakeDetector</code>.
     */
    public void onShake();
}
