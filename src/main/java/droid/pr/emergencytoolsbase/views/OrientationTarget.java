package droid.pr.emergencytoolsbase.views;

import android.view.View;

/**
 * Implemented by the compass views that take orientation updates. asView gives back the View to
 * place in a layout.
 */
public interface OrientationTarget {
    /**
     * Change the orientation of the view. 
     * @param orientation If null no changes will occur. 
     */
    void setOrientation(float[] orientation);
    
    View asView();
}
