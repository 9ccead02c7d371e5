package org.valvilia.go.activities;

/**
 * Posted 2500 ms after a PIN request SMS is handed off.
 */
class PostDelayRunnable implements Runnable {

	final RegisterSmsActivity activity;
	
	PostDelayRunnable( RegisterSmsActivity activity) {
		this.activity=activity;
	}
	
	// Nothing is done once the delay has passed.
	@Override
	public void run() {
	}

}
