/*
 * Stores each orientation reading from the sensor listener, then notifies the optional callback,
 * which reads the value through getOrientation.
 */
package com.norlatra.video.ui.helper;

import android.content.Context;
import android.view.OrientationEventListener;

public class OrientationWatcher extends OrientationEventListener {

	public interface OrientationCallback {
		public void onChanged();
	}
	
	private OrientationCallback callback;
	
	public void setOrientationCallback(OrientationCallback cb) {
		callback = cb;
	}
	
	public OrientationWatcher(Context context) {
		super(context);
	}

	/**
	 * Latest angle passed to onOrientationChanged; 0 before the first reading.
	 */
	int orientation;
	
	@Override
	public void onOrientationChanged(int orientation) {
		this.orientation = orientation;
		if (callback != null) {
			callback.onChanged();
		}
	}

	public int getOrientation() {
		return orientation;
	}
}
