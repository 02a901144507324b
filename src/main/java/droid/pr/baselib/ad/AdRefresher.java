/*
 * Contract for views that load or rotate their advertisement on request.
 */
package droid.pr.baselib.ad;

public interface AdRefresher {
    public void refresh();
}
