package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The volume observer reports the music volume on register and each time it changes. */
@RunWith(RobolectricTestRunner.class)
public class VolumeObserverTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

    @Test
    public void reportsMusicVolumeAndItsChanges() {
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        final List<Float> reported = new ArrayList<>();
        VolumeObserver observer = new VolumeObserver(new Handler(Looper.getMainLooper()), context,
                (volume, maxVolume) -> (float) volume / maxVolume, reported::add);
        observer.register();
        assertEquals(Arrays.asList(3f / max), reported);

        setVolume(AudioManager.STREAM_MUSIC, 6, "volume_music_speaker");
        setVolume(AudioManager.STREAM_RING, 1, "volume_ring_speaker"); // another stream: no report
        setVolume(AudioManager.STREAM_MUSIC, 6, Settings.System.SCREEN_BRIGHTNESS); // music unchanged
        observer.unregister();
        setVolume(AudioManager.STREAM_MUSIC, 9, "volume_music_speaker");
        assertEquals(Arrays.asList(3f / max, 6f / max), reported);
    }

    // As the system does: the new index is stored in a Settings.System row, whose observers hear of it.
    private void setVolume(int stream, int index, String setting) {
        audio.setStreamVolume(stream, index, 0);
        context.getContentResolver().notifyChange(Uri.withAppendedPath(Settings.System.CONTENT_URI, setting), null);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
