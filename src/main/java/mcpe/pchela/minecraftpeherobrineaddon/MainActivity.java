/*
 * Hosts one content frame whose pages are swapped by onClick, with an interstitial ad shown
 * between switches whenever one is loaded. A page button stores the next page in the shared field
 * fragment, and the switch then happens either at once or later from the ad's onAdClosed callback,
 * so fragment must be set before show() is called. The install buttons start MyTask, which on a
 * background thread copies zip assets into a folder under Downloads and unpacks them into pack
 * folders on external storage. It then counts 1 to 100 to drive the progress bar and finally swaps
 * to the completion page. run_minecraft_mcpack either opens a copied pack with the game package or
 * launches that package directly.
 */
package mcpe.pchela.minecraftpeherobrineaddon;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class MainActivity extends AppCompatActivity {

	/**
	 * txt, progressBar and btn are looked up only when an install starts, and MyTask's callbacks
	 * read them, so they point at views of the page shown at that moment.
	 */
	TextView txt;
	private ProgressBar progressBar;
	Button btn;

	/**
	 * Progress counter that MyTask advances on its background thread. Each run starts it again
	 * at 1.
	 */
	Integer count = 1;
	/**
	 * Next page for content_frame; onClick, onBackPressed and onPostExecute set it, and the switch
	 * reads it either directly or later in onAdClosed.
	 */
	Fragment fragment = null;
	FragmentManager fragmentManager;
	/**
	 * One interstitial is reused: it is reloaded after each close or failed load so a later switch
	 * can show it.
	 */
	InterstitialAd mInterstitialAd;
	String page_banner;
	String admob_id;
	String pub_id;
	String search_moreapp;
	String behavior_patch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the window throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);
		// process later writes under Downloads on external storage, so write access is requested
		// at startup.
		checkPermissions();
		fragmentManager = getSupportFragmentManager();
		// This first page also goes on the back stack, so onBackPressed's pop branch removes it
		// rather than leaving the activity.
		fragmentManager.beginTransaction().replace(R.id.content_frame, new fragment.home()).addToBackStack(null).commit();
		pub_id = getResources().getString(R.string.pub_id);
		admob_id = getResources().getString(R.string.admob_id);
		page_banner = getResources().getString(R.string.page_banner);
		MobileAds.initialize(this, admob_id);
		AdView mAdView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		ConsentInformation mInformation = ConsentInformation.getInstance(this);
		String[] mspubid = {pub_id};
		mInformation.requestConsentInfoUpdate(mspubid, new ConsentInfoUpdateListener() {
			@Override
			public void onConsentInfoUpdated(ConsentStatus consentStatus) {
				// User's consent status successfully updated.
				Bundle extras = new Bundle();
				extras.putString("npa", "1");

				PublisherAdRequest request = new PublisherAdRequest.Builder()
						.addNetworkExtrasBundle(AdMobAdapter.class, extras)
						.build();
			}

			@Override
			public void onFailedToUpdateConsentInfo(String errorDescription) {
				// User's consent status failed to update.
			}
		});
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(page_banner);
		mInterstitialAd.loadAd(new AdRequest.Builder().build());
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				// A failed load starts a new load at once, so isLoaded() may turn true in time for
				// a later switch.
				mInterstitialAd.loadAd(new AdRequest.Builder().build());
			}

			@Override
			public void onAdOpened() {
			}

			@Override
			public void onAdLeftApplication() {
			}

			@Override
			public void onAdClosed() {
				// Reloading before the switch keeps an ad ready for the next click.
				mInterstitialAd.loadAd(new AdRequest.Builder().build());
				// This performs the page switch that was held back when show() was called instead
				// of the transaction. The activity may be stopped, or gone after back, by then.
				fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commitAllowingStateLoss();
			}
		});
		search_moreapp = getResources().getString(R.string.search_moreapp);
	}

	/**
	 * Asks only when access is not yet granted, with request code 1.
	 */
	public void checkPermissions() {
		int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (permissionCheck != PackageManager.PERMISSION_GRANTED)
			requestPermission(1, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}
	private void requestPermission(final int permissionId, final String permission) {
		// Both branches make the same request, so the rationale answer does not change the
		// outcome.
		if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
			ActivityCompat.requestPermissions(this, new String[]{permission}, permissionId);
		} else {
			ActivityCompat.requestPermissions(this, new String[]{permission}, permissionId);
		}
	}

	@SuppressWarnings("all")
	public void onClick(final View v) {
		Animation an = AnimationUtils.loadAnimation(this, R.anim.anim);
		v.startAnimation(an);
		// Only the five page ids set fragment; any other id keeps the previous value, which is
		// null before the first page choice.
		switch (v.getId()) {
			case R.id.home:
				fragment = new fragment.home();
				break;
			case R.id.setup:
				fragment = new fragment.setup();
				break;
			case R.id.description:
				fragment = new fragment.description();
				break;
			case R.id.instructions:
				fragment = new fragment.instructions();
				break;
			case R.id.screenshots:
				fragment = new fragment.screenshots();
				break;
		}
		an.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				switch (v.getId()) {
					// Views are looked up from the page shown now, then MyTask runs 100 progress
					// steps.
					case R.id.start_installing:
						btn = findViewById(R.id.start_installing);
						txt = findViewById(R.id.progress_text);
						txt.setVisibility(View.VISIBLE);
						progressBar = findViewById(R.id.progressbar_install);
						progressBar.setVisibility(View.VISIBLE);
						progressBar.setProgress(0);
						new MyTask().execute(100);
						break;
					case R.id.reinstall:
						// Hides the completion text and reinstall button first, then starts the
						// same run as start_installing.
						btn = findViewById(R.id.start_installing);
						Button btn_res = findViewById(R.id.reinstall);
						btn_res.setVisibility(View.GONE);
						TextView txt_comp = findViewById(R.id.install_complite);
						txt_comp.setVisibility(View.GONE);
						txt = findViewById(R.id.progress_text);
						txt.setVisibility(View.VISIBLE);
						progressBar = findViewById(R.id.progressbar_install);
						progressBar.setVisibility(View.VISIBLE);
						progressBar.setProgress(0);
						new MyTask().execute(100);
						break;
					case R.id.run_minecraft:
						run_minecraft_mcpack();
						break;
					case R.id.moreapps:
                        // Tries the market: URI first; if no app handles it,
                        // ActivityNotFoundException falls back to the web store page for the same
                        // search.
                        try
                        {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + search_moreapp));
                            startActivity(i);
                        }
                        catch (ActivityNotFoundException e)
                        {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + search_moreapp));
                            startActivity(i);
                        }
                        break;
					case R.id.rate_us:
						// Same market-then-web fallback, using this app's own package id.
						String launchUrl1 = "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
						try {
							Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));
							startActivity(i);
						} catch (android.content.ActivityNotFoundException anfe) {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(launchUrl1)));
						}
						break;
					default:
						// Page buttons land here: with an ad loaded, show() runs and onAdClosed
						// does the switch, otherwise the page is swapped at once.
						if (mInterstitialAd.isLoaded()) {
							mInterstitialAd.show();
						} else {
							fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
						}
						break;
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	}

	/**
	 * Runs on MyTask's background thread and swallows every exception, so a failing asset is
	 * skipped silently. Each root asset whose name contains ".zip" and "Behaviors", "Resources" or
	 * arh_n is copied into install_path, unpacked, then the copy is deleted. For an asset named
	 * Pack_Behaviors.zip: copied to install_path/Pack_Behaviors.zip, unzipped into b_path if that
	 * folder exists, copied again as Pack_Behaviors.mcpack into app_install_path, then deleted.
	 */
	public void process() {
		String f_n = getResources().getString(R.string.mod_folder);
		String arh_n = getResources().getString(R.string.arhiv_name);
		String ap_n = getResources().getString(R.string.app_name);
		File arh = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + f_n + "/" + arh_n);
		File install_path = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + f_n);
		File app_install_path = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + f_n + "/" + ap_n);
		// The resource string is appended straight to the storage root with no separator, so it
		// must begin with one; the same holds for r_path.
		File b_path = new File(Environment.getExternalStorageDirectory() + getResources().getString(R.string.behavior_packs));
		File r_path = new File(Environment.getExternalStorageDirectory() + getResources().getString(R.string.resource_packs));
		// mkdirs also creates install_path, which the copies below write into.
		if (!app_install_path.exists())
			app_install_path.mkdirs();
		AssetManager assetManager = getApplicationContext().getAssets();
		try {
			String[] files = assetManager.list("");
			InputStream in = null;
			for (String filename : files) {
				// contains, not endsWith, so ".zip" anywhere in the name matches.
				if (filename.contains(".zip")) {
					if (filename.contains("Behaviors") || filename.contains("Resources") || filename.contains(arh_n)) {
						try {
							in = assetManager.open(filename);
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						functions.createFileFromInputStream(in, install_path.toString() + "/" + filename);
					}
					if (filename.contains(".zip")) {
						if (filename.contains(arh_n)) {
							try {
								functions.unzip(new File(install_path.toString() + "/" + filename), new File(app_install_path.toString()));
							} catch (Exception e) {
							}
							// Removes install_path/arh_n, which is the copied archive only when
							// the asset name equals arh_n exactly.
							arh.delete();
						}
						if (filename.contains("Behaviors")) {
							try {
								// Unpacks only into a pack folder that already exists; otherwise
								// nothing is extracted there.
								if (b_path.exists()) {
									functions.unzip(new File(install_path.toString() + "/" + filename), b_path);
								}
							} catch (Exception e) {
							}
							// Called once per Behaviors zip, and each call copies every Behaviors
							// asset again.
							create_behavior_packs();
							File bp = new File(install_path.toString() + "/" + filename);
							bp.delete();
						}
						if (filename.contains("Resources")) {
							try {
								if (r_path.exists()) {
									functions.unzip(new File(install_path.toString() + "/" + filename), r_path);
								}
							} catch (Exception e) {
							}
							File bp = new File(install_path.toString() + "/" + filename);
							bp.delete();
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Writes each Behaviors zip asset into app_install_path with ".zip" renamed to ".mcpack";
	 * these are the files run_minecraft_mcpack opens.
	 */
	public void create_behavior_packs() {
		String f_n = getResources().getString(R.string.mod_folder);
		String ap_n = getResources().getString(R.string.app_name);
		File app_install_path = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + f_n + "/" + ap_n);
		if (!app_install_path.exists())
			app_install_path.mkdirs();
		AssetManager assetManager = getApplicationContext().getAssets();
		try {
			String[] files = assetManager.list("");
			InputStream in = null;
			for (String filename : files) {
				if (filename.contains(".zip")) {
					if (filename.contains("Behaviors")) {
						System.out.println("This is a File = " + filename);
						try {
							in = assetManager.open(filename);
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						String newfilename = filename.replace(".zip", ".mcpack");
						functions.createFileFromInputStream(in, app_install_path.toString() + "/" + newfilename);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The mcpe_patch path decides the branch: if it exists the game package is launched, otherwise
	 * the pack found in app_install_path is opened with that package, falling back to a plain
	 * launch.
	 */
	public void run_minecraft_mcpack() {
		File w_p = new File(Environment.getExternalStorageDirectory() + getResources().getString(R.string.mcpe_patch));
		File app_install_path = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + getResources().getString(R.string.mod_folder) + "/" + getResources().getString(R.string.app_name));
		File[] listFile = app_install_path.listFiles();
		// The folder is missing or unreadable: no pack, so the game is launched.
		if (listFile == null)
			listFile = new File[0];
		System.out.println("\u0444\u0430\u0439\u043b\u043e\u0432: " + listFile.length);
		File mcpackFile = null;
		// Later matches overwrite earlier ones, so with several packs the last in listFiles order
		// wins, and that order is unspecified.
		for (File file : listFile) {
			if (file.toString().contains(".mcpack")) {
				mcpackFile = file;
			}
			if (file.toString().contains(".mcworld")) {
				mcpackFile = file;
			}
		}
		if (w_p.exists()) {
			try {
				String packageName = "com.mojang.minecraftpe";
				PackageManager packageManager = getPackageManager();
				Intent startMcpeMainActivity = packageManager.getLaunchIntentForPackage(packageName);
				startActivity(startMcpeMainActivity);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			if (mcpackFile != null && mcpackFile.exists()) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(mcpackFile), "*/*");
				intent.setPackage("com.mojang.minecraftpe");
				startActivity(Intent.createChooser(intent, "start Minecraft PE"));
			} else {
				String packageName = "com.mojang.minecraftpe";
				PackageManager packageManager = getPackageManager();
				Intent startMcpeMainActivity = packageManager.getLaunchIntentForPackage(packageName);
				startActivity(startMcpeMainActivity);
			}
		}
	}

	/**
	 * Sets found to "isset" for any package whose name contains ".minecraft" when the mcpe_patch
	 * path exists, or for com.mojang.minecraftpe whether or not it does. With only x.minecraft.y
	 * installed and no such path, found stays "none" and the not-found text is shown.
	 */
	public void check_minecraft() {
		File w_p = new File(Environment.getExternalStorageDirectory() + getResources().getString(R.string.mcpe_patch));
		String found = "none";
		String myPackage = getApplicationContext().getPackageName();
		List<ApplicationInfo> packages = getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
		Button btn_run_minecraft = findViewById(R.id.run_minecraft);
		TextView txt_mcpe_not_found = findViewById(R.id.mcpe_not_found);
		for (ApplicationInfo packageInfo : packages) {
			// contains(myPackage) skips this app and any package whose name contains its id.
			if (packageInfo.packageName.contains(".minecraft") && !packageInfo.packageName.contains(myPackage)) {
				if (w_p.exists()) {
					found = "isset";
				}
				if (packageInfo.packageName.contains("com.mojang.minecraftpe")) {
					if (w_p.exists()) {
						found = "isset";
					} else {
						found = "isset";
					}
				}
			}
		}
		Fragment f = getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// A support fragment's toString begins with its class name, so both setup and
		// setup_complite pass this test.
		if (f.toString().contains("setup")) {
			if (found.contains("isset")) {
				btn_run_minecraft.setVisibility(View.VISIBLE);
			} else {
				txt_mcpe_not_found.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// With entries, back only pops a page. With none, fragment is set to home before show() so
		// onAdClosed has a page to place, and then the activity is finished.
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getSupportFragmentManager().popBackStack();
		} else {
			if (mInterstitialAd.isLoaded()) {
				fragment = new fragment.home();
				mInterstitialAd.show();
			}
			super.onBackPressed();
		}
	}

	/**
	 * param[0] is the step count; with 100 steps the sleeps alone add about 15 seconds (100 × 150
	 * ms) after process ends.
	 */
	class MyTask extends AsyncTask<Integer, Integer, String> {
		/**
		 * Resolved when the task is created on the UI thread, and again in onPostExecute, as the
		 * user may have left the setup page meanwhile. It is null when content_frame is empty.
		 */
		Fragment f = getSupportFragmentManager().findFragmentById(R.id.content_frame);
		@Override
		protected void onPreExecute() {
			// Runs on the UI thread and hides the start button only if a setup page is showing.
			if (f.toString().contains("setup")) {
				progressBar.setVisibility(View.VISIBLE);
				btn.setVisibility(View.GONE);
			}
		}

		@Override
		protected String doInBackground(Integer... param) {
			// process completes before the loop starts, so the bar stays at 0 during all the
			// copying.
			process();
			count = 1;
			while (count <= param[0]) {
				try {
					Thread.sleep(150);
					// Each published step from 1 to the count is written directly as the bar's
					// progress.
					publishProgress(count);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				count++;
			}
			return getResources().getString(R.string.install_complite);
		}

		@Override
		protected void onProgressUpdate(Integer... integers) {
			// Uses f as captured when the task was created, not the current page.
			if (f.toString().contains("setup")) {
				txt.setText(getResources().getString(R.string.running) + " " + integers[0]);
				progressBar.setProgress(integers[0]);
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// The completion page is chosen before the ad check, so either path below switches to
			// it.
			fragment = new fragment.setup_complite();
			f = getSupportFragmentManager().findFragmentById(R.id.content_frame);
			if (f != null && f.toString().contains("setup")) {
				progressBar.setVisibility(View.GONE);
				txt.setVisibility(View.GONE);
				TextView txt_comp = findViewById(R.id.install_complite);
				txt_comp.setVisibility(View.VISIBLE);
				Button btn_res = findViewById(R.id.reinstall);
				btn_res.setVisibility(View.VISIBLE);
				// Run-button visibility is settled from the installed packages once the completion
				// views are shown.
				check_minecraft();
			}
			if (mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();
			} else {
				// The user may have left the app while the task ran.
				fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commitAllowingStateLoss();
			}
		}
	}
}
