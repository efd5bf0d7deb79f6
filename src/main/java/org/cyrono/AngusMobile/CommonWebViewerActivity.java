/*
 * A generic in-app browser: the launching intent supplies a title and a URL, and the page loads
 * into a WebView with a progress bar. A WebViewClient resets and hides the bar as each page starts
 * and finishes, reports load errors, cancels every SSL error, and sends documents and video links
 * to outside apps. WebView history is saved and restored with the activity state. The back key
 * walks that history unless navigation was turned off.
 */
package org.cyrono.AngusMobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import valvadex.ai_angusanalytics.AngusMobile.R;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class CommonWebViewerActivity extends Activity {
	/**
	 * This stays null when the intent carries no extras, which is why onBackPressed checks it
	 * before use.
	 */
	WebView ioWebView = null;
	ProgressBar ioProgressBar;
	/**
	 * Set from the optional extra dont_show_nav. When true, back closes the screen instead of
	 * stepping through page history.
	 */
	boolean ibDontShowNav = false;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.go_home:
			// The viewer finishes itself before the home screen starts, so it is not kept on the
			// back stack.
			finish();
			Common.GoHome(this);
			return true;
		case R.id.go_settings:
			Common.GoSettings(this);
			return true;
		case R.id.exit_app:
			Common.ExitApp();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_web_viewer);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			//get parameters values passed from main activity
			String sTitleValue = extras.getString("title_value");
			String sUrlValue = extras.getString("url_value");
			//tag the request as coming from the android app
			if (!sUrlValue.contains("?"))
				sUrlValue += "?app=android";
			else if (!sUrlValue.contains("&app=ios"))
				sUrlValue += "&app=android";

			if (extras.containsKey("dont_show_nav")) {
				ibDontShowNav = extras.getBoolean("dont_show_nav");
			}

			// Assigning value to header label texts
			TextView tvBarTitle = (TextView) findViewById(R.id.tvBarTitle);
			tvBarTitle.setText(sTitleValue);

			// Display Progress Bar
			ioProgressBar = (ProgressBar) findViewById(R.id.wvProgressBar);
			ioProgressBar.setProgress(0);
			ioProgressBar.setVisibility(View.VISIBLE);

			// Common WebView Activity
			ioWebView = (WebView) findViewById(R.id.wvCommonViewer);
			WebSettings ioWebSettings = ioWebView.getSettings();

			ioWebSettings.setJavaScriptEnabled(true);
			ioWebSettings.setBuiltInZoomControls(true);
			ioWebView.setWebChromeClient(new WebChromeClient() {
				public void onProgressChanged(WebView view, int progress) {
					ioProgressBar.setProgress(progress);
				}
			});
			final Activity activity = this;
			ioWebView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					ioWebView.clearFocus(); // Release to screen keyboard
					// Progress resets to zero and the bar reappears for every new page, including
					// links followed inside the view.
					ioProgressBar.setProgress(0);
					ioProgressBar.setVisibility(View.VISIBLE);
				}

				public void onPageFinished(WebView view, String url) {
					ioProgressBar.setVisibility(View.GONE);
					ioWebView.requestFocus(); // Gain the focus
				}

				// method called when an error occurs
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					// A short toast is the only feedback. The WebView still shows its own error
					// page.
					Toast.makeText(activity, "Web Page Failed to Load: " + description,
							Toast.LENGTH_SHORT).show();
				}

				// SSL errors: show an error page for the registry site, refuse all others
				public void onReceivedSslError(WebView view,
						SslErrorHandler handler, SslError error) {
					// Only the URL is checked, lower-cased, for this host. The certificate error
					// itself is never accepted in either branch.
					if (error.getUrl().toLowerCase().contains("registry.example")) {
						final ProgressDialog progressDialog = new ProgressDialog(
								CommonWebViewerActivity.this);
						progressDialog.setMessage("Loading Data...");
						progressDialog.setCancelable(false);
						String summary = "<html><body><b>SSL error on Registry.example occurred with error code: "
								+ error.getPrimaryError()
								+ " Attempted URL: "
								+ error.getUrl()
								+ "<br />Please contact the Cattle Registry Office for support.</b></body></html>";

						handler.cancel(); // Cancel SSL handling
						view.loadData(summary, "text/html", "UTF-8");
						// Swapping the chrome client means the original progress bar stops
						// updating. From then on a modal dialog stays up until a load reaches 100.
						view.setWebChromeClient(new WebChromeClient() {
							public void onProgressChanged(WebView view,
									int newProgress) {
								if (newProgress < 100)
									progressDialog.show();
								if (newProgress == 100)
									progressDialog.dismiss();
							}
						});
					} else
						handler.cancel();
				}

				// open PDF/XLS documents and YouTube links outside the web view
				public boolean shouldOverrideUrlLoading(WebView view, String url) {

					// The match is on the exact end of the URL in all-lower or all-upper case.
					// "x.Pdf" or "x.pdf?v=1" does not match. A matched document opens outside
					// only; returning true keeps the web view from loading it too.
					if (url.endsWith(".pdf") || url.endsWith(".PDF")
							|| url.endsWith(".xls") || url.endsWith(".XLS") || url
								.endsWith(".xlsx") || url.endsWith(".XLSX")) {
						Uri pdfUri = Uri.parse(url);
						Intent pdfIntent = new Intent(Intent.ACTION_VIEW, pdfUri);
						startActivity(pdfIntent);
						return true;
					}

					if (url.startsWith("vnd.youtube")) {
						try {
							// Try to open the link in the YouTube app
							Uri myPlayUri = Uri.parse(url);
							// If no app handles the vnd.youtube scheme, startActivity throws and
							// the catch below falls back to the web address.
							startActivity(new Intent(Intent.ACTION_VIEW, myPlayUri));
							return true;
						} catch (Exception e) {
							// An Exception will be thrown if no YouTube app
							// has been installed
							int iIdEnd = url.indexOf("?");
							// The video id lies between the scheme prefix and the first "?":
							// "vnd.youtube:abc?x=1" gives substring(12, 15), which is "abc". With
							// no "?", nothing opens, yet true is still returned, so the WebView
							// does not load the link either.
							if (iIdEnd > 0) {
								Uri youtube = Uri.parse(String.format(
										"http://www.youtube.com/v/%s",
										url.substring(12, iIdEnd)));
								startActivity(new Intent(Intent.ACTION_VIEW,
										youtube));
							}
							return true;
						}
					}
					// Returning false lets the WebView load every other URL itself.
					return false;
				}
			});

			// The URL is loaded only on first creation. On recreation, onRestoreInstanceState
			// restores the saved page history instead.
			if (savedInstanceState == null) {
				try {
					ioWebView.loadUrl(sUrlValue);
				} catch (Exception e) {
					System.out.println(e);
				}
			}
		}
	}

	/* Wraps the first trust manager, delegating all checks to it */
	private static TrustManager[] getWrappedTrustManagers(TrustManager[] trustManagers) throws CertificateException, IllegalArgumentException {
		final X509TrustManager originalTrustManager = (X509TrustManager) trustManagers[0];
		return new TrustManager[] {
		       new X509TrustManager() {
		       	public java.security.cert.X509Certificate[] getAcceptedIssuers() {
		       		return originalTrustManager.getAcceptedIssuers();
		       	}
		       	public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
		       		originalTrustManager.checkClientTrusted(certs, authType);
		       	}
		       	public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
		       		originalTrustManager.checkServerTrusted(certs, authType);
		       	}
		       }
		};
	};
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		ioWebView.saveState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		ioWebView.restoreState(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		// When navigation is turned off, or there is no WebView, back closes the activity.
		// Otherwise it steps back through pages until the first one, and then closes.
		if (ioWebView == null || ibDontShowNav)
			super.onBackPressed();
		else if (ioWebView.canGoBack())
			ioWebView.goBack();
		else
			super.onBackPressed();
	}

	public void onBackClick(View v) {
		// The on-screen back button always closes the viewer, whatever the page history.
		finish();
	}
}
