/*
 * Collects the remaining profile of a signed-in Firebase user: avatar, birth date, gender, height,
 * weight, ski level and skiing frequency, plus ski types and sports when resource flags enable
 * them. On create it seeds a shared view model from the Firebase user's photo URL and stored user
 * data. It then re-renders every label whenever the view model's live data emits. Each field click
 * opens a picker that writes its choice to the view model rather than to the views, so the
 * observer is the one place labels change. Proceed validates, then shows the terms dialog, then
 * three onboarding pages; completing them uploads a changed avatar, saves the data and opens the
 * main screen on a cleared task.
 */
package net.bridevex.ski.uiv2.auth.signup_complete

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Pair
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import butterknife.BindBool
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.afollestad.materialdialogs.MaterialDialog
import com.facebook.drawee.view.SimpleDraweeView
import com.github.drjacky.imagepicker.ImagePicker
import com.github.drjacky.imagepicker.constant.ImageProvider
import com.google.firebase.auth.FirebaseAuth
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Arrays
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.GregorianCalendar

import net.bridevex.ski.R
import net.bridevex.ski.managers.FirebaseManager
import net.bridevex.ski.uimanagersv2.AnalyticsManager
import net.bridevex.ski.uimanagersv2.AuthManager
import net.bridevex.ski.uimanagersv2.UiPreferencesManager
import net.bridevex.ski.uiv2.SplashActivity
import net.bridevex.ski.uiv2.BrideVexActivity
import net.bridevex.ski.uiv2.auth.gdpr.AuthTermsAndConditionsDialog
import net.bridevex.ski.uiv2.auth.gdpr.OobeDeclinedDialog
import net.bridevex.ski.uiv2.auth.signup.SignupActivity
import net.bridevex.ski.uiv2.main.MainActivity
import net.bridevex.ski.utilities.Const
import net.bridevex.ski.utilsv2.ResUtilsV2
import net.bridevex.ski.utilsv2.UiV2Const.UserProfile
import net.bridevex.ski.viewsv2.BaseHelpDialog

import timber.log.Timber

/**
 * Several methods read FirebaseAuth.getInstance().currentUser with !!, so the screen must only be
 * opened while a user is signed in.
 */
class SignupCompleteActivity : BrideVexActivity() {
	@BindView(R.id.avatar_image)
	lateinit var avatarImage: SimpleDraweeView
	@BindView(R.id.avatar_select_text)
	lateinit var avatarSelectText: View

	@BindView(R.id.dateofbirth_edittext)
	lateinit var dateofbirthEdittext: TextView
	@BindView(R.id.gender_edittext)
	lateinit var genderEdittext: TextView
	@BindView(R.id.height_edittext)
	lateinit var heightEdittext: TextView
	@BindView(R.id.weight_edittext)
	lateinit var weightEdittext: TextView
	@BindView(R.id.skilevel_edittext)
	lateinit var skilevelEdittext: TextView
	@BindView(R.id.daysperseason_edittext)
	lateinit var daysperseasonEdittext: TextView
	@BindView(R.id.skitypes_edittext)
	lateinit var skitypesEdittext: TextView
	@BindView(R.id.sport_edittext)
	lateinit var sportEdittext: TextView

	@BindView(R.id.form_error_text)
	lateinit var formErrorEdittext: TextView

	@BindView(R.id.proceed_button)
	lateinit var proceedButton: Button

	/**
	 * Filled by ButterKnife.bind in onCreate and false before that. It decides whether the ski
	 * type field is shown, whether its click opens a dialog, and whether validation demands at
	 * least one ski type.
	 */
	@JvmField
	@BindBool(R.bool.userprofile_skitype_enabled)
	var isSkyTypeVisible = false

	/**
	 * Same role as isSkyTypeVisible, but for the sports field, its dialog and its validation
	 * check.
	 */
	@JvmField
	@BindBool(R.bool.userprofile_sport_enabled)
	var isSportVisible = false

