/*
 * Shows a web page inside the app by loading the URL from the intent extras into a WebView with
 * JavaScript and zoom enabled. A toolbar progress bar is shown while pages load. It is hidden by
 * the chrome client at 100 percent and by the page client on finish or error. Links open in the
 * same view. The Back key, the back button and the toolbar home button all step back through the
 * WebView history before closing the activity.
 */
package org.valvilia.go.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import org.valvilia.go.APP;
import org.valvilia.go.R;

public class WebActivity extends AppCompatActivity {
    private WebView webView;
    String url;
    String contentType;
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must come before setContentView, or the window throws.
        getWindow().requestFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.web_layout);
        mToolbar=findViewById(R.id.toolbar) ;
        // The toolbar must be set as the action bar before the getSupportActionBar calls below,
        // which depend on it.
        setSupportActionBar(mToolbar);
        getSupportActionBar ().setLogo(R.drawable.ic_logo);
        getSupportActionBar().setTitle(R.string.app_name);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getWindow().setFeatureInt(Window.FEATURE_PROGRESS,
                Window.PROGRESS_VISIBILITY_ON);
        webView = findViewById(R.id.webView);
        // Looked up inside the toolbar, so the layout must place web_progress there.
        progressBar=mToolbar.findViewById(R.id.web_progress);//progress bar in the toolbar
        setProgressBarIndeterminateVisibility(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        try{
            webView.getSettings().setJavaScriptEnabled(true);
        }catch (Exception e){e.printStackTrace();}
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);

        webView.setWebViewClient(new WebPageClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress)
            {
                //Make the bar disappear after URL is loaded
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                }  else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });
        progressBar.setVisibility(View.VISIBLE);
        final Intent resultIntent = getIntent();
	 	if (resultIntent!=null) {
			try{
				Bundle b = resultIntent.getExtras();
				// A default address is used when the url extra is missing. If there are no extras
				// at all, getString on null throws, the catch logs it, and both fields stay null.
				url = b.getString("url","http://acme.example");
				contentType = b.getString(APP._instance.adfad()[38]);
			   }catch (Exception e){
				  e.printStackTrace();}
           }else {
			   url="http://acme.example";
           	}
        if (contentType!=null && contentType.equalsIgnoreCase("article"))
        {
            // Both branches start at the smallest scale; only articles also enable overview mode,
            // which fits the page to the screen width together with the wide viewport set above.
            webView.setInitialScale(1);
            webView.getSettings().setLoadWithOverviewMode(true);
        }else{webView.setInitialScale(1);}

			webView.loadUrl(url);
    }

    private class WebPageClient extends WebViewClient {
        @Override	
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
            final String finished="Completed, wait a moment!";
            Toast.makeText(getBaseContext(), finished, Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onReceivedError(WebView view, int errorCode, String description,String  failingUrl) {
            progressBar.setVisibility(View.GONE);
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the link in this view and returning true keeps navigation inside the app
            // instead of handing it to another app.
            view.loadUrl(url);
            progressBar.setVisibility(View.VISIBLE);
            return true;
        }
    }
	
	@Override
public boolean onPrepareOptionsMenu(Menu menu) {
		// Relies on webmenu containing action_settings; the item is hidden each time the menu is
		// prepared.
		MenuItem it = menu.findItem(R.id.action_settings);
		  it.setVisible(false);
		return super.onPrepareOptionsMenu(menu);
		}
	@Override
    public boolean onCreateOptionsMenu(Menu menu){
        // Inflate the menu this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.webmenu, menu);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        // Back is handled on key down and consumed by returning true, so the default key handling
        // is skipped.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK))  {
            try{
                if(webView.canGoBack()){
                    webView.goBack();
                    String back = "Going back, please wait!";
                    Toast.makeText(getBaseContext(), back, Toast.LENGTH_SHORT).show();
                }else{
                    finish();
                }
            }catch(Exception e){e.printStackTrace();
                // If anything fails while stepping back, the screen is closed instead.
                finish();
            }
        return true;
        }
        return super.onKeyDown(keyCode, event);
    }
	
	@Override
	public void onBackPressed(){
	    // Applies the same history-first rule as the key handler to back presses that reach the
	    // activity directly.
	    try{
	        if(webView.canGoBack()){
	            webView.goBack();
	            String back = "Going back, please wait!";
	            Toast.makeText(getBaseContext(), back, Toast.LENGTH_SHORT).show();
	        }else{
	            finish();
	        }
	    }catch(Exception e){e.printStackTrace();
	        finish();
	    }
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch(item.getItemId()){
	    // The toolbar's up arrow, enabled in onCreate, follows the same rule: step back in history
	    // if possible, otherwise finish.
	    case android.R.id.home://function when the home button is pressed.
	        try{
	            if(webView.canGoBack()){
	                webView.goBack();
	                String back = "Going back, please wait!";
	                Toast.makeText(getBaseContext(), back, Toast.LENGTH_SHORT).show();
	            }else{
	                finish();
	            }
	        }catch(Exception e){e.printStackTrace();
	            finish();
	        }
	        return true;
	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}
    Toolbar mToolbar;
    private ProgressBar progressBar;
}
