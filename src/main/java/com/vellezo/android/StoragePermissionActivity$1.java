package com.vellezo.android;

import android.view.View;

/**
 * Click listener that sends the user to the storage settings of the enclosing activity.
 */
class StoragePermissionActivity$1 implements View.OnClickListener {
	final StoragePermissionActivity this$0;
	
	StoragePermissionActivity$1(final StoragePermissionActivity this$0) {
		this.this$0 = this$0;
	}
	
	@Override
	public void onClick(final View view) {
		this.this$0.openStorageSettings();
	}
}