	/**
	 * Registered during construction because activity result launchers must exist before the
	 * activity starts. Only an OK result that carries intent data replaces the avatar, so a
	 * cancelled pick keeps the current one. The true flag marks a user choice, unlike the false
	 * used when loadData seeds the Firebase photo URL.
	 */
	private val launcher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
		if (result.resultCode == Activity.RESULT_OK && result.data != null) {
			val fileUri = result.data?.data
			viewModel.setUserAvatar(fileUri, true)
		}
	}

	/**
	 * Shared source of truth: dialogs write into it, the observer renders from it, and validation
	 * and saving read its userDataModel directly.
	 */
	lateinit var viewModel: SignupCompleteViewModel
	/**
	 * Used only to render the birth date label as day/month/year in the configuration locale.
	 */
	lateinit var birthdateDateFormat: DateFormat

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_signup_complete_v2)
		// Must run before init, which reads both the bound views and the bound boolean flags.
		ButterKnife.bind(this)

		// init creates the view model, so it must come before loadData, which writes to and
		// observes it.
		init()
		loadData()
	}

	private fun init() {
		viewModel = ViewModelProviders.of(this).get(SignupCompleteViewModel::class.java)
		birthdateDateFormat = SimpleDateFormat("dd/MM/yyyy", resources.configuration.locale)

		skitypesEdittext.visibility = if (isSkyTypeVisible) View.VISIBLE else View.GONE
		sportEdittext.visibility = if (isSportVisible) View.VISIBLE else View.GONE
	}

	private fun loadData() {
		//Retrieve avatar (if exists) from Firebase
		viewModel.setUserAvatar(FirebaseAuth.getInstance().currentUser!!.photoUrl, false)

		//Retrieve user data (if exists) from Firebase
		FirebaseManager.getUserDataFromFirebase(FirebaseAuth.getInstance().currentUser!!.uid, object : FirebaseManager.UserDataListener {
			// Forwards everything except uid into the view model; the observer then renders it.
			override fun onReceive(uid: String?, name: String?, height: Long, weight: Long, birthdate: Date?, gender: String?, skiLevel: String?, skiingFrequency: String?, skiTypes: List<String>?, sports: List<String>?) {
				onDataLoaded(name, height, weight, birthdate, gender, skiLevel, skiingFrequency, skiTypes, sports)
			}

			// A failed read is ignored, leaving the form with only the avatar seeded and the
			// remaining fields empty for the user to fill.
			override fun onReceiveFail(message: String?) {
			}
		})

		// Observation is bound to this activity's lifecycle; null models are skipped so the labels
		// keep their last content.
		viewModel.getUserDataModelLiveData().observe(this, Observer { model ->
			if (null == model) {
				return@Observer
			}
			onDataChanged(model)
		})
	}

	private fun onDataLoaded(name: String?, height: Long, weight: Long, birthdate: Date?, gender: String?, skiLevel: String?, skiingFrequency: String?, skiTypes: List<String>?, sports: List<String>?) {
		viewModel.setUserData(name, height, weight, birthdate, gender, skiLevel, skiingFrequency, sports, skiTypes)
	}

	/**
	 * Rebuilds every label from the model; null, empty or zero values clear the label instead of
	 * showing stale text.
	 */
	private fun onDataChanged(model: SignupCompleteViewModel.UserDataModel) {
		//Update avatar image in UI
		if (null == model.avatarUri) {
			// With no avatar the placeholder image is shown along with the prompt text, and both
			// views open the image picker.
			avatarImage.setImageResource(R.drawable.ic_avatar_placeholder_v2)
			avatarSelectText.visibility = View.VISIBLE
		} else {
			Timber.d("Loading user avatar image %1\$s", model.avatarUri.toString())
			avatarImage.setImageURI(model.avatarUri)
			avatarSelectText.visibility = View.GONE
		}

		//Update labels in UI
		if (null == model.birthdate) {
			dateofbirthEdittext.text = null
		} else {
			dateofbirthEdittext.text = birthdateDateFormat.format(model.birthdate)
		}
		// Only "M" and "F" are mapped to labels; any other non-empty code leaves the previous
		// gender text in place.
		if (TextUtils.isEmpty(model.gender)) {
			genderEdittext.text = null
		} else if ("M".equals(model.gender)) {
			genderEdittext.setText(R.string.all_male)
		} else if ("F".equals(model.gender)) {
			genderEdittext.setText(R.string.all_female)
		}
		// Height and weight are non-null Longs, so 0 stands for unset. For example, a height of
		// 180 is shown through the cm placeholder string formatted with 180.
		if (0L == model.height) {
			heightEdittext.text = null
		} else {
			heightEdittext.text = getString(R.string.userprofile_height_cm_placeholder, model.height)
		}
		if (0L == model.weight) {
			weightEdittext.text = null
		} else {
			weightEdittext.text = getString(R.string.userprofile_weight_kg_placeholder, model.weight)
		}
		if (null == model.dataSkiLevel) {
			skilevelEdittext.text = null
		} else {
			// The stored code is turned into a string resource key and resolved, with null as the
			// fallback when no resource matches.
			skilevelEdittext.text = ResUtilsV2.getStringSafe(this, ResUtilsV2.getUserDataSkiLevelLocalizableStringKey(model.dataSkiLevel), null)
		}
		if (null == model.skiingFrequency) {
			daysperseasonEdittext.text = null
		} else {
			daysperseasonEdittext.text = ResUtilsV2.getStringSafe(this, ResUtilsV2.getUserDataSkiingFrequencyLocalizableStringKey(model.skiingFrequency), null)
		}
		// Only the first selected entry is named. With two or more, the "more" text is appended
		// after a space, so two ski types show the first label followed by that text.
		if (null != model.skiTypes && 0 != model.skiTypes!!.size) {
			var text = ResUtilsV2.getStringSafe(this, ResUtilsV2.getUserDataSkiTypeLocalizableStringKey(model.skiTypes!![0]), null)
			if (model.skiTypes!!.size > 1) {
				text += " " + getString(R.string.all_selection_more)
			}
			skitypesEdittext.text = text
		} else {
			skitypesEdittext.text = null
		}
		if (null != model.sports && 0 != model.sports!!.size) {
			var text = ResUtilsV2.getStringSafe(this, ResUtilsV2.getUserDataSportLocalizableStringKey(model.sports!![0]), null)
			if (model.sports!!.size > 1) {
				text += " " + getString(R.string.all_selection_more)
			}
			sportEdittext.text = text
		} else {
			sportEdittext.text = null
		}
	}

	@OnClick(R.id.avatar_image, R.id.avatar_select_text)
	fun onAvatarImageClicked() {
		// Offers camera or gallery with a square crop; the resulting intent is run through
		// launcher, whose callback stores the picked URI.
		ImagePicker.with(this)
				.crop()
				.cropSquare()
				.provider(ImageProvider.BOTH)
				.createIntentFromDialog { intent -> launcher.launch(intent) }
	}

	@OnClick(R.id.dateofbirth_edittext)
	fun onDateOfBirthClicked() {
		//Initialize calendars
		val currentCal: Calendar
		// With no stored birth date the picker opens on December, at UserProfile.DEFAULT_DAY of
		// UserProfile.DEFAULT_YEAR; otherwise it opens on the stored date.
		if (null == viewModel.userDataModel.birthdate) {
			currentCal = GregorianCalendar.getInstance()
			currentCal[Calendar.YEAR] = UserProfile.DEFAULT_YEAR
			currentCal[Calendar.MONTH] = Calendar.DECEMBER
			currentCal[Calendar.DAY_OF_MONTH] = UserProfile.DEFAULT_DAY
		} else {
			currentCal = GregorianCalendar.getInstance()
			currentCal.time = viewModel.userDataModel.birthdate
		}
		// Today minus MIN_AGE_YEARS is the latest date offered, so the picker cannot yield someone
		// younger than that age.
		val maxCal = GregorianCalendar.getInstance()
		maxCal.add(Calendar.YEAR, -UserProfile.MIN_AGE_YEARS)

		//Show date picker dialog
		SpinnerDatePickerDialogBuilder()
				.context(this)
				.callback { picker, year, month, dayOfMonth -> viewModel.setUserBirthdate(GregorianCalendar(year, month, dayOfMonth).time) }
				.showTitle(false)
				.showDaySpinner(true)
				.defaultDate(currentCal[Calendar.YEAR], currentCal[Calendar.MONTH], currentCal[Calendar.DAY_OF_MONTH])
				.maxDate(maxCal[Calendar.YEAR], maxCal[Calendar.MONTH], maxCal[Calendar.DAY_OF_MONTH])
				.build()
				.show()
	}

	@OnClick(R.id.gender_edittext)
	fun onGenderTextClicked() {
		MaterialDialog.Builder(this)
				.title(getString(R.string.textfield_placeholder_gender))
				.items(getString(R.string.all_male), getString(R.string.all_female))
				.itemsCallback { dialog, itemView, position, text ->
					if (0 == position) {
						viewModel.setUserGender("M")
					} else {
						viewModel.setUserGender("F")
					}
					dialog.dismiss()
				}
				.show()
	}

	@OnClick(R.id.height_edittext)
	fun onHeightTextClicked() {
		// One entry per centimetre from MIN_HEIGHT_CM to MAX_HEIGHT_CM inclusive. Position 0 maps
		// back to MIN_HEIGHT_CM and position 5 maps back to MIN_HEIGHT_CM + 5.
		val items: MutableList<String> = ArrayList()
		for (i in UserProfile.MIN_HEIGHT_CM..UserProfile.MAX_HEIGHT_CM) {
			items.add(getString(R.string.userprofile_height_cm_placeholder, i))
		}
		MaterialDialog.Builder(this)
				.title(getString(R.string.textfield_placeholder_height))
				.items(items)
				.itemsCallback { dialog, itemView, position, text ->
					viewModel.setUserHeight((UserProfile.MIN_HEIGHT_CM + position).toLong())
					dialog.dismiss()
				}
				.show()
	}

	@OnClick(R.id.weight_edittext)
	fun onWeightTextClicked() {
		// Same index-to-value scheme as height: position p stores MIN_WEIGHT_KG + p kilograms.
		val items: MutableList<String> = ArrayList()
		for (i in UserProfile.MIN_WEIGHT_KG..UserProfile.MAX_WEIGHT_KG) {
			items.add(getString(R.string.userprofile_weight_kg_placeholder, i))
		}
		MaterialDialog.Builder(this)
				.title(getString(R.string.textfield_placeholder_weight))
				.items(items)
				.itemsCallback { dialog, itemView, position, text ->
					viewModel.setUserWeight((UserProfile.MIN_WEIGHT_KG + position).toLong())
					dialog.dismiss()
				}
				.show()
	}

	@OnClick(R.id.skilevel_edittext)
	fun onSkilevelEdittextClicked() {
		val skiLevels = Const.getUserDataSkiLevelList()
		// Labels are built from skiLevels in the same order, and missing ones fall back to "", so
		// the dialog index always points at the matching entry in skiLevels.
		val items: MutableList<String?> = ResUtilsV2.getStringListSafe(this, ResUtilsV2.getUserDataSkiLevelLocalizableStringKeyList(skiLevels), "")
		MaterialDialog.Builder(this)
				.title(R.string.signup_textfield_placeholder_skilevel)
				.items(items)
				.itemsCallback { dialog, itemView, which, text ->
					viewModel.setUserSkiLevel(skiLevels[which])
					dialog.dismiss()
				}
				.show()
	}

	@OnClick(R.id.daysperseason_edittext)
	fun onDaysperseasonEdittextClicked() {
		val skiingFrequencies = Const.getUserDataSkiingFrequencyList()
		// Same aligned-index scheme as ski level, so the clicked index selects from
		// skiingFrequencies.
		val items: MutableList<String?> = ResUtilsV2.getStringListSafe(this, ResUtilsV2.getUserDataSkiingFrequencyLocalizableStringKeyList(skiingFrequencies), "")
		MaterialDialog.Builder(this)
				.title(R.string.signup_textfield_placeholder_skiingfrequency)
				.items(items)
				.itemsCallback { dialog, itemView, which, text ->
					viewModel.setUserSkiingFrequency(skiingFrequencies[which])
					dialog.dismiss()
				}
				.show()
	}

	@OnClick(R.id.skitypes_edittext)
	fun onSkitypesEdittextClicked() {
		// Hidden field: the click is ignored so no value can be set that validation would not
		// require.
		if (!isSkyTypeVisible) {
			return
		}

		//Define all src/localizable values list
		val skiTypes = ArrayList<Pair<String, String>>()
		for (skiType in Const.getUserDataSkiTypesList()) {
			skiTypes.add(Pair(skiType, ResUtilsV2.getStringSafe(this, ResUtilsV2.getUserDataSkiTypeLocalizableStringKey(skiType), skiType)))
		}
		Collections.sort(skiTypes) { o1: Pair<String, String>, o2: Pair<String, String> -> o1.second.compareTo(o2.second) }

		//Define items and preselected indices list
		val items: MutableList<String> = ArrayList()
		val preselected: MutableList<Int> = ArrayList()
		for (i in skiTypes.indices) {
			val pair = skiTypes[i]
			items.add(pair.second)
			// An entry is preselected only when the model's current list contains its stored code.
			if (viewModel.userDataModel.skiTypes?.contains(pair.first) == true) {
				preselected.add(i)
			}
		}
		MaterialDialog.Builder(this)
				.title(R.string.signup_textfield_placeholder_skistypes)
				.items(items)
				.alwaysCallMultiChoiceCallback()
				.itemsCallbackMultiChoice(preselected.toTypedArray()) { dialog, which, text ->
					val selected: MutableList<String?> = ArrayList<String?>()
					for (i in which) {
						selected.add(skiTypes[i].first)
					}
					viewModel.setUserSkiType(selected)
					true
				}
				.positiveText(R.string.all_ok)
				.show()
	}

	@OnClick(R.id.sport_edittext)
	fun onSportEdittextClicked() {
		// Same guard and sorted label list as ski types, applied to sports.
		if (!isSportVisible) {
			return
		}

		//Define all src/localizable values list
		val sports = ArrayList<Pair<String, String>>()
		for (sport in Const.getUserDataSportsList()) {
			sports.add(Pair(sport, ResUtilsV2.getStringSafe(this, ResUtilsV2.getUserDataSportLocalizableStringKey(sport), sport)))
		}
		Collections.sort(sports) { o1: Pair<String, String>, o2: Pair<String, String> -> o1.second.compareTo(o2.second) }

		//Define items and preselected indices list
		val items: MutableList<String> = ArrayList()
		val preselected: MutableList<Int> = ArrayList()
		for (i in sports.indices) {
			val pair = sports[i]
			items.add(pair.second)
			if (viewModel.userDataModel.sports?.contains(pair.first) == true) {
				preselected.add(i)
			}
		}
		MaterialDialog.Builder(this)
				.title(R.string.signup_textfield_placeholder_othersports)
				.items(items)
				.alwaysCallMultiChoiceCallback()
				.itemsCallbackMultiChoice(preselected.toTypedArray()) { dialog, which, text ->
					val selected: MutableList<String?> = ArrayList<String?>()
					// Callback indices refer to the sorted list, so sports[i].first maps each tick
					// back to its stored code.
					for (i in which) {
						selected.add(sports[i].first)
					}
					viewModel.setUserSports(selected)
					true
				}
				.positiveText(R.string.all_ok)
				.show()
	}

	@OnClick(R.id.proceed_button)
	fun onProceedButtonClicked() {
		if (checkFormValid()) {
			onFormValid()
		}
	}

	/**
	 * Logs out and returns to the splash screen on a fresh task, unlike doLogout, which goes to
	 * the signup screen.
	 */
	@OnClick(R.id.logout_button)
	fun onLogoutButtonClicked() {
		AuthManager.logout(this)
		val intent = Intent(this, SplashActivity::class.java)
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
		startActivity(intent)
		finish()
	}

	/**
	 * Checks if form is valid and return
	 * eventually error message on proper UI control
	 */
	private fun checkFormValid(): Boolean {
		// Every field error is cleared first, so after a check only the first failing field is
		// flagged.
		weightEdittext.error = null
		heightEdittext.error = null
		genderEdittext.error = null
		dateofbirthEdittext.error = null
		skilevelEdittext.error = null
		daysperseasonEdittext.error = null
		skitypesEdittext.error = null
		sportEdittext.error = null
		formErrorEdittext.visibility = View.GONE

		//Check birthdate
		if (null == viewModel.userDataModel.birthdate) {
			dateofbirthEdittext.error = getString(R.string.textfield_placeholder_datebirth_missing)
			formErrorEdittext.visibility = View.VISIBLE
			formErrorEdittext.setText(R.string.textfield_placeholder_datebirth_missing)
			return false
		}

		//Check gender
		if (TextUtils.isEmpty(viewModel.userDataModel.gender)) {
			genderEdittext.error = getString(R.string.textfield_placeholder_gender_missing)
			formErrorEdittext.visibility = View.VISIBLE
			formErrorEdittext.setText(R.string.textfield_placeholder_gender_missing)
			return false
		}

		//Check ski level
		if (null == viewModel.userDataModel.dataSkiLevel) {
			skilevelEdittext.error = getString(R.string.textfield_error_noskilevel)
			formErrorEdittext.visibility = View.VISIBLE
			formErrorEdittext.setText(R.string.textfield_error_noskilevel)
			return false
		}

		//Check ski frequency
		if (null == viewModel.userDataModel.skiingFrequency) {
			daysperseasonEdittext.error = getString(R.string.textfield_error_noskiingfrequency)
			formErrorEdittext.visibility = View.VISIBLE
			formErrorEdittext.setText(R.string.textfield_error_noskiingfrequency)
			return false
		}

		//Check ski type
		if (isSkyTypeVisible && (null == viewModel.userDataModel.skiTypes || 0 == viewModel.userDataModel.skiTypes?.size ?: 0)) {
			skitypesEdittext.error = getString(R.string.textfield_error_noskitypes)
			formErrorEdittext.visibility = View.VISIBLE
			formErrorEdittext.setText(R.string.textfield_error_noskitypes)
			return false
		}

		//Check sport
		if (isSportVisible && (null == viewModel.userDataModel.sports || 0 == viewModel.userDataModel.sports?.size ?: 0)) {
			sportEdittext.error = getString(R.string.textfield_error_nosports)
			formErrorEdittext.visibility = View.VISIBLE
			formErrorEdittext.setText(R.string.textfield_error_nosports)
			return false
		}

		return true
	}

	/**
	 * Only agreeing to the terms moves on; the dialog offers no other path forward here.
	 */
	private fun onFormValid() {
		//Show T&Cs dialog for approval
		AuthTermsAndConditionsDialog.Builder(this, resources.displayMetrics)
				.onAgree { dialog ->
					dialog.dismiss()
					onTermsAccepted()
				}
				.show()
	}

	private fun onTermsAccepted() {
		//Show OOBE
		val oobeDeclineCallback= BaseHelpDialog.SingleButtonCallback { dialog ->
			dialog.dismiss()
			onOobeDeclined()
		}
		BaseHelpDialog.Builder(this, resources.displayMetrics, "auth_oobe", javaClass.simpleName)
				.addContent(BaseHelpDialog.Content.Builder()
						.headerImage(R.drawable.asset_auth_oobe_1_header_v2)
						.title(getString(R.string.auth_oobe_1_title))
						.subtitle(getString(R.string.auth_oobe_1_subtitle))
						.action(getString(R.string.auth_oobe_action))
						.negativeAction(getString(R.string.auth_oobe_negative), oobeDeclineCallback)
						.build())
				.addContent(BaseHelpDialog.Content.Builder()
						.headerImage(R.drawable.asset_auth_oobe_2_header_v2)
						.title(getString(R.string.auth_oobe_2_title))
						.subtitle(getString(R.string.auth_oobe_2_subtitle))
						.action(getString(R.string.auth_oobe_action))
						.negativeAction(getString(R.string.auth_oobe_negative), oobeDeclineCallback)
						.build())
				.addContent(BaseHelpDialog.Content.Builder()
						.headerImage(R.drawable.asset_auth_oobe_3_header_v2)
						.title(getString(R.string.auth_oobe_3_title))
						.subtitle(getString(R.string.auth_oobe_3_subtitle))
						.action(getString(R.string.auth_oobe_action))
						.negativeAction(getString(R.string.auth_oobe_negative), oobeDeclineCallback)
						.build())
				.dismissCallback { dialog ->
					dialog.dismiss()
					onOobeCompleted()
				}
				.show()
	}

	/**
	 * Logout dismisses and signs out, while cancel only closes this dialog, leaving the user on
	 * the filled form.
	 */
	private fun onOobeDeclined() {
		//Show decline dialog
		OobeDeclinedDialog.Builder(this)
				.onLogout { dialog ->
					dialog.dismiss()
					doLogout()
				}
				.onCancel(Dialog::dismiss)
				.show()
	}

	/**
	 * Unlike the logout button, this sends the user back to the signup screen on a cleared task.
	 */
	private fun doLogout() {
		//Logout user
		AuthManager.logout(this)
		val intent = Intent(this, SignupActivity::class.java)
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
		startActivity(intent)
		finish()
	}

	private fun onOobeCompleted() {
		//Send Adobe Tracking
		AnalyticsManager.setAdobeTrackInternalAction(
				"Auth",
				"auth_registration",
				"6_accept",
				Arrays.asList(Pair.create("a.registrationCompleted", "1"))
		)

		//Save user data to Firebase
		//Upload avatar image is exists and it is changed
		//Otherwise save directly user data
		if (null != viewModel.userDataModel.avatarUri && viewModel.isUserAvatarChanged()) {
			uploadAvatarToFirebase()
		} else {
			saveUserDataToFirebase(null)
		}
	}

	private fun uploadAvatarToFirebase() {
		// On failure the data is saved without an avatar, so registration still finishes.
		FirebaseManager.setUserAvatar(FirebaseAuth.getInstance().currentUser!!.uid, viewModel.userDataModel.avatarUri) { success: Boolean, result: Any? ->
			// If upload is successful, save the returned Uri. Otherwise save without avatar.
			if (success) {
				// On success the result is treated as the uploaded image's download URI, and its
				// string form is stored with the profile.
				val downloadUri = result as Uri?
				saveUserDataToFirebase(downloadUri)
			} else {
				saveUserDataToFirebase(null)
			}
		}
	}

	private fun saveUserDataToFirebase(avatarUri: Uri?) {
		// No result of this save is checked before the profile is marked complete and the screen
		// is left.
		FirebaseManager.setUserDataToFirebase(FirebaseAuth.getInstance().currentUser!!.uid, avatarUri?.toString(), viewModel.userDataModel.name, viewModel.userDataModel.height, viewModel.userDataModel.weight, viewModel.userDataModel.birthdate, viewModel.userDataModel.gender, viewModel.userDataModel.dataSkiLevel, viewModel.userDataModel.skiingFrequency, viewModel.userDataModel.skiTypes, viewModel.userDataModel.sports)
		// Stores in UI preferences that the profile step has been completed.
		UiPreferencesManager.getInstance().setFirebaseUserdataCompleted(true)
		val intent = MainActivity.IntentBuilder(this).build()
		// Clearing the task removes this screen, so back navigation cannot return to the form.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
		startActivity(intent)
		finish()
	}
}
