/*
 * Callback through which RootShell reports whether su could be started and whether a command write
 * failed.
 */
package com.torbetra.screen.manager;

public interface RootListener {
	public void onRootResult(boolean result);
}
