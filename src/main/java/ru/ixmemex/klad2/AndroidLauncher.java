/*
 * Android activity that starts the libGDX game and serves its platform requests. It lays a banner
 * ad over the game view in one layout. Requests to show or hide the ad go as messages to a
 * main-looper Handler, so the banner's visibility is changed only there. Links open through a view
 * intent.
 */
package ru.ixmemex.klad2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AndroidLauncher extends AndroidApplication implements PlatformCallbacks {
	protected Handler handler;
	protected AdView adView;

	public AndroidLauncher()
	{
		// Tied to the main looper, so messages sent from any thread, such as the game's render
		// thread, are handled on the UI thread, where views may be changed. Message 1 shows the
		// banner and 0 removes it from the layout; any other value is ignored.
		this.handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch(msg.what){
					case 0:
						AndroidLauncher.this.adView.setVisibility(View.GONE);
						break;
					case 1:
						AndroidLauncher.this.adView.setVisibility(View.VISIBLE);
						break;
					}
				return true;
			}
		});
	}

	@Override
	public void openUrl(String url){
		// ACTION_VIEW lets the system choose an app for the URI; startActivity throws
		// ActivityNotFoundException when no app can handle it.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		startActivity(intent);
	}

	@Override
	public void setAdVisible(boolean visible){
		handler.sendEmptyMessage(visible?1:0);
	}

	@SuppressLint("MissingPermission")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		// Keeps the screen awake and hides the system bars; all motion sensors stay off.
		config.useWakelock = true;
		config.useImmersiveMode = true;
		config.useAccelerometer = false;
		config.useCompass = false;
		config.useGyroscope = false;
		config.useRotationVectorSensor = false;

		RelativeLayout layout = new RelativeLayout(this);

		// Create the libGDX View
		View gameView = initializeForView(new GameScreen(this), config);

		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// Add the libGDX view
		layout.addView(gameView);

		// Add the AdMob view
		RelativeLayout.LayoutParams adParams =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
		adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		adParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		// Added after the game view, so the banner is drawn over it.
		layout.addView(adView, adParams);

		setContentView(layout);
	}
}
