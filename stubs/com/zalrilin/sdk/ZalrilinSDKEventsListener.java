/*
 * Stand-in for the channel SDK's listener interface: the SDK answers every request through it.
 */
package com.zalrilin.sdk;

import android.content.Intent;

public interface ZalrilinSDKEventsListener {
	void onEventDispatch(int zalrilinSdkAction, Intent backData);
}
