/*
 * Watches system settings and reports the music stream volume, converted by a VolumeCalculator, to
 * a VolumeListener whenever the converted value differs from the last one. register reads and
 * reports the current value once before subscribing. onChange rereads the volume and dispatches
 * only on a change, and unregister stops observation.
 */
package unnamed;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;

public final class VolumeObserver extends ContentObserver {
    public final AudioManager audioManager;
    public final Context context;
    public final VolumeCalculator volumeCalculator;
    public final VolumeListener volumeCallback;
    /**
     * Last dispatched value; it starts at 0 until register replaces it with the first reading.
     */
    public float currentVolume = 0.0f;

    public VolumeObserver(final Handler handler, final Context context, final VolumeCalculator volumeCalculator, final VolumeListener volumeCallback) {
        super(handler);
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.volumeCalculator = volumeCalculator;
        this.volumeCallback = volumeCallback;
    }

    @Override
    public void onChange(final boolean selfChange) {
        // Any change under the settings URI lands here, so the comparison below drops
        // notifications that leave the volume unchanged.
        super.onChange(selfChange);

        final float newVolume = readVolume();

        // Exact float comparison: e.g. going from 0.5 to 0.5 dispatches nothing, while any
        // different value is stored and reported.
        if (!isChanged(newVolume)) {
            return;
        }

        currentVolume = newVolume;

        dispatchVolume();
    }

    public void register() {
        currentVolume = readVolume();

        dispatchVolume();

        // The true flag includes descendant URIs, so changes anywhere below the system settings
        // URI reach onChange.
        context.getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI,
                true,
                this);
    }

    public final boolean isChanged(final float newVolume) {
        return newVolume != currentVolume;
    }

    public void unregister() {
        context.getContentResolver().unregisterContentObserver(this);
    }

    public final float readVolume() {
        final int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        final int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // The raw level and the stream maximum go to the calculator, e.g. 7 and 15; the scale of
        // the result depends on the calculator.
        return volumeCalculator.calculate(volume, maxVolume);
    }

    public final void dispatchVolume() {
        volumeCallback.onVolumeChanged(currentVolume);
    }
}
