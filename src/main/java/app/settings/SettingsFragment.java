/*
 * Builds the app's settings screen and acts on each change the user makes there. On creation it
 * loads the preference XML for the API level, hides rows the device or stored flags don't support,
 * and wires click handlers for the reminder time, subscription and text size. Later edits arrive
 * in onSharedPreferenceChanged, which requests runtime permissions through EasyPermissions, starts
 * or stops the toolbar service, flips night mode and reschedules the verse alarm. A TextToSpeech
 * engine, bound at creation and again in onResume, calls onInit, which fills the language list and
 * then the voice list for the chosen language. The context and activity fields are set in
 * onAttach, and the handlers depend on them.
 */
package app.settings;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.core.view.MenuCompat;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Set;

import pub.devrel.easypermissions.EasyPermissions;
import textsize.TextSizeManager;
import androidx.appcompat.app.AppCompatDelegate;
import the.easy.to.read.bible.BeforeTemple;
import the.easy.to.read.bible.BrassGovernment;
import the.easy.to.read.bible.R;
import the.easy.to.read.bible.mountainsloose.FavoritesActivity;
import the.easy.to.read.bible.activities.HighlightedVersesActivity;
import the.easy.to.read.bible.mountainsloose.BashanCountries;
import the.easy.to.read.bible.mountainsloose.PeoplesPharaoh;
import the.easy.to.read.bible.common.AnalyticsTracker;
import the.easy.to.read.bible.common.AppHelper;
import the.easy.to.read.bible.util.ToolbarService;

/**
 * Acts as the settings preference screen and as the listener for preference changes, the platform
 * time picker, text-to-speech init and EasyPermissions results, so the callbacks all share the
 * fields below.
 */
