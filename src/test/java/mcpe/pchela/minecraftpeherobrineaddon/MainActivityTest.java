/*
 * Starts MainActivity and checks its pages, navigation, ad timing, back handling and store links,
 * and provides the static helpers that InstallTest imports. Robolectric's main looper is paused
 * here, so time passes only through idle; every wait is sized against the interstitial, which
 * reports loaded 500 ms after loadAd and closes 500 ms after show. click waits for the press
 * animation, and open also waits long enough for a shown ad to close, so a test can look at the
 * page right after the call.
 */
package mcpe.pchela.minecraftpeherobrineaddon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Start, the pages and navigation, run through MainActivity as its launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	static MainActivity start() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// setup() runs create, start, resume and visible, so the views and the first page exist
		// when this returns.
		return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
	}

	static void idle(long millis) {
		// Moves the paused main-looper clock forward by millis and runs every task that falls due
		// in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Clicks the view and lets its press animation end. */
	static void click(MainActivity activity, int id) {
		// performClick returns true only when a click listener handled it, so this also checks
		// that the view is wired.
		assertTrue(activity.findViewById(id).performClick());
		idle(200);
	}

	/** Clicks a navigation view and waits until any interstitial has closed. */
	static void open(MainActivity activity, int id) {
		click(activity, id);
		// The 1000 ms covers both cases: an ad still loading, where the page changes after the
		// animation, and a loaded ad, shown and then closed after 500 ms.
		idle(1000);
	}

	static Fragment page(MainActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	static boolean shown(MainActivity activity, int id) {
		// This checks only the view's own visibility, not its parents'. It throws if the id is not
		// in the current layout.
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void startShowsHomePageAndBanner() {
		MainActivity activity = start();
		assertTrue(page(activity) instanceof fragment.home);
		assertNotNull(activity.findViewById(R.id.moreapps));
		assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
		assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
				shadowOf(activity).getLastRequestedPermission().requestedPermissions);
		// The first load is requested at start and ends 500 ms later, so the ad is not loaded yet
		// and is loaded after idle(1000).
		assertFalse(activity.mInterstitialAd.isLoaded());
		idle(1000);
		assertTrue(activity.mInterstitialAd.isLoaded());
	}

	@Test
	public void navigationSwitchesPagesDirectlyOrWhenTheAdCloses() {
		MainActivity activity = start();
		// Not loaded yet: the page switches when the press animation ends.
		click(activity, R.id.description);
		assertTrue(page(activity) instanceof fragment.description);
		int[] ids = {R.id.home, R.id.setup, R.id.description, R.id.instructions, R.id.screenshots};
		Class<?>[] pages = {fragment.home.class, fragment.setup.class, fragment.description.class,
				fragment.instructions.class, fragment.screenshots.class};
		for (int i = 0; i < ids.length; i++) {
			// Each pass waits for the next load. The click uses that ad up, the page stays until
			// the ad closes 500 ms later, and 600 ms is enough. The description row compares only
			// the class, because it reopens the page already shown.
			idle(1000);
			assertTrue(activity.mInterstitialAd.isLoaded());
			Fragment before = page(activity);
			click(activity, ids[i]);
			// The ad is showing: the page waits for it to close.
			assertFalse(activity.mInterstitialAd.isLoaded());
			assertSame(before, page(activity));
			idle(600);
			assertEquals(pages[i], page(activity).getClass());
		}
	}

	@Test
	public void descriptionListsTheFeatures() {
		MainActivity activity = start();
		open(activity, R.id.description);
		String[] features = activity.getResources().getStringArray(R.array.features);
		ListAdapter adapter = ((ListView) activity.findViewById(R.id.any_description)).getAdapter();
		assertEquals(features.length, adapter.getCount());
		for (int i = 0; i < features.length; i++) {
			TextView row = (TextView) adapter.getView(i, null, null);
			assertEquals(R.id.Itemname, row.getId());
			assertEquals(features[i], row.getText().toString());
		}
	}

	@Test
	public void instructionsFillInTheInstallFolder() {
		MainActivity activity = start();
		open(activity, R.id.instructions);
		String[] instructions = activity.getResources().getStringArray(R.array.instructions);
		ListAdapter adapter = ((ListView) activity.findViewById(R.id.any_faq)).getAdapter();
		assertEquals(instructions.length, adapter.getCount());
		boolean filled = false;
		for (int i = 0; i < instructions.length; i++) {
			String row = ((TextView) adapter.getView(i, null, null)).getText().toString();
			assertEquals(instructions[i].replace("{ap_n}", "/Download/Minecraft PE packs/Stalker Add-on"), row);
			// At least one row has to contain the {ap_n} placeholder, or the equality checks above
			// would pass without testing any substitution.
			filled |= !row.equals(instructions[i]);
		}
		assertTrue(filled);
	}

	@Test
	public void screenshotsShowTheirPictures() {
		MainActivity activity = start();
		open(activity, R.id.screenshots);
		ViewGroup pictures = (ViewGroup) page(activity).getView();
		assertTrue(pictures.getChildCount() > 0);
		for (int i = 0; i < pictures.getChildCount(); i++) {
			ImageView picture = (ImageView) pictures.getChildAt(i);
			assertNotNull(picture.getDrawable());
			// A positive height shows the picture was laid out, not just given a drawable.
			assertTrue(picture.isShown() && picture.getHeight() > 0);
		}
	}

	static void pressBack(MainActivity activity) {
		// The back key is sent as a down/up pair; the 10 ms idle lets the fragment pop run.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle(10);
	}

	@Test
	public void backPopsThePagesThenShowsTheLoadedAdOnLeaving() {
		// Built without the launcher intent, unlike start.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		// Both clicks come before the first ad loads, so both pages switch at once and go onto the
		// back stack.
		click(activity, R.id.description);
		click(activity, R.id.instructions);
		pressBack(activity);
		assertTrue(page(activity) instanceof fragment.description);
		idle(1000);
		// Pages on the back stack are popped, and the loaded ad waits.
		pressBack(activity);
		assertTrue(page(activity) instanceof fragment.home);
		assertTrue(activity.mInterstitialAd.isLoaded());
		// This back pops home as well and leaves the frame empty; the activity stays.
		pressBack(activity);
		assertFalse(activity.isFinishing());
		// The stack is empty: the ad is shown and the activity leaves, and is gone when the ad closes.
		pressBack(activity);
		assertFalse(activity.mInterstitialAd.isLoaded());
		assertTrue(activity.isFinishing());
		// The activity is destroyed while the ad is still open; the 600 ms idle then runs its
		// close callback after the destroy.
		controller.pause().stop().destroy();
		idle(600);
	}

	@Test
	public void storeLinksOpenTheMarketOrElseTheWebPage() {
		MainActivity activity = start();
		click(activity, R.id.moreapps);
		assertEquals("market://search?q=pub:Stalker Add-on Developer", shadowOf(activity).getNextStartedActivity().getData().toString());
		click(activity, R.id.rate_us);
		assertEquals("market://details?id=mcpe.pchela.minecraftpeherobrineaddon", shadowOf(activity).getNextStartedActivity().getData().toString());

		// No store app: only a browser takes the link.
		shadowOf(activity.getApplication()).checkActivities(true);
		ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("https");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, web);
		click(activity, R.id.moreapps);
		assertEquals("https://play.google.com/store/apps/developer?id=Stalker Add-on Developer", shadowOf(activity).getNextStartedActivity().getData().toString());
		click(activity, R.id.rate_us);
		assertEquals("https://play.google.com/store/apps/details?id=mcpe.pchela.minecraftpeherobrineaddon", shadowOf(activity).getNextStartedActivity().getData().toString());
	}
}
