/*
 * Tells the fruit machine activity that a sound sample has finished loading.
 */
package com.fenneza.traffic.mll.surface.activity;

import android.media.SoundPool;

final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
	final FruitMachineActivity activity;

	SoundLoadListener(FruitMachineActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
		// SoundPool reports status 0 for a successful load. Failed loads are not marked.
		if (status == 0) {
			FruitMachineActivity.markSoundLoaded(activity);
		}
	}
}
