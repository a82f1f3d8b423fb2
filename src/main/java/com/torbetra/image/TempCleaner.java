package com.torbetra.image;

import java.io.File;

/**
 * Removes the temp step folder when Pic's auto clean ("isautoclean") is on, and keeps it when off.
 */
final class TempCleaner implements Runnable {

    final Pic pic;

    private final String path;

    TempCleaner(Pic pic, String path) {
        this.pic = pic;
        this.path = path;
    }

    @Override
    public final void run() {
        if (pic.autoClean) {
            Pic.deleteRecursive(new File(path));
        }
    }
}
