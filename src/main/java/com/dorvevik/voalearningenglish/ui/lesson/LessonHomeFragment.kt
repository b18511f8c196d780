/*
 * Shows the home screen for one lesson level. onCreate queues loadLevelData on the disk executor,
 * which reads the level, its things and their stored translations from the database, fetches any
 * missing translations from the translation API and saves them, then passes the level to showLevel
 * on the main thread. showLevel downloads and unzips the level's zip if DateFormatter reports it
 * absent, and updateLevelUi colours the icons of started activities and focuses the last one
 * opened. Each activity button sets its flag and type on the level, saves it on the disk executor
 * and then navigates with the level in a bundle. Until loading ends the level is null, and every
 * click handler and onResume then does nothing.
 */
package com.dorvevik.voalearningenglish.ui.lesson

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.ANResponse
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.DownloadListener
import com.dorvevik.voalearningenglish.R
import com.dorvevik.voalearningenglish.TextEncoder
import com.dorvevik.voalearningenglish.base.GlobalApplication
import com.dorvevik.voalearningenglish.binding.LessonHomeBinding
import com.dorvevik.voalearningenglish.data.MyRoomDatabase
import com.dorvevik.voalearningenglish.encrypt.JNIUtils
import com.dorvevik.voalearningenglish.model.Level
import com.dorvevik.voalearningenglish.model.ThingTrans
import com.dorvevik.voalearningenglish.ui.lesson.livemessage.LessonLevel
import com.dorvevik.voalearningenglish.util.DateFormatter
import com.dorvevik.voalearningenglish.util.PreferenceUtils
import com.dorvevik.voalearningenglish.util.ZipUtils
import com.dorvevik.voalearningenglish.util.extension.setOnClick
import com.dorvevik.voalearningenglish.view.navigateSafe
import java.io.File
import java.net.URL
import org.json.JSONObject

class LessonHomeFragment : Fragment() {

