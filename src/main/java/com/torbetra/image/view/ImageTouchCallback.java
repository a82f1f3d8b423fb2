/*
 * Declares an interface with no methods, so implementing it adds no behaviour.
 */
package com.torbetra.image.view;

public interface ImageTouchCallback {
}
