package com.vellezo.android;

/**
 * Runnable form of the same settings action, for posting it to run later.
 */
class StoragePermissionActivity$2 implements Runnable {
	final StoragePermissionActivity this$0;
	
	StoragePermissionActivity$2(final StoragePermissionActivity this$0) {
		this.this$0 = this$0;
	}
	
	public void run() {
		this.this$0.openStorageSettings();
	}
}
