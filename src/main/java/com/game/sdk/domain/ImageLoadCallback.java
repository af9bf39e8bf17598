/*
 * Callbacks for an image load: one signals that loading has begun, the other delivers the
 * resulting Bitmap.
 */
package com.game.sdk.domain;

import android.graphics.Bitmap;

public interface ImageLoadCallback {
	void loadStart();
	void loadFinish(Bitmap bitmap);
}
