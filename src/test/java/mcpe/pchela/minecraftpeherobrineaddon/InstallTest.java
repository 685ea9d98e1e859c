/*
 * Drives the setup page of MainActivity the way a user would and checks both the screen and the
 * files on the emulated external storage. The tests use the helpers statically imported from
 * MainActivityTest: start, open, click, shown, page, idle and pressBack. Each test builds its own
 * case first. It registers packages through installApp and makes folders through gameFolder, and
 * only then starts the activity or reopens the setup page, because the checks tested here show up
 * on the page only when it is opened. awaitInstall waits for the install task, which runs on its
 * own thread.
 */
package mcpe.pchela.minecraftpeherobrineaddon;

import static mcpe.pchela.minecraftpeherobrineaddon.MainActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;

/** The setup pages, install, reinstall and running the game, as a user clicks through them. */
@RunWith(RobolectricTestRunner.class)
public class InstallTest {
	/**
	 * The paths are set again before each test from the storage root that Robolectric reports.
	 */
	File storage, downloads, appFolder;

	@Before
	public void folders() {
		// Each later mkdirs or createNewFile is wrapped in assertTrue, so the tests rely on
		// starting without these folders and files.
		storage = Environment.getExternalStorageDirectory();
		downloads = new File(storage, "Download/Minecraft PE packs");
		appFolder = new File(downloads, "Stalker Add-on");
	}

	/** Installs another app's package, with a launcher activity. */
	static void installApp(String packageName) {
		// Registers the package, then a launcher activity named package + ".Main" with a
		// MAIN/LAUNCHER filter, so a launch-intent lookup for the package finds it; the last test
		// expects that exact component.
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		packages.installPackage(info);
		ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addActivityIfNotPresent(launcher);
		packages.addIntentFilterForActivity(launcher, filter);
	}

	/**
	 * Creates games/com.mojang/<name> together with its parents; the assertTrue fails if the
	 * folder is already there.
	 */
	void gameFolder(String name) {
		assertTrue(new File(storage, "games/com.mojang/" + name).mkdirs());
	}

