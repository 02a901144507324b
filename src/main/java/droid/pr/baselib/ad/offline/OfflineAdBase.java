package droid.pr.baselib.ad.offline;

/**
 * Helper class for {@link OfflineAd}s.
 */
public abstract class OfflineAdBase implements OfflineAd {

    /**
     * The data is fixed at construction; subclasses only supply open().
     */
    private final OfflineAdData data;
    
    public OfflineAdBase(final OfflineAdData data) {
        this.data = data;
    }
    
    /**
     * @return the data
     */
    @Override
    public final OfflineAdData getData() {
        return data;
    }
}