    private lateinit var binding: LessonHomeBinding
    val logTag: String = LessonHomeFragment::class.java.simpleName
    /**
     * Assigned on the disk executor by loadLevelData and read on the main thread; updateLevelUi
     * and the start methods return early while it is still null.
     */
    var level: Level? = null
        private set
    /**
     * Set in onCreateView from the activity's nav host; the start methods navigate through it, so
     * they rely on the view having been created first.
     */
    lateinit var navController: NavController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val database = MyRoomDatabase.getInstance(requireContext())
        // The load runs on the disk executor because it makes blocking database queries and a
        // synchronous network request.
        GlobalApplication.getInstance().executors.diskIO().execute { loadLevelData(database) }
    }

    /**
     * Load lesson level data
     *
     * @param database to db
     */
    private fun loadLevelData(database: MyRoomDatabase) {
        // The user may have left the screen before the queued load started.
        if (!isAdded) return
        val levelDao = database.levelDao()
        // A missing intent extra yields id 0. Later lines dereference level with !!, so getLevel
        // must return a row for the id it is given.
        level = levelDao.getLevel(requireActivity().intent
            .getIntExtra("extra_lesson_level", 0))

        val levelTransDao = database.levelTransDao()
        // The translated level title is looked up by its own intent extra, which also defaults to
        // 0; it may be null, and transTitleText then shows nothing.
        val transLevel = levelTransDao
            .getLevelTrans(requireActivity().intent
                .getIntExtra("extra_lesson_level_trans", 0))
        val thingDao = database.thingDao()

        val things = thingDao.getThingsForLevel(level!!.id)

        val listThingTrans = mutableListOf<ThingTrans?>()
        // Adds one stored translation per thing in the chosen language, or null when none is
        // stored, so listThingTrans stays index-aligned with things.
        for (lt in things) {
            val thingTransDAO = database.thingTransDao()
            listThingTrans.add(thingTransDAO.translate(
                lt.id,
                PreferenceUtils.getString(requireContext(),
                    "PREF_TRANSLATE_CODE", "")))
        }
        var isSuccess = false
        val transCode = PreferenceUtils.getString(requireContext(),
            "PREF_TRANSLATE_CODE", "")

        // check if translate data exists?
        if (listThingTrans.any { null == it } && transCode != "") {
            try {
                // request translate API
                val newListThingTrans = listOf<ThingTrans>().toMutableList()
                var input = ""
                for (lt in things) {
                    // Each text becomes its own q parameter, so two things give "&q=a&q=b", and
                    // the response lists the translations in that same order.
                    input += "&" + "q" + "=" + TextEncoder.encode(lt.text!!)
                }
                var url = "?key=" +
                        JNIUtils.getTranslateAPIkey(requireContext()) +
                        "&source=en" +
                        "&format=text" +
                        "&target=" + transCode +
                        input

                url = "https://translation.googleapis.com/language/translate/v2" + url
                // Building a URL and turning it back into a string throws if the address is
                // malformed; the catch below then leaves isSuccess false.
                url = URL(url).toString()
                @Suppress("UNCHECKED_CAST")
                val response = AndroidNetworking.get(url).build().executeForJSONObject() as ANResponse<JSONObject>
                if (response.isSuccess) {
                    val jsonObj = response.result.getJSONObject("data")
                    val arr = jsonObj.getJSONArray("translations")
                    // Pairs the j-th translation with things[j] purely by position, relying on the
                    // response following the order of the q parameters.
                    for (j in 0 until arr.length()) {
                        val thing = arr.getJSONObject(j)
                        val newThingTrans = thing["translatedText"] as String
                        val thingId = things[j].id
                        newListThingTrans.add(ThingTrans(thingId, transCode, newThingTrans))
                    }

                    // The fetched list replaces every translation, including ones already stored,
                    // and is then inserted so a later load finds it locally.
                    level!!.thingTrans = newListThingTrans
                    val thingTransDAO = database.thingTransDao()
                    thingTransDAO.insert(newListThingTrans)
                    isSuccess = true
                } else {
                    // On a failed response the local list, which may hold nulls, is kept;
                    // isSuccess is set so the fallback below does not assign it a second time.
                    val error = response.error
                    Log.d(logTag, "error : $error")
                    level!!.thingTrans = listThingTrans
                    isSuccess = true
                }
            } catch (ignored: Exception) { }
        }

        // if not translated, set translate data after search english text from local db
        if (!isSuccess) {
            // Reached when no translation was missing, no language code is set, or the request
            // threw; the level gets the local list, nulls included.
            level!!.thingTrans = listThingTrans
        }
        // Attached after the translations so showLevel receives a level with its title
        // translation, things and thing translations all filled in.
        level!!.trans = transLevel
        level!!.things = things

        // show the level on main thread
        GlobalApplication.getInstance().executors.mainThread().execute { showLevel(this, level!!) }
    }

    /**
     * Display lesson level UI to the view
     *
     * @param levelHomeFragment to current fragment
     * @param level to current level data
     */
    private fun showLevel(levelHomeFragment: LessonHomeFragment, level: Level) {
        // The user may have left the screen while the level loaded.
        if (!levelHomeFragment.isAdded) return
        // The loading overlay stays visible until the download finishes or fails; when the files
        // are already present it is hidden at once.
        levelHomeFragment.binding.loadingLayout.visibility = View.VISIBLE
        if (!DateFormatter.isLessonDownloaded(levelHomeFragment.requireContext(), level.id)) {
            // Consecutive ids share one zip through integer division: ids 0 to 5 map to 0.zip, and
            // id 13 maps to 2.zip.
            val zipIndex = level.id / 6
            val urlZip = JNIUtils.getLessonBasicCDNURL(levelHomeFragment.requireContext(),
                level.id.toString()) + zipIndex + ".zip"

            // Runs asynchronously, so updateLevelUi below fills the view without waiting for the
            // download.
            levelHomeFragment.downloadLessonFiles(urlZip, zipIndex)
        } else {
            levelHomeFragment.binding.loadingLayout.visibility = View.GONE
        }
        updateLevelUi()
    }

    private fun updateLevelUi() {
        if (level == null) return
        // The icons start grey from onCreateView; clearing the filter shows an icon in colour once
        // its flag is true, while a null flag counts as not done.
        if (level!!.isExam == true) binding.examIcon.colorFilter = null
        if (level!!.isLive == true) binding.liveIcon.colorFilter = null
        if (level!!.isRole == true) binding.roleIcon.colorFilter = null
        if (level!!.isSentence == true) binding.sentenceIcon.colorFilter = null
        if (level!!.isExam == true && level!!.isLive == true && level!!.isRole == true && level!!.isSentence == true) binding.completeIcon.colorFilter = null

        var uiToFocus: View? = null
        // type holds the activity opened last; any other value, such as LESSON_LEVEL_NONE, leaves
        // uiToFocus null and the scroll position unchanged.
        when (level!!.type) {
            LessonLevel.LESSON_LEVEL_LIVE.code() -> {
                uiToFocus = binding.liveConversation
            }
            LessonLevel.LESSON_LEVEL_SENT.code() -> {
                uiToFocus = binding.sentenceStructure
            }
            LessonLevel.LESSON_LEVEL_ROLE.code() -> {
                uiToFocus = binding.rolePlay
            }
            LessonLevel.LESSON_LEVEL_EXAM.code() -> {
                uiToFocus = binding.comprehensiveExam
            }
        }

        if (uiToFocus != null) {
            // Passing the same view as child and focused view makes the scroll view scroll it into
            // sight.
            binding.scrollView.requestChildFocus(uiToFocus, uiToFocus)
        }

        binding.titleText.text = level!!.title
        binding.transTitleText.text = level!!.trans?.text

        // avatar images picked by level id
        var ta = resources.obtainTypedArray(R.array.ava_men_image)
        // The modulo keeps the index inside the array: with 4 images, level id 10 picks index 2,
        // so a level always gets the same avatar.
        binding.menAvatar.setImageResource(ta.getResourceId(level!!.id % ta.length(), 0))
        // Each TypedArray is recycled before the next is obtained.
        ta.recycle()

        ta = resources.obtainTypedArray(R.array.ava_women_image)
        binding.womenAvatar.setImageResource(ta.getResourceId(level!!.id % ta.length(), 0))
        ta.recycle()
    }

    private fun startLiveConversation() {
        // Captured once so the background block works with a non-null level even if the field
        // changes.
        val safeLevel = level ?: return
        GlobalApplication.getInstance().executors.diskIO().execute {
            safeLevel.apply {
                isLive = true
                type = LessonLevel.LESSON_LEVEL_LIVE.code() // should update in order to display correctly on home view
                // isCompleted is set only when all four flags are true; none of the start methods
                // ever clears it.
                if (isLive == true && isSentence == true && isRole == true && isExam == true) {
                    isCompleted = true
                }

                // The level is saved before navigating, so the stored row already holds the new
                // flag and type when the next screen opens.
                MyRoomDatabase.getInstance(requireContext()).levelDao().update(this)
                GlobalApplication.getInstance().executors.mainThread().execute {
                    val bundle = Bundle()
                    // The same Level object, mutated above, travels to the destination under the
                    // key level_all.
                    bundle.putParcelable("level_all", this)
                    navController.navigateSafe(R.id.ato_navigation_lesson_live_conv, bundle)
                }
            }
        }
    }

    /**
     * Follows the same steps as startLiveConversation, setting the sentence flag and type and
     * navigating to the sentence screen.
     */
    private fun startSentenceStructure() {
        val safeLevel = level ?: return
        GlobalApplication.getInstance().executors.diskIO().execute {
            safeLevel.apply {
                isSentence = true

                type = LessonLevel.LESSON_LEVEL_SENT.code() // should update in order to display correctly on home view
                if (isLive == true && isSentence == true && isRole == true && isExam == true) {
                    isCompleted = true
                }

                MyRoomDatabase.getInstance(requireContext()).levelDao().update(this)
                GlobalApplication.getInstance().executors.mainThread().execute {
                    val bundle = Bundle()
                    bundle.putParcelable("level_all", this)
                    navController.navigateSafe(R.id.ato_navigation_lesson_sentence, bundle)
                }
            }
        }
    }

    /**
     * Follows the same steps as startLiveConversation, setting the role-play flag and type and
     * navigating to the role-play screen.
     */
    private fun startRolePlayLevel() {
        val safeLevel = level ?: return
        GlobalApplication.getInstance().executors.diskIO().execute {
            safeLevel.apply {
                isRole = true

                type = LessonLevel.LESSON_LEVEL_ROLE.code() // should update in order to display correctly on home view
                if (isLive == true && isSentence == true && isRole == true && isExam == true) {
                    isCompleted = true
                }
                MyRoomDatabase.getInstance(requireContext()).levelDao().update(this)

                GlobalApplication.getInstance().executors.mainThread().execute {
                    val bundle = Bundle()
                    bundle.putParcelable("level_all", this)
                    navController.navigateSafe(R.id.ato_navigation_lesson_role_play, bundle)
                }
            }

        }
    }

    /**
     * Follows the same steps as startLiveConversation, setting the exam flag and type and
     * navigating to the exam screen.
     */
    private fun startExam() {
        val safeLevel = level ?: return
        GlobalApplication.getInstance().executors.diskIO().execute {
            safeLevel.apply {
                isExam = true

                type = LessonLevel.LESSON_LEVEL_EXAM.code() // should update in order to display correctly on home view
                if (isLive == true && isSentence == true && isRole == true && isExam == true) {
                    isCompleted = true
                }
                MyRoomDatabase.getInstance(requireContext()).levelDao().update(this)
                GlobalApplication.getInstance().executors.mainThread().execute {
                    val bundle = Bundle()
                    bundle.putParcelable("level_all", this)
                    navController.navigateSafe(R.id.ato_navigation_lesson_exam, bundle)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LessonHomeBinding.inflate(inflater, container, false)
        // All five icons start grey; updateLevelUi clears the filter of each activity already
        // started, and of the complete icon once all four are.
        binding.examIcon.setColorFilter(ContextCompat.getColor(requireContext(), R.color.gray_lesson_item))
        binding.liveIcon.setColorFilter(ContextCompat.getColor(requireContext(), R.color.gray_lesson_item))
        binding.roleIcon.setColorFilter(ContextCompat.getColor(requireContext(), R.color.gray_lesson_item))
        binding.sentenceIcon.setColorFilter(ContextCompat.getColor(requireContext(), R.color.gray_lesson_item))
        binding.completeIcon.setColorFilter(ContextCompat.getColor(requireContext(), R.color.gray_lesson_item))

        // Looks up the controller of the activity's nav host instead of this fragment's own, so
        // the destinations are resolved in that graph.
        navController = Navigation.findNavController(requireActivity(),
            R.id.nav_host_fragment_activity_lesson_details)

        // lesson live conversation
        binding.liveConversation.setOnClick {
            startLiveConversation()
        }

        // lesson sentence
        binding.sentenceStructure.setOnClick {
            startSentenceStructure()
        }

        // lesson exam
        binding.comprehensiveExam.setOnClick {
            startExam()
        }

        // lesson role play
        binding.rolePlay.setOnClick {
            startRolePlayLevel()
        }

        // lesson continue button
        binding.continueBt.setOnClick {
            // Reopens the activity recorded in type; NONE, like LIVE, starts live conversation,
            // and any other value does nothing.
            level?.let {
                when (it.type) {
                    LessonLevel.LESSON_LEVEL_NONE.code(), LessonLevel.LESSON_LEVEL_LIVE.code() -> startLiveConversation()
                    LessonLevel.LESSON_LEVEL_EXAM.code() -> startExam()
                    LessonLevel.LESSON_LEVEL_ROLE.code() -> startRolePlayLevel()
                    LessonLevel.LESSON_LEVEL_SENT.code() -> startSentenceStructure()
                }
            }
        }
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the icons and focus each time the screen returns, picking up flags that the
        // start methods set on the shared level object.
        updateLevelUi()
    }

    /**
     * Download the lesson zip and unzip it into the download folder
     *
     * @param fileUrl to the zip file url
     * @param zipIndex to the zip's index, which names the file
     */
    fun downloadLessonFiles(fileUrl: String, zipIndex: Int) {
        // The local file name repeats the zip index, and it is the name onDownloadComplete looks
        // for.
        val zipName = "$zipIndex.zip"
        val dirPath = DateFormatter.getDownloadDir(requireContext()).absolutePath

        val anRequest = AndroidNetworking
            .download(fileUrl, dirPath, zipName)
            .setTag("downloadTest")
            .setPriority(Priority.HIGH)
            .build()

        // The ratio runs from 0 to 1 and is scaled to a percentage: 512 of 2048 bytes shows 25.
        anRequest.setDownloadProgressListener { bytesDownloaded, totalBytes ->
            val percent = bytesDownloaded.toFloat() / totalBytes
            binding.downloadProgress.progress = (percent * 100).toInt()
        }

        anRequest.startDownload(object : DownloadListener {
            override fun onDownloadComplete() {
                Log.d(logTag, "onDownloadComplete: File downloaded")
                // The zip is unpacked into the same download directory and then deleted, leaving
                // only the extracted files there.
                val zipToDelete = File(dirPath, zipName)
                if (zipToDelete.exists()) {
                    val unzipPath = File(dirPath).absolutePath
                    ZipUtils.unzip(zipToDelete, unzipPath)
                    zipToDelete.delete()
                } else if (isAdded) {
                    Toast.makeText(
                        requireContext(), "Download data failed. " +
                            "Please check try again later!", Toast.LENGTH_LONG
                    ).show()
                }
                // The overlay is hidden whether or not extraction happened.
                binding.loadingLayout.visibility = View.GONE
            }

            // The overlay is hidden before the attachment check, so it is cleared even when no
            // toast can be shown.
            override fun onError(anError: ANError) {
                binding.loadingLayout.visibility = View.GONE
                if (!isAdded) return
                Toast.makeText(
                    requireContext(), "Download failed. " +
                        "Please check Internet connection!", Toast.LENGTH_SHORT
                ).show()
            }
        })
    }
}