	/** Waits for MyTask, which sleeps 150 ms for each of its 100 steps, to finish. */
	static void awaitInstall(MainActivity activity) throws InterruptedException {
		// The bound of 600 passes at 50 ms is about 30 s of wall time, twice the 15 s the task
		// needs. Each pass runs the main-looper tasks that are due, so the progress updates posted
		// by the task and the page change take effect.
		for (int i = 0; i < 600 && !(activity.fragment instanceof fragment.setup_complite); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(activity.fragment instanceof fragment.setup_complite);
	}

	@Test
	public void setupPageTellsInstalledAndWhetherTheGameIsFound() throws Exception {
		MainActivity activity = start();
		open(activity, R.id.setup);
		assertTrue(shown(activity, R.id.start_installing));
		// A fresh storage offers only the install button.
		assertFalse(shown(activity, R.id.reinstall) || shown(activity, R.id.install_complite)
				|| shown(activity, R.id.run_minecraft) || shown(activity, R.id.mcpe_not_found));

		// The archive copy still there: not installed.
		assertTrue(appFolder.mkdirs());
		File archive = new File(downloads, "Stalker Add-on.zip");
		assertTrue(archive.createNewFile());
		open(activity, R.id.setup);
		assertTrue(shown(activity, R.id.start_installing));
		assertFalse(shown(activity, R.id.reinstall));

		// Once only the unpacked folder is left, the page counts the add-on as installed; with no
		// game registered it says the game is not found.
		assertTrue(archive.delete());
		open(activity, R.id.setup);
		assertFalse(shown(activity, R.id.start_installing));
		assertTrue(shown(activity, R.id.reinstall) && shown(activity, R.id.install_complite));
		assertTrue(shown(activity, R.id.mcpe_not_found));
		assertFalse(shown(activity, R.id.run_minecraft));

		// Another ".minecraft" package counts only while the mcpe_patch folder exists.
		installApp("com.example.minecraftlauncher");
		open(activity, R.id.setup);
		assertTrue(shown(activity, R.id.mcpe_not_found));
		gameFolder("minecraftpe");
		open(activity, R.id.setup);
		assertTrue(shown(activity, R.id.run_minecraft));
		assertFalse(shown(activity, R.id.mcpe_not_found));
	}

	@Test
	public void installCopiesAndUnpacksTheAddOn() throws InterruptedException {
		// The game package and both pack folders are present, so the unpacked packs have places to
		// go.
		installApp("com.mojang.minecraftpe");
		gameFolder("behavior_packs");
		gameFolder("resource_packs");
		MainActivity activity = start();
		open(activity, R.id.setup);
		click(activity, R.id.start_installing);
		// The install button hides and the progress views appear as soon as the click is handled,
		// before the task has run.
		assertFalse(shown(activity, R.id.start_installing));
		assertTrue(shown(activity, R.id.progressbar_install) && shown(activity, R.id.progress_text));
		awaitInstall(activity);
		assertEquals(100, ((ProgressBar) activity.findViewById(R.id.progressbar_install)).getProgress());
		assertEquals("Installing: 100", ((TextView) activity.findViewById(R.id.progress_text)).getText().toString());
		assertTrue(shown(activity, R.id.reinstall) && shown(activity, R.id.install_complite));

		// The copied archives are removed after unpacking; the app folder keeps the readme and the
		// two .mcpack files.
		assertFalse(new File(downloads, "Stalker Add-on.zip").exists());
		assertFalse(new File(downloads, "Stalker Behaviors.zip").exists());
		assertFalse(new File(downloads, "Stalker Resources.zip").exists());
		assertTrue(new File(appFolder, "readme.txt").isFile());
		assertTrue(new File(appFolder, "Stalker Resources.mcpack").isFile());
		assertTrue(new File(appFolder, "Stalker Behaviors.mcpack").isFile());
		assertTrue(new File(storage, "games/com.mojang/behavior_packs/Stalker Behaviors/manifest.json").isFile());
		assertTrue(new File(storage, "games/com.mojang/resource_packs/Stalker Resources/manifest.json").isFile());

		// The setup_complite page follows once the interstitial closes.
		idle(1000);
		assertTrue(page(activity) instanceof fragment.setup_complite);
		assertTrue(shown(activity, R.id.run_minecraft));
		assertFalse(shown(activity, R.id.mcpe_not_found));
	}

	@Test
	public void reinstallRunsTheInstallAgainAndSkipsMissingGameFolders() throws InterruptedException {
		// The app folder alone makes the setup page offer a reinstall.
		assertTrue(appFolder.mkdirs());
		MainActivity activity = start();
		open(activity, R.id.setup);
		click(activity, R.id.reinstall);
		assertFalse(shown(activity, R.id.reinstall) || shown(activity, R.id.install_complite));
		assertTrue(shown(activity, R.id.progressbar_install));
		// The user goes back from the setup page to home, then to the empty frame, while it runs.
		pressBack(activity);
		pressBack(activity);
		awaitInstall(activity);
		assertTrue(new File(appFolder, "Stalker Behaviors.mcpack").isFile());
		// With no game folders there, the install creates none of them under storage.
		assertFalse(new File(storage, "games").exists());

		idle(1000);
		// The finished page is put into the frame even though the user had left the setup page.
		assertTrue(page(activity) instanceof fragment.setup_complite);
		assertTrue(shown(activity, R.id.mcpe_not_found));
		assertFalse(shown(activity, R.id.run_minecraft));
	}

	@Test
	public void runOffersTheLastPackOrLaunchesTheGame() throws Exception {
		installApp("com.mojang.minecraftpe");
		assertTrue(appFolder.mkdirs());
		MainActivity activity = start();
		open(activity, R.id.setup);
		// The game's own package counts without the mcpe_patch folder.
		assertTrue(shown(activity, R.id.run_minecraft));

		// No app folder, so no pack: the game is launched.
		assertTrue(appFolder.delete());
		click(activity, R.id.run_minecraft);
		Intent launch = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.mojang.minecraftpe", launch.getComponent().getPackageName());

		// With a .mcpack present and no game folder, the button offers that file to the game
		// package through a chooser around an ACTION_VIEW intent.
		assertTrue(appFolder.mkdir());
		File pack = new File(appFolder, "Stalker Behaviors.mcpack");
		assertTrue(pack.createNewFile());
		click(activity, R.id.run_minecraft);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent offer = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, offer.getAction());
		assertEquals("com.mojang.minecraftpe", offer.getPackage());
		assertEquals(Uri.fromFile(pack), offer.getData());

		// With the mcpe_patch folder, the game is launched instead.
		gameFolder("minecraftpe");
		click(activity, R.id.run_minecraft);
		launch = shadowOf(activity).getNextStartedActivity();
		assertEquals(new ComponentName("com.mojang.minecraftpe", "com.mojang.minecraftpe.Main"), launch.getComponent());
	}
}