public class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener,
        TimePickerDialog.OnTimeSetListener, TextToSpeech.OnInitListener, EasyPermissions.PermissionCallbacks {

	private final AppHelper appHelper = AppHelper.INSTANCE;
	private final AnalyticsTracker analytics = AnalyticsTracker.INSTANCE;
	/**
	 * Set to null in onPause and rebuilt in onResume, so code that reads it must allow null.
	 */
	private TextToSpeech tts;
	private ListPreference audioLangPref;
	private ListPreference audioVoicesPref;
	/**
	 * Its value selects the alarm frequency: "0" daily, "1" weekly, "2" never.
	 */
	private ListPreference dailyVersesPref;
	private SwitchPreference locationPref;
	private SwitchPreference overlayPref;
	private SwitchPreference statePref;
	/**
	 * Holds a time as "hours:minutes" text, read from the "verTime" key and split on the colon
	 * before use.
	 */
	private String verTime;
	private boolean hasAutostartApp = false;
	/**
	 * Stored night-mode flag: 2 means night mode is on, and the change handler treats 1 as day
	 * mode.
	 */
	private int modType;
	/**
	 * Set in onAttach and cleared in onDetach; onCreatePreferences falls back to the application
	 * context when it is null.
	 */
	private Context context;
	private Activity activity;
	private SharedPreferences prefs;
	private Dialog popupDialog;
	/**
	 * Set once the text-size dialog has been opened, so onStop and onDestroy know to release
	 * TextSizeManager.
	 */
	private boolean textSizeChanged;
	private TimePickerDialog timePickerDialog;

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

		// The XML chosen here decides whether the toggles are SwitchPreference or
		// CheckBoxPreference, and the later API-level branch looks them up with the matching type.
		int xml;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			xml = R.xml.pref;
		} else {
			xml = R.xml.pref_low;
		}

		setHasOptionsMenu(true);

		addPreferencesFromResource(xml);

		if (context == null) {
			context = BeforeTemple.getContext();
		}

		if (getActivity() != null) {
			appHelper.setupWindow(context, getActivity().getWindow());
		}

		// Two stores are in play: this private one, named after the class's simple name, holds
		// flags such as modType, fontSize and toolbar, while prefs is the default store that backs
		// the preference rows.
		SharedPreferences sharedPref = appHelper.getPreferences(context, getClass().getSimpleName());
		modType = sharedPref.getInt("modType", 1);

		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		int textSize = sharedPref.getInt("fontSize", 0);
		// Both defaults come from string resources parsed as ints, so a resource that isn't
		// numeric throws here.
		int stateMode = sharedPref.getInt("state", Integer.parseInt(context.getString(R.string.nabiezritesPillars)));
		int findMode = sharedPref.getInt("find", Integer.parseInt(context.getString(R.string.ddoingsBrother)));

		locationPref = findPreference("pref_perm_location");
		statePref = findPreference("pref_perm_state");
		overlayPref = findPreference("pref_perm_overlay");
		SwitchPreference autostartPerm = findPreference("pref_perm_autostart");

		dailyVersesPref = findPreference("pref_daily_verses");
		audioLangPref = findPreference("pref_audio_lang");
		audioVoicesPref = findPreference("pref_audio_voices");

		// The stored size becomes the fractional digit of the scale: 0 gives "1.0f" and 1.0, and 3
		// gives "1.3f" and 1.3. Float.parseFloat accepts the trailing f suffix.
		String fontScale = "1." + textSize + "f";

		appHelper.applyFontScale(context, getResources().getConfiguration(), Float.parseFloat(fontScale));

		if (statePref != null) {
			statePref.setVisible(false);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			SwitchPreference pref_toolbar = findPreference("pref_toolbar");
			SwitchPreference pref_caller = findPreference("pref_caller");
			SwitchPreference pref_night_mode = findPreference("pref_night_mode");

			// The toolbar row is hidden when the stored "toolbar" flag is 0.
			if ((pref_toolbar != null) && (sharedPref.getInt("toolbar", Integer.parseInt(context.getString(R.string.irepresentatiCarriage))) == 0)) {
				pref_toolbar.setVisible(false);
			}

			// A state mode of 0 hides the caller row and the overlay permission row that depends
			// on it.
			if (stateMode == 0) {
				if (pref_caller != null) {
					pref_caller.setVisible(false);
				}
				if (overlayPref != null) {
					overlayPref.setVisible(false);
				}
			}

			// Only turns the toggle on; when modType is not 2, the XML's stored value is left as
			// it is.
			if ((modType == 2)&&(pref_night_mode != null)) {
				pref_night_mode.setChecked(true);
			}

		} else {
			CheckBoxPreference pref_toolbar = findPreference("pref_toolbar");
			CheckBoxPreference pref_caller = findPreference("pref_caller");
			CheckBoxPreference pref_night_mode = findPreference("pref_night_mode");

			if (pref_toolbar != null && (sharedPref.getInt("toolbar", Integer.parseInt(context.getString(R.string.irepresentatiCarriage))) == 0)) {
				pref_toolbar.setVisible(false);
			}
			if (stateMode == 0) {
				if (pref_caller != null) {
					pref_caller.setVisible(false);
				}
				if (statePref != null) {
					statePref.setVisible(false);
				}
				if (overlayPref != null) {
					overlayPref.setVisible(false);
				}
			}

			if ((modType == 2)&&(pref_night_mode != null)) {
				pref_night_mode.setChecked(true);
			}
		}

		// Before Android M, permissions are granted at install time, so every runtime-permission
		// row and their category are hidden.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			if (locationPref != null) {
				locationPref.setVisible(false);
			}
			if (statePref != null) {
				statePref.setVisible(false);
			}
			if (overlayPref != null) {
				overlayPref.setVisible(false);
			}
			if (autostartPerm != null) {
				autostartPerm.setVisible(false);
			}
			PreferenceCategory permissionsCategory = findPreference("pref_permissions");
			if (permissionsCategory != null) {
				permissionsCategory.setVisible(false);
			}
		} else {
			if (findMode == 0) {
				locationPref.setVisible(false);
			}
		}

		// The autostart row is shown only if at least one of the helper's candidate intents
		// resolves to an activity on this device. The loop stops at the first match.
		for (Intent intent : appHelper.autostartIntents) {
			if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
				hasAutostartApp = true;
				break;
			}
		}


		if (autostartPerm != null) {
			autostartPerm.setVisible(hasAutostartApp);
		}

		// The engine binds asynchronously; onInit is called on this fragment once it is ready, and
		// only then are the language and voice lists filled.
		tts = new TextToSpeech(BeforeTemple.getContext(), this, "com.google.android.tts");

		analytics.trackScreen(activity, "Settings");

		// Registration also happens in onResume and is undone in onPause. This early registration makes the
		// listener active from creation onward.
		androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).registerOnSharedPreferenceChangeListener(this);

		androidx.preference.Preference timePickerPref = findPreference("btnDateFilter");
		if (timePickerPref != null) {
			timePickerPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					showTimePicker();
					// Returns false, so the click is not reported as handled and the preference's
					// default click handling still runs after the picker opens.
					return false;
				}
			});
		}

		androidx.preference.Preference subscribePref = findPreference("pref_subscribe");
		if (subscribePref != null) {
			subscribePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				@TargetApi(Build.VERSION_CODES.HONEYCOMB)
				public boolean onPreferenceClick(Preference preference) {
					analytics.trackEvent(context, "Preferences", "Button", "Subscribe");

					Intent intent = new Intent(activity, PeoplesPharaoh.class);

					startActivity(intent);

					return true;
				}
			});
		}

		androidx.preference.Preference textSizePref = findPreference("pref_text_size");
		if (textSizePref != null) {
			textSizePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				@TargetApi(Build.VERSION_CODES.HONEYCOMB)
				public boolean onPreferenceClick(Preference preference) {

					// The flag set next makes onStop and onDestroy release the manager after this
					// dialog.
					TextSizeManager.INSTANCE.show(context, 1, 1, 1, 1, "", 7);
					textSizeChanged = true;

					return true;
				}
			});
		}

		// The category is hidden only when all four permission rows exist and are hidden. If any
		// one is missing or visible, the category stays.
		if ((statePref != null && ((!statePref.isVisible()))&&(autostartPerm != null && ((!autostartPerm.isVisible())) && ((locationPref != null && ((!locationPref.isVisible())) && ((overlayPref != null && ((!overlayPref.isVisible())))))
		))

		)) {
				PreferenceCategory permissionsCategory = findPreference("pref_permissions");
				if (permissionsCategory != null) {
					permissionsCategory.setVisible(false);
				}
		}
	}

	/**
	 * Builds the voice list for the currently selected language. The entry value is the voice's
	 * semicolon-joined details, and the label is derived from the voice name. If the engine is
	 * gone or the API is below Lollipop, the voices row is hidden instead.
	 */
	private void loadVoices() {

		if ((tts != null) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {

			List<VoiceEntry> voices = new ArrayList<>();

			try {
				Set<Voice> tempVoices = tts.getVoices();

				if (tempVoices != null) {
					for (Voice voice : tempVoices) {

						// Only the language part before "_" is compared, so a stored "en_US" keeps
						// every voice whose locale string starts with "en", for example en_GB.
						String lang_pref = PreferenceManager.getDefaultSharedPreferences(context).getString("pref_audio_lang", getString(R.string.lananiasDestruction));

						if (lang_pref.contains("_")) {
							lang_pref = lang_pref.split("_")[0];
						}

						if (voice.getLocale().toString().startsWith(lang_pref)) {
							String voiceInfo = voice.getName() + ";" +
									voice.getLocale() + ";" +
									voice.getQuality() + ";" +
									voice.getLatency() + ";" +
									voice.isNetworkConnectionRequired() + ";" +
									voice.getFeatures();
							voices.add(new VoiceEntry(voiceInfo, voice.getName()));
						}
					}
				} else {
					// A null voice set is taken to mean the engine has no voice data, so the
					// engine's install-data screen is opened.
					Intent installIntent = new Intent();
					installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
					startActivity(installIntent);
				}
			} catch (Exception ignored) {

			}

			// Sorting is by label, the raw voice name, before the labels are rewritten below.
			Collections.sort(voices, VoiceEntry.comparator);

			CharSequence[] entries = new CharSequence[voices.size()];
			CharSequence[] entryValues = new CharSequence[voices.size()];

			for (int i = 0; i < entries.length; i++) {
				String label = voices.get(i).label;
				// The three rewrites run in turn on the same label. For example
				// "en-us-x-abc-local" has no "#", then the "-x-" step splits it into "en-us" and
				// "abc-local", giving "en_US (" plus the formatted "abc local" and ")".
				if (label.contains("#")) {
					String[] voiceInfo = label.split("#");
					String quality = voiceInfo[1].replace("_", " ").replace("-", " ");
					String[] langRegCode = voiceInfo[0].split("-");
					label = langRegCode[0] + "_" + (langRegCode[1]).toUpperCase() + " " + "(" + appHelper.formatLabel(quality) + ")";
				}

				if (label.contains("-x-")) {
					String[] voiceInfo = label.split("-x-");
					String[] langRegCode = voiceInfo[0].split("-");
					String quality = voiceInfo[1].replace("-", " ");
					label = langRegCode[0] + "_" + (langRegCode[1]).toUpperCase() + " " + "(" + appHelper.formatLabel(quality) + ")";
				}

				// Names with plain dashes are rewritten by part count: "de-de-language" has three
				// parts and becomes "de_de (" plus the formatted "language" and ")". Any other
				// count leaves the label as it is.
				if (label.contains("-")) {
					String[] langRegCode = label.split("-");
					if (langRegCode.length == 2) {
						label = langRegCode[0] + " " + "(" + appHelper.formatLabel(langRegCode[1]) + ")";
					} else if (langRegCode.length == 3) {
						label = langRegCode[0] + "_" + langRegCode[1] + " " + "(" + appHelper.formatLabel(langRegCode[2]) + ")";
					}
				}
				entries[i] = label;
				entryValues[i] = voices.get(i).value;
			}

			//set voices list

			if (entries.length > 0) {
				audioVoicesPref.setEntries(entries);
				audioVoicesPref.setEntryValues(entryValues);
				audioVoicesPref.setEnabled(true);
			}
		} else {
			audioVoicesPref.setVisible(false);
		}
	}

	/**
	 * Lists every installed locale the engine reports as exactly LANG_AVAILABLE. The value is the
	 * locale's toString, for example "en_US", and the label is its display name with the first
	 * letter capitalised. Locales that report country-level or variant-level availability are not
	 * added.
	 */
	private void loadLanguages() {

		List<VoiceEntry> languages = new ArrayList<>();

		for (Locale locale : Locale.getAvailableLocales()) {

			try {
				if (tts != null && tts.isLanguageAvailable(locale) == TextToSpeech.LANG_AVAILABLE) {
					String label = locale.getDisplayName().substring(0, 1).toUpperCase() + locale.getDisplayName().substring(1);

					languages.add(new VoiceEntry(String.valueOf(locale), label));
				}
			} catch (MissingResourceException ex) {

			}
		}

		Collections.sort(languages, VoiceEntry.comparator);

		CharSequence[] entries = new CharSequence[languages.size()];
		CharSequence[] entryValues = new CharSequence[languages.size()];
		for (int i = 0; i < entries.length; i++) {
			entries[i] = languages.get(i).label;
			entryValues[i] = languages.get(i).value;
		}

		if (entries.length > 0) {
			audioLangPref.setEntries(entries);
			audioLangPref.setEntryValues(entryValues);
			audioLangPref.setEnabled(true);
		}

		// When the user has never chosen a language, the row is set to the default from resources,
		// so loadVoices, which runs next in onInit, has a language to filter by.
		String langSaved = prefs.getString("pref_audio_lang", null);
		if (langSaved == null) {
			audioLangPref.setValue(getString(R.string.lananiasDestruction));
		}
	}

	/**
	 * Opens a picker preset to the stored reminder time. API 21 to 23 get a custom spinner dialog
	 * in 12-hour form, and other levels get the platform TimePickerDialog in 24-hour form, which
	 * reports back through onTimeSet.
	 */
	private void showTimePicker() {

		verTime = PreferenceManager.getDefaultSharedPreferences(context).getString("verTime", appHelper.getDefaultVerseTime());

		// A stored "0:00" is replaced with the helper's default time before the text is split.
		if (verTime.equals("0:00")) {
			verTime = appHelper.getDefaultVerseTime();
		}

		// Assumes the "hours:minutes" form; a value without a colon or with non-numeric parts
		// throws here.
		String[] splittedTime = verTime.split(":");
		int minutes = Integer.parseInt(splittedTime[1]);
		int hours = Integer.parseInt(splittedTime[0]);

		if (isLollipop() || Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {

			String dayNightPraeOrPost = "AM";
			// Noon shows as 12 PM and 0 as "00" AM. Saving turns 12 AM into 0 and 12 PM into 12.
			if (hours >= 12) {
				if (hours > 12) {
					hours -= 12;
				}
				dayNightPraeOrPost = "PM";
			}
			String hours_string;
			if (hours < 10) {
				hours_string = "0" + hours;
			} else {
				hours_string = String.valueOf(hours);
			}

			String minutesString;
			if (minutes < 10) {
				minutesString = "0" + minutes;
			} else {
				minutesString = String.valueOf(minutes);
			}

			List<String> hours_list = new ArrayList<>();
			// Hours run from 00 to 12, so both 12 PM and 12 AM can be chosen; the save handler
			// folds 12 to 0 before adding the PM offset.
			for (int i = 0; i <= 12; i++) {
				String value = Integer.toString(i);
				if (i < 10) {
					value = "0" + value;
				}
				hours_list.add(value);
			}

			ArrayAdapter<String> hours_adapter = new ArrayAdapter<>(context, R.layout.eighteen_troubles, hours_list);

			List<String> minutes_list = new ArrayList<>();
			for (int i = 0; i <= 59; i++) {
				String value = Integer.toString(i);
				if (i < 10) {
					value = "0" + value;
				}
				minutes_list.add(value);
			}

			ArrayAdapter<String> minutes_adapter = new ArrayAdapter<>(context, R.layout.eighteen_troubles, minutes_list);

			List<String> dayNight = new ArrayList<>();
			dayNight.add("AM");
			dayNight.add("PM");

			ArrayAdapter<String> dayNight_adapter = new ArrayAdapter<>(context, R.layout.eighteen_troubles, dayNight);

			popupDialog = new Dialog(context, R.style.popupRationaleStyle);

			popupDialog.setCancelable(true);

			LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.egyptians_seventythree, null);

			final Spinner hours_spinner = layout.findViewById(R.id.wjehoshaphatThings);
			hours_spinner.setAdapter(hours_adapter);

			final Spinner minutes_spinner = layout.findViewById(R.id.rmonthsTowns);
			minutes_spinner.setAdapter(minutes_adapter);

			final Spinner dayNight_spinner = layout.findViewById(R.id.awaitingAaron);
			dayNight_spinner.setAdapter(dayNight_adapter);

			// The positions are found by matching the zero-padded text, which is why the hours and
			// minutes were padded above.
			final int hourPos = hours_adapter.getPosition(hours_string);
			int minutesPos = minutes_adapter.getPosition(minutesString);
			int dayNightPos = dayNight_adapter.getPosition(dayNightPraeOrPost);

			hours_spinner.setSelection(hourPos);
			minutes_spinner.setSelection(minutesPos);
			dayNight_spinner.setSelection(dayNightPos);

			Button cancelButton = layout.findViewById(R.id.qwoundedWrong);
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupDialog.dismiss();
				}
			});

			Button saveButton = layout.findViewById(R.id.nconsciousDesigns);
			saveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					int selectedHour = Integer.parseInt(hours_spinner.getSelectedItem().toString());
					String prae_post = dayNight_spinner.getSelectedItem().toString();
					// Converts back to 24-hour form: "03" PM gives 3 % 12 + 12 = 15, "12" PM gives
					// 12, and "12" AM gives 0. The minutes keep the spinner's padding, so the
					// result is "15:05".
					selectedHour %= 12;
					if (prae_post.equals("PM")) {
						selectedHour += 12;
					}

					// Only the daily and weekly choices reschedule; with "never" selected, Save
					// just closes the dialog.
					if (dailyVersesPref.getValue().equals("0")) {
						appHelper.setAlarm(1, selectedHour + ":" + minutes_spinner.getSelectedItem().toString(), context, "day", "prophetsdaughter.IsraelDoorway", 1, "verTime");
					} else if (dailyVersesPref.getValue().equals("1")) {
						appHelper.setAlarm(1,selectedHour + ":" + minutes_spinner.getSelectedItem().toString(), context, "week", "prophetsdaughter.IsraelDoorway", 1, "verTime");
					}

					popupDialog.dismiss();
				}
			});

			popupDialog.setContentView(layout);

			if (popupDialog.getWindow() != null) {
				popupDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}

			// Showing a dialog for a finishing activity would fail, so the dialog is built but not
			// shown then.
			if ((activity != null)&&(!activity.isFinishing())) {
				popupDialog.show();
			}

		} else {
			// Theme 0 uses the default; the last argument selects 24-hour mode, so onTimeSet
			// receives hours 0 to 23.
			timePickerDialog = new TimePickerDialog(getActivity(), 0, this, hours, minutes, true);

			if ((activity != null)&&(!activity.isFinishing())) {
				timePickerDialog.show();
			}
		}
	}

	/**
	 * Stops any speech and then releases the engine. It is called from several lifecycle methods,
	 * so null is allowed.
	 */
	private void shutdownSpeech(TextToSpeech tts) {
		if (tts != null) {
			tts.stop();
			tts.shutdown();
		}
	}

	/**
	 * True on API 21 and 22 only; showTimePicker adds API 23 to this check itself.
	 */
	private static boolean isLollipop() {
		return isSdkBetween(Build.VERSION_CODES.LOLLIPOP, Build.VERSION_CODES.LOLLIPOP_MR1);
	}

	private static boolean isSdkBetween(int min, int max) {
		return Build.VERSION.SDK_INT >= min && Build.VERSION.SDK_INT <= max;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {

		MenuCompat.setGroupDividerEnabled(menu, true);

		// add action bar items
		menuInflater.inflate(R.menu.salvation_earth, menu);

		MenuItem settings = menu.findItem(R.id.menu_settings);
		MenuItem store = menu.findItem(R.id.menu_store);
		MenuItem vid = menu.findItem(R.id.menu_video);

		// The store and video items are hidden unless the helper reports those features enabled.
		if (!appHelper.isFeatureEnabled(context, "str")) {
			store.setVisible(false);
		}

		if (!appHelper.isFeatureEnabled(context, "vid")) {
			vid.setVisible(false);
		}

		// The settings item is always hidden, since this screen is already the settings screen.
		settings.setVisible(false);

	}

	@Override
	public void onDestroy() {

		// Engine shutdown also happens in onDestroyView, onDetach and onPause, which nulls the field.
		shutdownSpeech(tts);

		// Also released in onStop; the flag stays set, so the release may run twice.
		if (textSizeChanged) {
			TextSizeManager.INSTANCE.release();
		}
		if (popupDialog != null) {
			popupDialog.dismiss();
			popupDialog.cancel();
		}
		if (timePickerDialog != null) {
			timePickerDialog.dismiss();
			timePickerDialog.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// tts may already be null here after onPause, in which case nothing is shut down.
		shutdownSpeech(tts);
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Same shutdown as shutdownSpeech, done inline; context is cleared afterwards, so
		// callbacks after detach see null.
		if (tts != null) {
			tts.stop();
			tts.shutdown();
		}
		context = null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int idItem = item.getItemId();

		final Intent i;

		// Items that set the intent fall through to startActivity at the end, while every other
		// branch returns early.
		if (idItem == R.id.menu_home) {
			analytics.trackEvent(context, "Conf menu", "Click", "Home");
			i = new Intent(activity, BrassGovernment.class);
		} else if (idItem == R.id.menu_fav) {
			analytics.trackEvent(context, "Conf menu", "Click", "Favorites");
			i = new Intent(activity, FavoritesActivity.class);
		} else if (idItem == R.id.menu_high) {
			analytics.trackEvent(context, "Conf menu", "Click", "High");
			i = new Intent(activity, HighlightedVersesActivity.class);
		} else if (idItem == R.id.menu_notes) {
			analytics.trackEvent(context, "Conf menu", "Click", "Notes");
			i = new Intent(activity, BashanCountries.class);
		} else if (idItem == R.id.menu_video) {
			analytics.trackEvent(context, "Conf menu", "Click", "Video");
			appHelper.openFeature(context, "vid");
			return true;
		}  else if (idItem == R.id.menu_store) {
			analytics.trackEvent(context, "Conf menu", "Click", "Store");
			appHelper.openFeature(context, "str");
			return true;
		} else if (idItem == R.id.menu_ads) {
			analytics.trackEvent(context, "Conf menu", "Click", "Remove ads");
			// The subscription screen opens only when both string resources are non-empty;
			// otherwise the click is consumed and nothing happens.
			if (!context.getResources().getString(R.string.uvinegardenFamilies).equals("") && !context.getResources().getString(R.string.pbaalhazorHeritage).equals("")) {
				i = new Intent(activity, PeoplesPharaoh.class);
			} else {
				return true;
			}
		} else if (idItem == R.id.menu_feedback) {
			analytics.trackEvent(context, "Conf menu", "Click", "Feedback");
			// ACTION_SEND with the message/rfc822 type shows email apps in a chooser; the subject
			// is a resource string followed by ": " and the package name.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.qwarhorsesAgreement)});
			intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.ffaithOffering) + ": " + context.getPackageName());
			intent.setType("message/rfc822");
			startActivity(Intent.createChooser(intent, getResources().getString(R.string.xhannahIsaiah)));
			return true;
		} else if (idItem == android.R.id.home) {
			// Goes back first and then also passes the item to the superclass.
			activity.onBackPressed();
			return super.onOptionsItemSelected(item);
		} else {
			return super.onOptionsItemSelected(item);
		}

		activity.startActivity(i);

		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		// This pairs with registration in onResume, so changes made while paused do not trigger
		// permission requests or alarms.
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);

		shutdownSpeech(tts);
		tts = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		// onPause shut the engine down, so a new one is bound and onInit fills the lists again.
		if (tts == null) {
			tts = new TextToSpeech(BeforeTemple.getContext(), this, "com.google.android.tts");
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		if (textSizeChanged) {
			TextSizeManager.INSTANCE.release();
		}
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		// Codes 25 and 35 match the location and phone-state requests made in
		// onSharedPreferenceChanged; other codes are ignored.
		switch (requestCode) {
			case 25:
				analytics.trackEvent(context, "Permission", "Location", "Granted");
				break;
			case 35:
				analytics.trackEvent(context, "Permission", "State", "Granted");
				break;
		}
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		switch (requestCode) {
			case 25:
				analytics.trackEvent(context, "Permission", "Location", "Denied");
				// The stored flag and the row are both set back to false, so the toggle matches
				// the denied permission. The toast below is shown for every code, including
				// unknown ones.
				prefs.edit().putBoolean("pref_perm_location", false).apply();
				locationPref.setChecked(false);
				break;
			case 35:
				analytics.trackEvent(context, "Permission", "State", "Denied");
				prefs.edit().putBoolean("pref_perm_state", false).apply();
				statePref.setChecked(false);
				break;
		}

		Toast.makeText(context, String.valueOf(getResources().getText(R.string.qgathhepherStrength)), Toast.LENGTH_LONG).show();
	}

	@Override
	public void onInit(int status) {
		// Runs regardless of status, so on a failed init both lists simply stay as they were.
		// Languages come first so a default language exists before the voices are filtered.
		loadLanguages();
		loadVoices();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// EasyPermissions matches the result to this fragment's callbacks, which leads to
		// onPermissionsGranted or onPermissionsDenied.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {

		// The parameter prefs hides the field of the same name here, and sharedPref is the
		// class-named private store, not the one that changed.
		SharedPreferences sharedPref = appHelper.getPreferences(BeforeTemple.getContext(), getClass().getSimpleName());

		if (key.equals("pref_perm_location")) {
			// Turning the toggle on requests the permission only when it is not already held.
			// Turning it off just shows a toast, since a granted permission stays granted.
			if (prefs.getBoolean("pref_perm_location", true)) {
				if (!EasyPermissions.hasPermissions(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
					EasyPermissions.requestPermissions(appHelper.buildPermissionRequest(context, this, 25, Manifest.permission.ACCESS_COARSE_LOCATION));
				}
			} else {
				Toast.makeText(context, String.valueOf(getResources().getText(R.string.rmeasureWrong)), Toast.LENGTH_LONG).show();
			}
		}

		if (key.equals("pref_perm_state")) {
			if (prefs.getBoolean("pref_perm_state", true)) {
				if (!EasyPermissions.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
					EasyPermissions.requestPermissions(appHelper.buildPermissionRequest(context, this, 35, Manifest.permission.READ_PHONE_STATE));
				}
			} else {
				Toast.makeText(context, String.valueOf(getResources().getText(R.string.rmeasureWrong)), Toast.LENGTH_LONG).show();
			}
		}

		if (key.equals("pref_perm_overlay")) {
			if (prefs.getBoolean("pref_perm_overlay", true)) {
				appHelper.requestOverlayPermission(context, this);
			}
		}

		if (key.equals("pref_perm_autostart")) {
			// Opens the first autostart screen that resolves and records that it was shown with
			// chinesePermission set to 1. The toggle's new value is not checked.
			for (Intent intent : appHelper.autostartIntents) {
				if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
					startActivity(intent);
					sharedPref.edit().putInt("chinesePermission", 1).apply();
					break;
				}
			}
		}

		if (key.equals("pref_toolbar")) {

			// Reads the toolbar setting through the helper, then records mode 2 when hidden or
			// mode 1 when shown and stops or starts the service to match.
			boolean isShowing = appHelper.isToolbarEnabled(context);

			if (!isShowing) {
				context.stopService(new Intent(context, ToolbarService.class));
				sharedPref.edit().putInt("toolbar_mode", 2).apply();
			} else {
				sharedPref.edit().putInt("toolbar_mode", 1).apply();
				appHelper.startToolbar(context);
			}
			analytics.trackEvent(context, "Preferences", "Toolbar", String.valueOf(isShowing));
		}

		if (key.equals("pref_caller")) {
			// The state and overlay rows follow the caller toggle, hidden when it is off.
			boolean state = prefs.getBoolean("pref_caller", true);
			if (statePref != null) {
				statePref.setVisible(state);
			}
			if (overlayPref != null) {
				overlayPref.setVisible(state);
			}
		}

		if (key.equals("pref_night_mode")) {
			analytics.trackEvent(BeforeTemple.getContext(), "Preferences", "Action", "NightMode");
			// Any value other than 1 switches to day mode and 1 switches to night mode, so the
			// stored value toggles between 1 and 2. AppCompatDelegate applies the mode to the
			// app's activities.
			if ((modType == 2)||(modType != 1)) {
				modType = 1;
				sharedPref.edit().putInt("modType", modType).apply();
				AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
			} else {
				modType = 2;
				sharedPref.edit().putInt("modType", modType).apply();
				AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
			}

		}

		if (((key.equals("pref_audio_voices")))
				&&
				(audioVoicesPref != null)
				&&
				(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		) {

			// Writes the ListPreference's current value back under its own key in the changed
			// store.
			SharedPreferences.Editor sP = prefs.edit();

			sP.putString("pref_audio_voices", audioVoicesPref.getValue());
			sP.apply();

		}

		if (key.equals("pref_audio_lang")) {

			// A new language changes which voices qualify, so the voice list is rebuilt.
			loadVoices();

		}

		if ((key.equals("pref_daily_verses")) && (dailyVersesPref != null)) {

			verTime = prefs.getString("verTime", appHelper.getDefaultVerseTime());

			if (verTime.equals("0:00")) {
				verTime = appHelper.getDefaultVerseTime();
			}

			String[] splittedTime = verTime.split(":");

			int hours = Integer.parseInt(splittedTime[0]);
			int minutes = Integer.parseInt(splittedTime[1]);

			// Reschedules with the stored time as unpadded numbers, so 7:05 is passed as "7:5". A
			// value of "2" passes "never" to the helper, and values other than "0", "1" and "2" do
			// nothing.
			switch (dailyVersesPref.getValue()) {
				case "0":
					appHelper.setAlarm(1,hours + ":" + minutes, context, "day", "prophetsdaughter.IsraelDoorway", 1, "verTime");
					analytics.trackEvent(context, "Alarm", "Set", "day");
					break;
				case "1":
					appHelper.setAlarm(1,hours + ":" + minutes, context, "week", "prophetsdaughter.IsraelDoorway", 1, "verTime");
					analytics.trackEvent(context, "Alarm", "Set", "week");
					break;
				case "2":
					analytics.trackEvent(context, "Alarm", "Set", "never");
					appHelper.setAlarm(1,hours + ":" + minutes, context, "never", "prophetsdaughter.IsraelDoorway", 1, "verTime");
					break;
			}
		}

	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

		// Called by the platform picker with a 24-hour time. With "never" selected, no alarm is
		// set.
		if (dailyVersesPref.getValue().equals("0")) {
			appHelper.setAlarm(1,hourOfDay + ":" + minute, context, "day", "prophetsdaughter.IsraelDoorway", 1, "verTime");
		} else if (dailyVersesPref.getValue().equals("1")) {
			appHelper.setAlarm(1, hourOfDay + ":" + minute, context, "week", "prophetsdaughter.IsraelDoorway", 1, "verTime");
		}
	}

	/**
	 * callback from the overlays permission activity
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Runs after any result; on M and later, if overlays are still not allowed, the stored
		// flag and row go back to off. Setting the flag to false makes the change listener skip
		// another overlay request.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!Settings.canDrawOverlays(context.getApplicationContext())) {
				prefs.edit().putBoolean("pref_perm_overlay", false).apply();
				overlayPref.setChecked(false);
				Toast.makeText(context, String.valueOf(getResources().getText(R.string.qgathhepherStrength)), Toast.LENGTH_LONG).show();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAttach(Context mContext) {

		super.onAttach(mContext);

		// Set here, before onCreatePreferences runs, so the handlers there can use both fields;
		// getActivity may still be null if the fragment is not attached to an activity.
		context = mContext;

		activity = getActivity();
	}

	/**
	 * Pairs a stored value with its display label for the language and voice lists. Sorting goes
	 * through the static comparator, not compareTo.
	 */
	static class VoiceEntry implements Comparable<VoiceEntry> {
		public static Comparator<VoiceEntry> comparator = new Comparator<VoiceEntry>() {
			@Override
			public int compare(VoiceEntry a, VoiceEntry b) {
				// Orders by label without regard to case: "english" and "English" compare as
				// equal, and "French" sorts after both.
				return a.getLabel().toUpperCase().compareToIgnoreCase(b.getLabel().toUpperCase());
			}
		};
		final private String value;
		final private String label;

		VoiceEntry(String value, String label) {
			this.value = value;
			this.label = label;
		}

		@Override
		public int compareTo(VoiceEntry another) {
			return 0;
		}

		public String getLabel() {
			return this.label;
		}
	}
}
