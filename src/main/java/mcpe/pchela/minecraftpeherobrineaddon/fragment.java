/*
 * Page fragments that MainActivity swaps into its content frame, each inflating its own layout.
 * setup and setup_complite judge the install done when the archive under Downloads is gone and the
 * app folder exists. They then scan installed package names and show either the run button or a
 * not-found message. description and instructions fill a list from string arrays, with
 * instructions first substituting a path into each entry. The static fields are shared by all
 * instances and keep whatever view was assigned last.
 */
package mcpe.pchela.minecraftpeherobrineaddon;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

public class fragment {
	/**
	 * Only instructions uses this, to build the path it displays; the install folder itself comes
	 * from the mod_folder resource.
	 */
	public static String folder = "Minecraft PE packs";
	/**
	 * Reassigned each time setup creates its view.
	 */
	static TextView mcpe_not_found;
	/**
	 * This field shares its name with the ListView type, and in calls like ListView.setAdapter the
	 * name resolves to this field.
	 */
	public static ListView ListView;
	public static class home extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.home_layout, container, false);
			return rootView;
		}
	}

	public static class setup extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.setup, container, false);
			Button btn_run_minecraft = rootView.findViewById(R.id.run_minecraft);
			mcpe_not_found = rootView.findViewById(R.id.mcpe_not_found);
			String f_n = getResources().getString(R.string.mod_folder);
			String arh_n = getResources().getString(R.string.arhiv_name);
			File arh = new File(android.os.Environment.getExternalStorageDirectory() + "/" + android.os.Environment.DIRECTORY_DOWNLOADS + "/" + f_n + "/" + arh_n);
			String ap_n = getResources().getString(R.string.app_name);
			File app_install_path = new File(android.os.Environment.getExternalStorageDirectory() + "/" + android.os.Environment.DIRECTORY_DOWNLOADS + "/" + f_n + "/" + ap_n);
			File w_p = new File(Environment.getExternalStorageDirectory() + getResources().getString(R.string.mcpe_patch));
			// process deletes the archive after unzipping, so no archive plus an existing app
			// folder means a run already finished; reinstall and the completion text then replace
			// the start button.
			if (!arh.exists() && app_install_path.exists()) {
				Button btn_start_install = rootView.findViewById(R.id.start_installing);
				Button btn_reinstall = rootView.findViewById(R.id.reinstall);
				btn_start_install.setVisibility(View.GONE);
				btn_reinstall.setVisibility(View.VISIBLE);
				TextView txt_complite = rootView.findViewById(R.id.install_complite);
				txt_complite.setVisibility(View.VISIBLE);
				String found = "none";
				String myPackage = getActivity().getApplicationContext().getPackageName();
				List<ApplicationInfo> packages = getActivity().getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
				for (ApplicationInfo packageInfo : packages) {
					// Same rule as MainActivity.check_minecraft: any ".minecraft" package counts
					// when the mcpe_patch path exists, and com.mojang.minecraftpe always counts.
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
				if (found.contains("isset")) {
					btn_run_minecraft.setVisibility(View.VISIBLE);
				} else {
					mcpe_not_found.setVisibility(View.VISIBLE);
				}
			}
			return rootView;
		}
	}

	/**
	 * Shown after an install; runs the same completion and package check as setup, without
	 * touching the install buttons.
	 */
	public static class setup_complite extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.setup_complite, container, false);
			Button btn_run_minecraft = rootView.findViewById(R.id.run_minecraft);
			TextView txt_mcpe_not_found = rootView.findViewById(R.id.mcpe_not_found);
			String f_n = getResources().getString(R.string.mod_folder);
			String arh_n = getResources().getString(R.string.arhiv_name);
			File arh = new File(android.os.Environment.getExternalStorageDirectory() + "/" + android.os.Environment.DIRECTORY_DOWNLOADS + "/" + f_n + "/" + arh_n);
			String ap_n = getResources().getString(R.string.app_name);
			File app_install_path = new File(android.os.Environment.getExternalStorageDirectory() + "/" + android.os.Environment.DIRECTORY_DOWNLOADS + "/" + f_n + "/" + ap_n);
			File w_p = new File(Environment.getExternalStorageDirectory() + getResources().getString(R.string.mcpe_patch));
			if (!arh.exists() && app_install_path.exists()) {
				String found = "none";
				String myPackage = getActivity().getApplicationContext().getPackageName();
				List<ApplicationInfo> packages = getActivity().getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
				for (ApplicationInfo packageInfo : packages) {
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
				if (found.contains("isset")) {
					btn_run_minecraft.setVisibility(View.VISIBLE);
				} else {
					txt_mcpe_not_found.setVisibility(View.VISIBLE);
				}
			}
			return rootView;
		}
	}

	public static class description extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.description, container, false);
			String[] any_description = getResources().getStringArray(R.array.features);
			ListView = rootView.findViewById(R.id.any_description);
			// Each feature string becomes one row of the items layout, with its text shown in
			// Itemname.
			ArrayAdapter adapter = new ArrayAdapter(getActivity(), R.layout.items, R.id.Itemname, any_description);
			ListView.setAdapter(adapter);
			ListView.setFocusable(false);
			return rootView;
		}
	}

	public static class instructions extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.instructions, container, false);
			String ap_n = getResources().getString(R.string.app_name);
			// Built from "/" rather than the storage root, so with app_name "A" it reads
			// "/Download/Minecraft PE packs/A".
			File install_path = new File("/" + Environment.DIRECTORY_DOWNLOADS + "/" + folder + "/" + ap_n);
			String[] faq = getResources().getStringArray(R.array.instructions);
			// Every "{ap_n}" in each entry is replaced with that path.
			for (int x = 0; x < faq.length; x++) {
				faq[x] = faq[x].replace("{ap_n}", install_path.toString());
			}
			ListView = rootView.findViewById(R.id.any_faq);
			ArrayAdapter adapter = new ArrayAdapter(getActivity(), R.layout.items, R.id.Itemname, faq);
			ListView.setAdapter(adapter);
			ListView.setFocusable(false);
			return rootView;
		}
	}

	public static class screenshots extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.screenshots, container, false);
			return rootView;
		}
	}
}
