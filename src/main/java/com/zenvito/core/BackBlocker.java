/*
 * Marker interface with no members; BaseActivity.onKeyDown checks for it with instanceof.
 */
package com.zenvito.core;

public interface BackBlocker {
}
