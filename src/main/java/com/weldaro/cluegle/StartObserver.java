/*
 * Callback that StartSwipe invokes on each registered observer after swipe changes.
 */
package com.weldaro.cluegle;

public interface StartObserver {

    public void letterTouched();
	
}
