/*
 * Holds ActionCallback, a no-argument hook that effects call once their action finishes.
 */
package com.zenvito.effect;

public class Callbacks {
	public interface ActionCallback {
		void onDone();
	}
}
