/*
 * Shows and edits the signed-in Firebase user's profile: avatar, name, birthdate, gender, height,
 * weight, ski level, skiing frequency and, when enabled by resources, ski types and sports. On
 * creation it loads the stored profile through FirebaseManager into ServicesUserProfileViewModel.
 * Every redraw of the fields goes through onDataChanged, which runs only from the observer on the
 * view model's userDataModelLiveData. Each tap opens a picker dialog whose choice is written back
 * into the view model, so the view model, not the widgets, holds the values that are validated and
 * saved. Saving checks the required fields in a fixed order, uploads a newly picked avatar first
 * when there is one, then writes the profile through FirebaseManager and the display name through
 * FirebaseAuth.
 */
package net.bridevex.ski.uiv2.main.services.userprofile

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import butterknife.BindBool
import butterknife.BindView
import butterknife.OnClick
import butterknife.OnTextChanged

import com.afollestad.materialdialogs.MaterialDialog
import com.facebook.drawee.view.SimpleDraweeView
import com.github.drjacky.imagepicker.ImagePicker
import com.github.drjacky.imagepicker.constant.ImageProvider
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.UserProfileChangeRequest
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.GregorianCalendar

import net.bridevex.ski.R
import net.bridevex.ski.managers.FirebaseManager
import net.bridevex.ski.uimanagersv2.AnalyticsManager
import net.bridevex.ski.uimanagersv2.UiPreferencesManager
import net.bridevex.ski.uiv2.main.MainFragment
import net.bridevex.ski.utilities.Const
import net.bridevex.ski.utilsv2.ResUtilsV2
import net.bridevex.ski.utilsv2.UiV2Const.UserProfile

import timber.log.Timber

/**
 * Screen fragment hosted through MainFragment, which supplies the title through getTitle.
 */
class ServicesUserProfileFragment : MainFragment() {
    
    @BindView(R.id.avatar_image) lateinit var mAvatarImage: SimpleDraweeView
    @BindView(R.id.header_image) lateinit var mHeaderImage: SimpleDraweeView 
    @BindView(R.id.name_text) lateinit var mNameText: EditText
    @BindView(R.id.birthday_text) lateinit var mBirthdayText: TextView
    @BindView(R.id.gender_text) lateinit var mGenderText: TextView
    @BindView(R.id.height_text) lateinit var mHeightText: TextView
    @BindView(R.id.weight_text) lateinit var mWeightText: TextView
    @BindView(R.id.skilevel_text) lateinit var skilevelText: TextView
    @BindView(R.id.daysperseason_text) lateinit var daysperseasonText: TextView
    @BindView(R.id.skitypes_text) lateinit var skitypesText: TextView
    @BindView(R.id.sport_text) lateinit var sportText: TextView
    /**
     * Filled once from the FirebaseAuth account in initUi; it is never read back or saved, so
     * editing it has no effect on the stored profile.
     */
    @BindView(R.id.email_text) lateinit var mEmailText: EditText 
    /**
     * Shared banner under the form that repeats the message of the first failed check in
     * checkFormValid; it is hidden again at the start of each check.
     */
    @BindView(R.id.form_error_text) lateinit var mFormErrorEdittext: TextView 
    @BindView(R.id.save_button) lateinit var mSaveButton: Button

    @JvmField @BindBool(R.bool.userprofile_skitype_enabled) var isSkyTypeVisible = false
    @JvmField @BindBool(R.bool.userprofile_sport_enabled) var isSportVisible = false

