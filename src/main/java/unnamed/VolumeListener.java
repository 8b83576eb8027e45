package unnamed;

/** Receives the volume {@link VolumeObserver} reports: once on register, then on each change. */
public interface VolumeListener {
    void onVolumeChanged(float volume);
}
