// Stand-in for the ActionItem of the "QuickAction" popup widget (ui.widget.quickaction), which no
// package registry serves: one row of a QuickAction popup, written from the calls the app makes.
package ui.widget.quickaction;

import android.graphics.drawable.Drawable;

public class ActionItem {

    String title;
    Drawable icon;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