    lateinit var mViewModel: ServicesUserProfileViewModel
    /**
     * Formats the birthdate shown in mBirthdayText using the device configuration's locale; it is
     * created in init, so it must not be used before onCreateView has run.
     */
    lateinit var mBirthdateDateFormat: DateFormat
    
    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Order matters: views must be bound before init touches skitypesText and sportText, and
        // init must create mViewModel before loadData uses it.
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_services_userprofile_v2, container, false)
        onCreateViewBind(view)
        init()
        loadData()
        initUi()
        return view
    }

    override fun onResume() {
        super.onResume()
        // Reports the screen view to Firebase and Adobe analytics each time the fragment resumes,
        // not only on first display.
        AnalyticsManager.setFirebaseScreenView(activity, getFragmentTag(), javaClass)
        AnalyticsManager.setAdobeTrackState("Services", getFragmentTag(), null)
    }

    private fun init() {
        // Scoped to this fragment, so the edited values survive a configuration change as long as
        // the fragment's view model store is kept.
        mViewModel = ViewModelProviders.of(this).get(ServicesUserProfileViewModel::class.java)
        mBirthdateDateFormat = SimpleDateFormat("dd/MM/yyyy", resources.configuration.locale)

        skitypesText.visibility = if (isSkyTypeVisible) View.VISIBLE else View.GONE
        sportText.visibility = if (isSportVisible) View.VISIBLE else View.GONE
    }

    private fun loadData() {
        // Seeds the view model with the account's current photo URL; the false flag here contrasts
        // with the true passed when the user picks a new image in the launcher callback.
        mViewModel.setUserAvatar(FirebaseAuth.getInstance().currentUser!!.photoUrl, false)
        // The fetch is asynchronous, and nothing draws the loaded values directly; they go into
        // the view model through onDataLoaded and come back through the observer below.
        FirebaseManager.getUserDataFromFirebase(FirebaseAuth.getInstance().currentUser!!.uid, object : FirebaseManager.UserDataListener {
            override fun onReceive(name: String?, email: String?, height: Long, weight: Long, birthdate: Date?, gender: String?, skiLevel: String?, skiingFrequency: String?, skiTypes: MutableList<String>?, sports: MutableList<String>?) {
                // Uses the FirebaseAuth display name rather than the name argument delivered by
                // FirebaseManager.
                onDataLoaded(FirebaseAuth.getInstance().currentUser!!.displayName, height, weight, birthdate, gender, skiLevel, skiingFrequency, skiTypes, sports)
            }

            override fun onReceiveFail(error: String?) {}
        })
        // Tied to the fragment's own lifecycle, so updates stop while it is stopped; a null model
        // is ignored instead of clearing the form.
        mViewModel.userDataModelLiveData.observe(this, Observer { userDataModel ->
            if (null == userDataModel) return@Observer
            onDataChanged(userDataModel)
        })
    }

    private fun initUi() {
        mEmailText.setText(FirebaseAuth.getInstance().currentUser!!.email)
    }

    private fun onDataLoaded(name: String?, height: Long, weight: Long, birthdate: Date?, gender: String?, skiLevel: String?, skiingFrequency: String?, skiTypes: MutableList<String>?, sports: MutableList<String>?) {
        mViewModel.setUserData(name, height, weight, birthdate, gender, skiLevel, skiingFrequency, sports, skiTypes)
    }

    /**
     * Copies one model snapshot into the widgets field by field; an absent value clears its field
     * so stale text from an earlier snapshot never remains.
     */
    private fun onDataChanged(userDataModel: ServicesUserProfileViewModel.UserDataModel) {
        // Avatar
        if (userDataModel.avatarUri == null) {
            mAvatarImage.setImageResource(R.drawable.ic_avatar_placeholder_v2)
            // The header shows the same image as the avatar; resource 0 clears it when there is no
            // avatar.
            mHeaderImage.setImageResource(0)
        } else {
            Timber.d("Loading user avatar image %1\$s", userDataModel.avatarUri.toString())
            mAvatarImage.setImageURI(userDataModel.avatarUri)
            mHeaderImage.setImageURI(userDataModel.avatarUri)
        }

        // Name
        if (userDataModel.name == null) {
            mNameText!!.text = null
        } else if (userDataModel.name != mNameText!!.text.toString()) {
            mNameText!!.setText(userDataModel.name)
        }

        // Birthday
        if (userDataModel.birthdate == null) {
            mBirthdayText.text = null
        } else {
            mBirthdayText.text = mBirthdateDateFormat.format(userDataModel.birthdate)
        }

        // Gender
        if (TextUtils.isEmpty(userDataModel.gender)) {
            mGenderText.text = null
        } else if ("M" == userDataModel.gender) {
            mGenderText.setText(R.string.all_male)
        } else if ("F" == userDataModel.gender) {
            mGenderText.setText(R.string.all_female)
        }

        // Height
        if (userDataModel.height == 0L) {
            mHeightText!!.text = null
        } else {
            mHeightText!!.text = getString(R.string.userprofile_height_cm_placeholder, userDataModel.height)
        }

        // Weight
        if (userDataModel.weight == 0L) {
            mWeightText!!.text = null
        } else {
            mWeightText!!.text = getString(R.string.userprofile_weight_kg_placeholder, userDataModel.weight)
        }

        // Ski level
        if (userDataModel.dataSkiLevel == null) {
            skilevelText.text = null
        } else {
            // The stored ski level is a data key; it is turned into a localizable string key and
            // then into display text, with null passed as the third argument of getStringSafe.
            skilevelText.text = ResUtilsV2.getStringSafe(
                    context,
                    ResUtilsV2.getUserDataSkiLevelLocalizableStringKey(userDataModel.dataSkiLevel), null)
        }

        // Ski days
        if (userDataModel.skiingFrequency == null) {
            daysperseasonText.text = null
        } else {
            daysperseasonText.text = ResUtilsV2.getStringSafe(context, ResUtilsV2.getUserDataSkiingFrequencyLocalizableStringKey(userDataModel.skiingFrequency), null)
        }

        // Ski type
        if (userDataModel.skiTypes == null || userDataModel.skiTypes.size == 0) {
            skitypesText.text = null
        } else {
            var skitypesEdittextStr = ResUtilsV2.getStringSafe(context, ResUtilsV2.getUserDataSkiTypeLocalizableStringKey(userDataModel.skiTypes[0]), null)
            if (userDataModel.skiTypes.size > 1) skitypesEdittextStr += " " + getString(R.string.all_selection_more)
            skitypesText.text = skitypesEdittextStr
        }

        // Sport
        if (userDataModel.sports == null || userDataModel.sports.size == 0) {
            sportText!!.text = null
        } else {
            var sportsStr = ResUtilsV2.getStringSafe(context, ResUtilsV2.getUserDataSportLocalizableStringKey(userDataModel.sports[0]), null)
            if (userDataModel.sports.size > 1) sportsStr += " " + getString(R.string.all_selection_more)
            sportText!!.text = sportsStr
        }
    }

    override fun getTitle(): String {
        return getString(R.string.services_user_profile_edit)
    }

    /**
     * Registered as a property initializer so it exists before the fragment reaches STARTED, which
     * registerForActivityResult requires; a cancelled picker or one with no result Intent leaves
     * the avatar unchanged.
     */
    private val launcher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK && result.data != null) {
            val uri: Uri? = result.data?.data
            // The true flag marks the avatar as picked by the user here, in contrast with the
            // false used when loading; onFormValid uploads only when isUserAvatarChanged is set.
            mViewModel.setUserAvatar(uri, true)
        }
    }

    @OnClick(R.id.avatar_image)
    fun onAvatarImageClicked() {
        if (activity == null) {
            return
        }

        // The picker is asked to crop to a square and to offer both image providers from its own
        // dialog; the Intent it builds is started through launcher so the result arrives in the
        // callback above.
        ImagePicker.with(activity!!)
                .crop()
                .cropSquare()
                .provider(ImageProvider.BOTH)
                .createIntentFromDialog {
                    launcher.launch(it)
                }
    }

    @OnTextChanged(R.id.name_text)
    fun onNameTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
        // Every keystroke goes straight into the view model, which is why onDataChanged compares
        // before calling setText.
        mViewModel.setUserName(text.toString())
    }

    @OnClick(R.id.birthday_text)
    fun onBirthdayTextClicked() {
        if (null == activity) return

        // The picker opens on the stored birthdate, or on the UserProfile default date when none
        // is set yet.
        val defaultDate: Calendar
        if (mViewModel.userDataModel.birthdate == null) {
            defaultDate = GregorianCalendar.getInstance()
            defaultDate[Calendar.YEAR] = UserProfile.DEFAULT_YEAR
            // Calendar months are 0-based, so DEFAULT_MONTH 11 is December.
            defaultDate[Calendar.MONTH] = UserProfile.DEFAULT_MONTH // January is 0
            defaultDate[Calendar.DAY_OF_MONTH] = UserProfile.DEFAULT_DAY
        } else {
            defaultDate = GregorianCalendar.getInstance()
            defaultDate.time = mViewModel.userDataModel.birthdate!!
        }
        val maxDate = GregorianCalendar.getInstance()
        // The latest selectable date is today minus MIN_AGE_YEARS, so a user cannot pick a
        // birthdate that makes them younger than that age.
        maxDate.add(Calendar.YEAR, -UserProfile.MIN_AGE_YEARS)
        val spinnerDialog = SpinnerDatePickerDialogBuilder()
                .context(context)
                .callback { view, year, monthOfYear, dayOfMonth -> mViewModel.setUserBirthdate(GregorianCalendar(year, monthOfYear, dayOfMonth).time) }
                .showTitle(false)
                .showDaySpinner(true)
                .defaultDate(defaultDate[Calendar.YEAR], defaultDate[Calendar.MONTH], defaultDate[Calendar.DAY_OF_MONTH])
                .maxDate(maxDate[Calendar.YEAR], maxDate[Calendar.MONTH], maxDate[Calendar.DAY_OF_MONTH])
                .build()
        spinnerDialog.show()
    }

    @OnClick(R.id.gender_text)
    fun onGenderTextClicked() {
        if (null == context) return
        // Item 0 is male and any other index is female, so the items list and this mapping must
        // stay in the same order.
        MaterialDialog.Builder(context!!)
                .title(getString(R.string.textfield_placeholder_gender))
                .items(getString(R.string.all_male), getString(R.string.all_female))
                .itemsCallback { dialog: MaterialDialog?, itemView: View?, which: Int, text: CharSequence? ->
                    if (which == 0) { // Male
                        mViewModel.setUserGender("M")
                    } else {
                        mViewModel.setUserGender("F")
                    }
                    dialog!!.dismiss()
                }
                .show()
    }

    @OnClick(R.id.height_text)
    fun onHeightTextClicked() {
        if (null == context) return
        val items = ArrayList<String>()
        // The range is inclusive, so the list has MAX_HEIGHT_CM minus MIN_HEIGHT_CM plus one
        // entries.
        for (i in UserProfile.MIN_HEIGHT_CM..UserProfile.MAX_HEIGHT_CM) {
            items.add(getString(R.string.userprofile_height_cm_placeholder, i))
        }
        MaterialDialog.Builder(context!!)
                .title(getString(R.string.textfield_placeholder_height))
                .items(items)
                .itemsCallback { dialog: MaterialDialog?, itemView: View?, which: Int, text: CharSequence? ->
                    mViewModel.setUserHeight((UserProfile.MIN_HEIGHT_CM + which).toLong())
                    dialog!!.dismiss()
                }
                .show()
    }

    @OnClick(R.id.weight_text)
    fun onWeightTextClicked() {
        if (null == context) return
        val items = ArrayList<String>()
        // Built the same way as the height list, so index which maps to MIN_WEIGHT_KG plus which
        // kilograms.
        for (i in UserProfile.MIN_WEIGHT_KG..UserProfile.MAX_WEIGHT_KG) {
            items.add(getString(R.string.userprofile_weight_kg_placeholder, i))
        }
        MaterialDialog.Builder(context!!)
                .title(getString(R.string.textfield_placeholder_weight))
                .items(items)
                .itemsCallback { dialog: MaterialDialog?, itemView: View?, which: Int, text: CharSequence? ->
                    mViewModel.setUserWeight((UserProfile.MIN_WEIGHT_KG + which).toLong())
                    dialog!!.dismiss()
                }
                .show()
    }

    @OnClick(R.id.skilevel_text)
    fun onSkilevelTextClicked() {
        if (null == context) return
        // The callback maps the tapped index back through skiLevelList, so the label list must
        // keep the same order and length as skiLevelList.
        val skiLevelList = Const.getUserDataSkiLevelList()
        val skiLevelStringList = ResUtilsV2.getStringListSafe(
                context,
                ResUtilsV2.getUserDataSkiLevelLocalizableStringKeyList(skiLevelList), "")
        MaterialDialog.Builder(context!!)
                .title(R.string.signup_textfield_placeholder_skilevel)
                .items(skiLevelStringList)
                .itemsCallback { dialog: MaterialDialog?, view: View?, which: Int, text: CharSequence? ->
                    mViewModel.setUserSkiLevel(skiLevelList[which])
                    dialog!!.dismiss()
                }
                .show()
    }

    @OnClick(R.id.daysperseason_text)
    fun onDaysperseasonTextClicked() {
        if (null == context) return
        // Same index contract as the ski level dialog: labels and skiFreeqList must line up entry
        // for entry.
        val skiFreeqList = Const.getUserDataSkiingFrequencyList()
        val skiTypeStringList = ResUtilsV2.getStringListSafe(
                context,
                ResUtilsV2.getUserDataSkiingFrequencyLocalizableStringKeyList(skiFreeqList), "")
        MaterialDialog.Builder(context!!)
                .title(R.string.signup_textfield_placeholder_skiingfrequency)
                .items(skiTypeStringList)
                .itemsCallback { dialog: MaterialDialog?, view: View?, which: Int, text: CharSequence? ->
                    mViewModel.setUserSkiingFrequency(skiFreeqList[which])
                    dialog!!.dismiss()
                }
                .show()
    }

    @OnClick(R.id.skitypes_text)
    fun onSkitypesEdittextClicked() {
        if (null == context) return
        // The row is hidden when the flag is off, and this guard also stops the dialog if the
        // click still arrives.
        if (!isSkyTypeVisible) return

        // Each pair keeps the stored key with its display label, so the list can be sorted by
        // label and still map selections back to keys.
        val displayList = ArrayList<Pair<String, String>>() // <Type, Text string>
        for (type in Const.getUserDataSkiTypesList()) {
            displayList.add(Pair(type, ResUtilsV2.getStringSafe(context, ResUtilsV2.getUserDataSkiTypeLocalizableStringKey(type), type)))
        }
        // Sorting by label means dialog indices no longer follow the order of
        // Const.getUserDataSkiTypesList; every index below is read through displayList.
        Collections.sort(displayList) { p1, p2 -> p1.second.compareTo(p2.second) }

        val stringList = ArrayList<String>()
        val selectionList = ArrayList<Int>()
        for (i in displayList.indices) {
            stringList.add(displayList[i].second)
            // Preselects the rows whose key is already in the model, using indices in the sorted
            // order.
            if (mViewModel.userDataModel.skiTypes != null && mViewModel.userDataModel.skiTypes!!.contains(displayList[i].first)) selectionList.add(i)
        }
        MaterialDialog.Builder(context!!)
                .title(R.string.signup_textfield_placeholder_skistypes)
                .items(stringList)
                .alwaysCallMultiChoiceCallback()
                .itemsCallbackMultiChoice(selectionList.toTypedArray()) { dialog: MaterialDialog?, which: Array<Int>?, text: Array<out CharSequence>? ->
                    val dataSkiTypes = ArrayList<String>()
                    for (index in which!!) {
                        dataSkiTypes.add(displayList[index].first)
                    }
                    mViewModel.setUserSkiType(dataSkiTypes)
                    // Returning true accepts the change to the selection.
                    true
                }
                .show()
    }

    @OnClick(R.id.sport_text)
    fun onSportEdittextClicked() {
        if (null == context) return
        if (!isSportVisible) return

        // Mirrors the ski type dialog: pairs of sport key and label, sorted by label, with
        // preselection and live updates through the multi-choice callback.
        val displayList = ArrayList<Pair<String, String>>() // <Sport, Text string>
        for (sport in Const.getUserDataSportsList()) {
            displayList.add(Pair(sport, ResUtilsV2.getStringSafe(context, ResUtilsV2.getUserDataSportLocalizableStringKey(sport), sport)))
        }
        Collections.sort(displayList) { p1, p2 -> p1.second.compareTo(p2.second) }

        val stringList = ArrayList<String>()
        val selectionList = ArrayList<Int>()
        for (i in displayList.indices) {
            stringList.add(displayList[i].second)
            if (mViewModel.userDataModel.sports != null && mViewModel.userDataModel.sports!!.contains(displayList[i].first)) selectionList.add(i)
        }
        MaterialDialog.Builder(context!!)
                .title(R.string.signup_textfield_placeholder_othersports)
                .items(stringList)
                .alwaysCallMultiChoiceCallback()
                .itemsCallbackMultiChoice(selectionList.toTypedArray()) { dialog: MaterialDialog?, which: Array<Int>?, text: Array<out CharSequence>? ->
                    val sports = ArrayList<String>()
                    for (index in which!!) {
                        sports.add(displayList[index].first)
                    }
                    // Replaces the whole sports list with the currently checked keys; unchecking
                    // every row stores an empty list, which checkFormValid rejects when sports are
                    // enabled.
                    mViewModel.setUserSports(sports)
                    true
                }
                .show()
    }

    @OnClick(R.id.save_button)
    fun onSaveButtonClicked() {
        // Analytics are recorded only for a valid form, and the save itself starts from
        // onFormValid.
        if (checkFormValid()) {
            AnalyticsManager.trackFirebaseEvent(AnalyticsManager.FirebaseEvent.Builder("upski_user_action", "services_userprofile_action")
                    .putParam("upski_userprofile_action", "SAVE")
                    .build())
            AnalyticsManager.setAdobeTrackInternalAction("Services", getFragmentTag(), "update", null)
            onFormValid()
        }
    }

    @OnClick(R.id.discard_button)
    fun onDiscardButtonClicked() {
        if (null == activity) return
        // Leaves without saving; edits held in the view model are not written anywhere.
        activity!!.onBackPressed()
    }

    /**
     * Clears all field errors and the banner first so a message from an earlier attempt does not
     * stay after its field is fixed. The checks then run in a fixed order and stop at the first
     * failure, so only one error shows at a time. Height and weight are not checked, so 0 can be
     * saved.
     */
    private fun checkFormValid(): Boolean {
        mNameText!!.error = null
        mWeightText!!.error = null
        mHeightText!!.error = null
        mGenderText.error = null
        mBirthdayText.error = null
        skilevelText.error = null
        daysperseasonText.error = null
        skitypesText.error = null
        sportText!!.error = null
        mFormErrorEdittext.visibility = View.GONE
        if (TextUtils.isEmpty(mViewModel.userDataModel.name)) {
            mNameText!!.error = getString(R.string.textfield_error_noname)
            mFormErrorEdittext.visibility = View.VISIBLE
            mFormErrorEdittext.setText(R.string.textfield_error_noname)
            return false
        }
        if (mViewModel.userDataModel.birthdate == null) {
            mBirthdayText.error = getString(R.string.textfield_placeholder_datebirth_missing)
            mFormErrorEdittext!!.visibility = View.VISIBLE
            mFormErrorEdittext.setText(R.string.textfield_placeholder_datebirth_missing)
            return false
        }
        if (TextUtils.isEmpty(mViewModel.userDataModel.gender)) {
            mGenderText!!.error = getString(R.string.textfield_placeholder_gender_missing)
            mFormErrorEdittext!!.visibility = View.VISIBLE
            mFormErrorEdittext.setText(R.string.textfield_placeholder_gender_missing)
            return false
        }
        if (mViewModel.userDataModel.dataSkiLevel == null) {
            skilevelText!!.error = getString(R.string.textfield_error_noskilevel)
            mFormErrorEdittext!!.visibility = View.VISIBLE
            mFormErrorEdittext.setText(R.string.textfield_error_noskilevel)
            return false
        }
        if (mViewModel.userDataModel.skiingFrequency == null) {
            daysperseasonText!!.error = getString(R.string.textfield_error_noskiingfrequency)
            mFormErrorEdittext!!.visibility = View.VISIBLE
            mFormErrorEdittext.setText(R.string.textfield_error_noskiingfrequency)
            return false
        }
        // Ski types and sports are required only when their rows are enabled; a null list and an
        // empty list both fail.
        if (isSkyTypeVisible && (mViewModel.userDataModel.skiTypes == null || mViewModel.userDataModel.skiTypes!!.size == 0)) {
            skitypesText!!.error = getString(R.string.textfield_error_noskitypes)
            mFormErrorEdittext.visibility = View.VISIBLE
            mFormErrorEdittext.setText(R.string.textfield_error_noskitypes)
            return false
        }
        if (isSportVisible && (mViewModel.userDataModel.sports == null || mViewModel.userDataModel.sports!!.size == 0)) {
            sportText!!.error = getString(R.string.textfield_error_nosports)
            mFormErrorEdittext!!.visibility = View.VISIBLE
            mFormErrorEdittext.setText(R.string.textfield_error_nosports)
            return false
        }
        return true
    }

    /**
     * The avatar is uploaded only when one is set and it was changed on this screen; otherwise the
     * profile is saved with a null avatar URL.
     */
    private fun onFormValid() {
        // Upload avatar image if exist
        if (mViewModel.userDataModel.avatarUri != null && mViewModel.isUserAvatarChanged) uploadAvatarToFirebase() else saveUserDataToFirebase(null)
    }

    private fun uploadAvatarToFirebase() {
        // The upload runs first and the profile save happens from its callback; on failure the
        // profile is still saved, only without an avatar URL, and on success results is cast to
        // Uri.
        FirebaseManager.setUserAvatar(FirebaseAuth.getInstance().currentUser!!.uid, mViewModel.userDataModel.avatarUri) { success, results ->
            if (success) saveUserDataToFirebase(results as Uri) else saveUserDataToFirebase(null)
        }
    }

    private fun saveUserDataToFirebase(avatarUrl: Uri?) {
        // Sends the converted avatar URL string, or null, together with the current view model
        // values.
        FirebaseManager.setUserDataToFirebase(FirebaseAuth.getInstance().currentUser!!.uid,
                avatarUrl?.toString(),
                mViewModel.userDataModel.name,
                mViewModel.userDataModel.height,
                mViewModel.userDataModel.weight,
                mViewModel.userDataModel.birthdate,
                mViewModel.userDataModel.gender,
                mViewModel.userDataModel.dataSkiLevel,
                mViewModel.userDataModel.skiingFrequency,
                mViewModel.userDataModel.skiTypes,
                mViewModel.userDataModel.sports
        )
        // Update name
        val request: UserProfileChangeRequest = UserProfileChangeRequest.Builder()
                .setDisplayName(mViewModel.userDataModel.name)
                .build()
        // The display name is also written to the FirebaseAuth account, asynchronously; the
        // outcome is only logged and does not change what the user sees.
        FirebaseAuth.getInstance().currentUser!!.updateProfile(request).addOnCompleteListener(object : OnCompleteListener<Void> {
            override fun onComplete(task: Task<Void>) {
                if (task.isSuccessful) {
                    Timber.d("Updated name %1\$s", FirebaseAuth.getInstance().currentUser!!.displayName)
                } else {
                    Timber.d("Failed to update name. No Internet connection?")
                }
            }
        })
        // The completion flag and the toast follow as soon as the calls are issued, without
        // waiting for either write to finish.
        UiPreferencesManager.getInstance().setFirebaseUserdataCompleted(true)
        // isAdded guards the toast because this method can run from the upload callback after the
        // fragment has been detached.
        if (isAdded) Toast.makeText(context!!, R.string.services_userprofile_save_success, Toast.LENGTH_SHORT).show()
    }

    companion object {
        @JvmStatic
        fun getFragmentTag() : String {
            return "services_userprofile"
        }
    }
}
