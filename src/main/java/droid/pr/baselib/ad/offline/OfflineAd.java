package droid.pr.baselib.ad.offline;

/**
 * An ad shown offline: display data plus an action run on click.
 */
public interface OfflineAd {
    
    /**
     * open the add action.
     */
    public void open();
    
    public OfflineAdData getData();
    
}
