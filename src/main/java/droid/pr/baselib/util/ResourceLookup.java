package droid.pr.baselib.util;

import android.content.Context;

import junit.framework.Assert;

public final class ResourceLookup {

    /**
     * Gets the resource id for the resource name.
     * @param context The associated Context.
     * @param name Resource name.
     * @return Resource id.
     */
    public static int getDrawableId(final Context context, final String name) {
        Assert.assertNotNull(context);
        Assert.assertNotNull(name);
        // Returns 0 when no drawable has that name. The name is the bare entry, e.g. "icon",
        // without type or extension.
        return context.getResources().getIdentifier(
                         name, "drawable", context.getPackageName());
    }
}
