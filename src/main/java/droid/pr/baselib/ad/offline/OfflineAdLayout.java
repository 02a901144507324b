/*
 * Shows one locally defined ad at a time for another app package: an app icon, a download icon and
 * a title inflated from the offlinead layout. loadAds builds the list from three parallel string
 * arrays of titles, icon names and package ids, and skips this app's own package. Each entry opens
 * a view Intent whose URI is a base URL plus the package id. showNextAd picks a random entry and
 * binds its data to the views, and a click on the content opens the current ad. loadAds must run
 * before showNextAd, which needs a non-empty list.
 */
package droid.pr.baselib.ad.offline;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import droid.pr.baselib.util.ResourceLookup;
import droid.pr.emergencytoolsfree.R;

import java.util.LinkedList;
import java.util.Random;

public class OfflineAdLayout extends LinearLayout implements View.OnClickListener {

    private final String tag = this.getClass().getSimpleName();
    
    private Context context;
    private AdList ads;
    private Random random;
    private LayoutInflater inflater;
    private LinearLayout contentView;
    private ImageView appIcon;
    private ImageView downloadIcon;
    private TextView textView;
    private OfflineAd currentAd;
    
    /**
     * @see android.view.View#View(Context, AttributeSet)
     * @param context the {@link Context} For this view
     * @param attrs the {@link AttributeSet} for this  view
     */
    public OfflineAdLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * @see android.view.View#View(Context)
     * @param context the {@link Context} For this view
     */
    public OfflineAdLayout(final Context context) {
        super(context);
        init(context);
    }

    /**
     * Both constructors share this setup. The inflated content view is the click target, so taps
     * on this layout outside it are not handled.
     */
    private void init(final Context context) {
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = (LinearLayout) inflater.inflate(R.layout.offlinead, null);
        addView(contentView);
        appIcon = (ImageView) contentView.findViewById(R.id.offlinead_appicon);
        downloadIcon = (ImageView) contentView.findViewById(R.id.offlinead_download);
        textView = (TextView) contentView.findViewById(R.id.offlinead_text);
        ads = new AdList();
        contentView.setOnClickListener(this);
    }

    public final void showNextAd() {
        if (random == null) {
            random = new Random();
        }
        // Random.nextInt throws IllegalArgumentException when the list is empty, so at least one
        // ad must be loaded first.
        final int nextAdPos = random.nextInt(ads.size());
        OfflineAd nextAd = ads.get(nextAdPos);
        // A repeat of the current ad is redrawn only once, so the same ad can still show twice in
        // a row; with a single ad it always does.
        if (nextAd.equals(this.currentAd)) {
            nextAd = ads.get(random.nextInt(ads.size()));
        }
        currentAd = nextAd;
        final OfflineAdData data = currentAd.getData();
        if (data.getIcon() != null) {
            appIcon.setVisibility(VISIBLE);
            appIcon.setImageDrawable(data.getIcon());    
        } else {
            downloadIcon.setVisibility(GONE);
        }
        if (data.getDownloadIcon() != null) {
            downloadIcon.setVisibility(VISIBLE);
            downloadIcon.setImageDrawable(data.getDownloadIcon());
        } else {
            downloadIcon.setVisibility(GONE);
        }
        textView.setText(data.getText());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(final View v) {
        // Nothing opens before the first showNextAd sets currentAd.
        if (currentAd != null) {
            currentAd.open();
        }
    }
    
    public final void loadAds() {
        final Resources r = context.getResources();
        final String[] titles = r.getStringArray(R.array.app_titles);
        final String[] icons = r.getStringArray(R.array.app_icons);
        final String[] ids = r.getStringArray(R.array.app_packages);
        // The package name is lowercased before the comparison, so this app's entry in
        // app_packages is skipped only if it is written in lowercase.
        final String thisId = context.getPackageName().toLowerCase();
        if (titles.length == icons.length || titles.length == ids.length) {
            for (int i = 0; i < titles.length; i++) {
                if (!thisId.equals(ids[i])) {
                    Log.d(tag, "Loading offlineAd: " + ids[i]);
                    // ResourceLookup turns the icon name into a drawable id. The Intent URI is
                    // app_base_url followed directly by the package id, so the base URL must end
                    // with any separator it needs.
                    final OfflineAdData data = new OfflineAdData(context, 
                            ResourceLookup.getDrawableId(context, icons[i]), titles[i]);
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                            context.getString(R.string.app_base_url) + ids[i]));
                    final OfflineIntentAd ad = new OfflineIntentAd(context, intent, data);
                    ads.add(ad);
                }
            }
        } else {
            Log.e(tag, "Unable to load default actions.");
        }
    }
    
    public final static class AdList extends LinkedList<OfflineAd> {
    }
}
