/*
 * Shows a country information page in a WebView, with the URL taken from the "CountryInfoUrl"
 * Intent extra. JavaScript is on, but scripts may not open windows on their own, and
 * CountryInfoWebViewClient loads every followed link in the same view. The back key walks the
 * view's history before leaving the screen. The action bar links home, and the ad view is
 * refreshed once on creation.
 */
package droid.pr.emergencytoolsbase.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.markupartist.android.widget.ActionBar;

import droid.pr.baselib.ad.AdRefresher;
import droid.pr.emergencytoolsbase.EmergencyToolsApplication;
import droid.pr.emergencytoolsfree.R;

import junit.framework.Assert;

public class WebCountryInfoActivity extends Activity {

	private WebView webView;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.web_country_info);

		// create the web view
		webView = (WebView) this.findViewById(R.id.webview_country_info);

		webView.setWebViewClient(new CountryInfoWebViewClient());

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(false);
		settings.setPluginsEnabled(true);

		webView.setWebChromeClient(new WebChromeClient());

		final Bundle extras = getIntent().getExtras();

		final String url = extras.getString("CountryInfoUrl");
		// A null or empty URL leaves the view blank; the rest of the screen is still set up.
		if ((url != null) && (url.length() > 0)) {
			Assert.assertNotNull(url);
			webView.loadUrl(url);

		}

		ActionBar actionbar = (ActionBar) this
						.findViewById( R.id.web_country_info_actionbar );
		actionbar.setTitle( R.string.country_info );

		actionbar.setHomeAction( new ActionBar.IntentAction( this ,
						EmergencyToolsApplication.newIntent( this ) ,
						R.drawable.title_home ) );
		actionbar.setDisplayHomeAsUpEnabled(true);

		AdRefresher adView = (AdRefresher) findViewById( R.id.webview_country_info_adview );
		adView.refresh();

	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.web_country_info_options_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		// The close item finishes the screen directly, skipping any web history.
		case R.id.web_country_info_options_menu_close:
			finish();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {

		boolean result = true;
		// Back first steps through pages visited in the view; only when none are left does the
		// default handling close the activity. Other keys also go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	// keeps navigation inside the web view
	private final class CountryInfoWebViewClient extends WebViewClient {

		private WebCountryInfoActivity activity;

		CountryInfoWebViewClient() {
			this((byte) 0);
		}

		private CountryInfoWebViewClient(final byte b) {
			super();
			activity = WebCountryInfoActivity.this;
		}

		@Override
		public final boolean shouldOverrideUrlLoading(final WebView view,
				final String url) {
			// Returning true tells WebView the load was handled here, so the URL opens in this
			// view and not in another app.
			view.loadUrl(url);
			return true;
		}

	}

}
