package unnamed;

/** Turns a stream's volume index and its maximum into the value {@link VolumeObserver} reports. */
public interface VolumeCalculator {
    float calculate(int volume, int maxVolume);
}
