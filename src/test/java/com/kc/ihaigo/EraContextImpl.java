/*
 * Robolectric shadow of the platform context that checks a service intent only when the running
 * application targets LOLLIPOP (SDK 21) or later; otherwise the intent passes unchecked.
 */
package com.kc.ihaigo;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/** The platform refuses implicit service intents only from targetSdk 21 on; Robolectric always does. */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class EraContextImpl extends ShadowContextImpl {

	@Override
	protected void validateServiceIntent(Intent service) {
		// The target SDK is read from the test application on each call, so the manifest used by a
		// test alone decides which branch runs.
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
			super.validateServiceIntent(service);
		}
	}
}
