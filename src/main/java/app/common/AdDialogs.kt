/*
 * Builds and shows the app's modal dialogs: one for naming an output PDF and picking a quality,
 * reward-ad and premium offers, and a lost-connection notice. Each show method returns early
 * unless AdConfig.isAlive accepts the activity. It then inflates a binding, styles the window
 * through applyWindowStyle, makes the dialog non-cancelable and stores it in a module-level field.
 * That field is cleared on the activity's ON_DESTROY only if it still holds the same instance. The
 * name dialog calls showRewardAd for a locked quality, and both ad dialogs hand a RewardCallback
 * to AdManager2.loadRewardedAd, whose events drive a spinner, a local canDismiss flag and the
 * caller's callback.
 */
package app.common

import ads.AdManager2
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bytedance.adsdk.ugeno.Pdn.Yhp.Zsl.hqxTFH
import com.jaltanix.customadstimer.AppDataUtils
import com.talmelia.pdfcompressor.R
import databinding.NoInternetDialogBinding
import databinding.PdfNameDialogBinding
import databinding.PremiumDialogBinding
import databinding.RewardDialogBinding
import java.io.File
import utils.AdConfig

object AdDialogs {

    /**
     * Each field holds the latest dialog created for its kind. showPdfNameDialog and showRewardAd
     * dismiss a still-showing previous instance before replacing it. The other two show methods
     * overwrite their field without dismissing.
     */
    private var pdfNameDialog: Dialog? = null
    private var rewardDialog: Dialog? = null
    private var noInternetDialog: Dialog? = null

    /**
     * These are read-only views of the current instances. currentRewardDialog may hold the premium
     * dialog, because showPremiumDialog writes to the same field.
     */
    val currentPdfNameDialog: Dialog? get() = pdfNameDialog
    val currentRewardDialog: Dialog? get() = rewardDialog

    @JvmStatic
    fun sendIntentBroadcast(activity: Activity) {
        // Goes through LocalBroadcastManager, so only receivers registered in this app process get
        // the intent, whose action is the string held in hqxTFH.ObfKoAHzs. The no-internet dialog
        // sends it before opening the premium screen and after connectivity returns.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent(hqxTFH.ObfKoAHzs))
    }

    // Apply shared window styling (animations, flags, dimensions)
    fun Window.applyWindowStyle(activity: Activity, isFullscreen: Boolean = false) {
        val width = if (isFullscreen) WindowManager.LayoutParams.MATCH_PARENT
        else (if (AdConfig.isPortrait(activity)) (AdConfig.screenWidth(activity) * 0.9).toInt() else (AdConfig.screenWidth(activity) * 0.5).toInt())
        val height = if (isFullscreen) WindowManager.LayoutParams.MATCH_PARENT
        else WindowManager.LayoutParams.WRAP_CONTENT

        setLayout(width, height)
        setBackgroundDrawableResource(android.R.color.transparent)
        attributes?.windowAnimations = R.style.DialogWindowAnimation
        decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LOW_PROFILE)
    }

    @JvmStatic
    fun showPdfNameDialog(activity: Activity?, pdfName: String, adShowFlag: String, eventValue: String, onClick: (String, Int) -> Unit) {
        activity?.takeIf { AdConfig.isAlive(it) }?.run {
            // False while a reward flow is pending, so Save ignores taps until the ad callback
            // reports back.
            var canDismiss = true
            pdfNameDialog?.takeIf { it.isShowing && it.ownerActivity != null }?.dismiss()

            // selectedQuality starts at 2 to match the radio checked below.
            // isHighQualityPriceUnlocked starts as the premium state and flips to true after any
            // granted reward, unlocking both watch options for the rest of this dialog. purchased
            // never changes.
            var selectedQuality = 2
            var isHighQualityPriceUnlocked = AdManager2.isPremium()
            val purchased = AdManager2.isPremium()
            pdfNameDialog = Dialog(this).apply {
                val binding = PdfNameDialogBinding.inflate(this@run.layoutInflater)
                setContentView(binding.root)

                window?.applyWindowStyle(this@run)
                setCancelable(false)
                // The identity check stops a destroy event from clearing a newer dialog that a
                // later call has stored in the field.
                this@run.releaseAtDestroy { if (pdfNameDialog === this@apply) pdfNameDialog = null }

                // Once purchased or unlocked, shows both premium icons and switches the watch
                // options to the unlocked tint and text colours. Otherwise it uses the locked set.
                fun updatePremiumIcons() {
                    val showPremium = purchased || isHighQualityPriceUnlocked
                    AdConfig.updateVisibility(binding.ivPremiumLow, showPremium)
                    AdConfig.updateVisibility(binding.ivPremiumHigh, showPremium)
                    val iconTint = if (showPremium) ContextCompat.getColorStateList(this@run, R.color.quality_unlocked_tint) else ContextCompat.getColorStateList(this@run, R.color.quality_locked_tint)
                    val textColor = if (showPremium) ContextCompat.getColor(this@run, R.color.quality_unlocked_text) else ContextCompat.getColor(this@run, R.color.quality_locked_text)

                    binding.lowQualityWatch.buttonTintList = iconTint
                    binding.highQualityWatch.buttonTintList = iconTint
                    binding.lowQualityWatch.setTextColor(textColor)
                    binding.highQualityWatch.setTextColor(textColor)
                }

                // Called once for each watch option. Each call sets the same highQualityRadio
                // listener, which restores quality 2. While locked, a tap re-checks
                // highQualityRadio so the visible choice stays on the default. The tapped option
                // is checked only when adCallback receives true.
                fun handleQualitySelection(quality: Int, isReward: Boolean) {
                    binding.highQualityRadio.setOnClickListener { selectedQuality = 2; canDismiss = true }

                    // Only a granted reward unlocks the chosen quality
                    val adCallback: (Boolean) -> Unit = { isGranted ->
                        canDismiss = true
                        if (isGranted) {
                            (if (isReward) binding.lowQualityWatch else binding.highQualityWatch).isChecked = true
                            selectedQuality = quality
                            isHighQualityPriceUnlocked = true
                            updatePremiumIcons()
                        }
                    }
                    when {
                        isReward -> binding.lowQualityWatch.setOnClickListener {
                            // Locks Save first. An already unlocked tap unlocks it again at once,
                            // while a locked tap waits for adCallback.
                            canDismiss = false
                            if (purchased || isHighQualityPriceUnlocked) {
                                selectedQuality = quality
                                canDismiss = true
                            } else {
                                binding.highQualityRadio.setChecked(true)
                                if (AdConfig.isAlive(this@run)) showRewardAd(this@run, adShowFlag, eventValue, adCallback)
                            }
                        }
                        else -> binding.highQualityWatch.setOnClickListener {
                            canDismiss = false
                            if (purchased || isHighQualityPriceUnlocked) {
                                selectedQuality = quality
                                canDismiss = true
                            } else {
                                binding.highQualityRadio.setChecked(true)
                                if (AdConfig.isAlive(this@run)) showRewardAd(this@run, adShowFlag, eventValue, adCallback)
                            }
                        }
                    }
                }

                binding.pdfNameInput.setText(pdfName)
                // Icons are set before the listeners are attached so the dialog opens in the right
                // locked or unlocked state.
                updatePremiumIcons()
                binding.highQualityRadio.isChecked = true

                handleQualitySelection(1, true)
                handleQualitySelection(3, false)

                binding.saveButton.setOnClickListener {
                    if (canDismiss) {
                        // Example: "report" becomes the output directory path plus "/report" plus
                        // the pdf_ext string. An existing file shows a toast and keeps the dialog
                        // open. Blank input sets an error on the field instead.
                        val name = binding.pdfNameInput.text.toString().trim()
                        if (name.isNotEmpty()) {
                            if (File(FileSizeFormatter.getOutputDir().path + "/$name" + getString(R.string.pdf_ext)).exists()) {
                                AdConfig.showToast(this@run, resources.getString(R.string.file_already_exists))
                            } else {
                                // The dialog is dismissed before onClick so the field is already
                                // null if the callback opens another dialog.
                                this@run.dismissPdfDialog(this@apply)
                                onClick(FileSizeFormatter.getOutputDir().path + "/$name" + getString(R.string.pdf_ext), selectedQuality)
                            }
                        } else binding.pdfNameInput.error = getString(R.string.pdf_name_empty)
                    }
                }
                // Closes without calling onClick, so no path or quality is reported.
                binding.cancelButton.setOnClickListener { this@run.dismissPdfDialog(this) }
                if (AdConfig.isAlive(this@run) && !isShowing) show()
            }
        }
    }

    /**
     * Runs release when this activity is destroyed, so a field no longer holds a dialog of a
     * finished activity.
     */
    private fun Activity.releaseAtDestroy(release: () -> Unit) {
        (this as? LifecycleOwner)?.lifecycle?.addObserver(LifecycleEventObserver { _, event -> if (event == Lifecycle.Event.ON_DESTROY) release() })
    }

    /**
     * Dismisses and clears the field only when the activity is alive and the dialog is showing.
     * Otherwise it does nothing.
     */
    private fun Activity.dismissPdfDialog(dialog: Dialog) = takeIf { AdConfig.isAlive(it) && dialog.isShowing }?.run { dialog.dismiss(); pdfNameDialog = null }

    /**
     * onClick receives true only after AdManager2.showRewardedAd completes. Every dismissal then
     * also delivers a false through the dismiss listener, so a caller can see true followed by
     * false.
     */
    @JvmStatic
    fun showRewardAd(
        activity: Activity?, adShowFlag: String, eventValue: String,
        onClick: (Boolean) -> Unit
    ) {
        activity?.takeIf { AdConfig.isAlive(it) }?.run {

            rewardDialog?.takeIf { it.isShowing && it.ownerActivity != null }?.dismiss()
            val dialog = Dialog(this)
            rewardDialog = dialog
            releaseAtDestroy { if (rewardDialog === dialog) rewardDialog = null }
            // Blocks the close and cancel buttons while a rewarded ad is loading. The callback's
            // enableDismiss sets it back.
            var canDismiss = true

            RewardDialogBinding.inflate(layoutInflater).apply {
                dialog.setContentView(root)

                // Apply shared window styling (fullscreen for reward dialog)
                dialog.window?.applyWindowStyle(this@run, isFullscreen = true)
                dialog.setCancelable(false)
                // Fires for every way the dialog closes, including after a granted reward and
                // after a failure.
                dialog.setOnDismissListener { onClick(false) }

                // Handle clicks
                closeButton.setOnClickListener {
                    if (canDismiss) {
                        this@run.dismissRewardDialog(dialog)
                        // The dismiss listener runs from a posted message, so its false arrives
                        // after the premium screen has been asked for.
                        IntentUtils.openPremiumScreen(this@run, "IS_FROM_COMPRESS", false, eventValue)
                    }
                }

                // With a connection, the button is hidden behind a spinner, dismissal is locked
                // and the ad load starts. Without one, only a toast is shown and the dialog stays
                // unchanged.
                clWatchVideo.setOnClickListener {
                    if (AdConfig.isAlive(this@run)) {
                        if (isNetworkAvailable(this@run)) {
                            AdConfig.invisible(clWatchVideo)
                            AdConfig.visible(idProgressWatchVideo)
                            canDismiss = false
                            AdManager2.loadRewardedAd(
                                this@run,
                                adShowFlag,
                                RewardAdCallback(
                                    onClick,
                                    this@run,
                                    dialog,
                                    this@apply,
                                    { canDismiss = true },
                                    adShowFlag
                                )
                            )
                        } else AdConfig.showToast(this@run, resources.getString(R.string.no_internet_toast))
                    }
                }

                cancelButton.setOnClickListener { if (canDismiss) this@run.dismissRewardDialog(dialog) }

                if (AdConfig.isAlive(this@run) && !dialog.isShowing) dialog.show()
            }
        }
    }

    /**
     * Links the ad's lifecycle to the reward dialog. onAdLoaded restores the button and unlocks
     * dismissal after 500 ms. onReady unlocks at once and shows the ad, whose completion closes
     * the dialog and reports true.
     */
    private class RewardAdCallback(
        private val onReward: (Boolean) -> Unit,
        private val activity: Activity,
        private val dialog: Dialog,
        private val binding: RewardDialogBinding,
        // Lets the dialog be closed again once the ad flow settles
        private val enableDismiss: () -> Unit,
        var adShowFlag: String
    ) : AppDataUtils.RewardCallback {
        override fun onReady() {
            activity.takeIf { AdConfig.isAlive(it) }?.run {
                enableDismiss()
                AdConfig.visible(binding.clWatchVideo)
                AdConfig.gone(binding.idProgressWatchVideo)
                // The completion lambda runs only when AdManager2 invokes it, so leaving the ad
                // without that call sends only the dismiss listener's false.
                AdManager2.showRewardedAd(activity, adShowFlag) {
                    activity.dismissRewardDialog(dialog)
                    onReward(true)
                }
            }
        }

        override fun onAdLoaded() {
            activity.takeIf { AdConfig.isAlive(it) }?.run {
                AdConfig.visible(binding.clWatchVideo)
                AdConfig.gone(binding.idProgressWatchVideo)
                Handler(Looper.getMainLooper()).postDelayed({ enableDismiss() }, 500)
            }
        }

        /**
         * The error value is not read. Together with the dismiss listener, onReward receives false
         * twice here. If the activity is no longer alive, no dismissal happens and only the direct
         * false is sent.
         */
        override fun onFailed(error: Boolean) {
            activity.dismissRewardDialog(dialog)
            onReward(false)
        }
    }

    /**
     * Unlike dismissPdfDialog, this leaves rewardDialog set. The field is cleared only on destroy
     * or replaced by the next call.
     */
    private fun Activity.dismissRewardDialog(dialog: Dialog) = takeIf { AdConfig.isAlive(it) && dialog.isShowing }?.run { dialog.dismiss() }

    /**
     * Returns whatever the field holds after the call. If the activity check fails, that is null
     * or an earlier dialog from a previous call. Neither button dismisses the dialog; both call
     * onDismiss and leave closing to the caller.
     */
    @JvmStatic
    fun showNoInternetDialog(
        activity: Activity?,
        showPremium: Boolean,
        onDismiss: () -> Unit
    ): Dialog? {
        activity?.takeIf { AdConfig.isAlive(it) }?.run {

            noInternetDialog = Dialog(this)
            // A local copy is needed because the destroy check must compare against this instance
            // even after the field is reassigned.
            val created = noInternetDialog
            releaseAtDestroy { if (noInternetDialog === created) noInternetDialog = null }

            NoInternetDialogBinding.inflate(layoutInflater).apply {
                noInternetDialog!!.setContentView(root)

                // Apply shared window styling
                noInternetDialog!!.window?.applyWindowStyle(this@run)
                noInternetDialog!!.setCancelable(false)

                // With showPremium, clPremium is hidden and idView is shown instead; otherwise the
                // layout's defaults stay.
                if (showPremium) {
                    AdConfig.visible(idView)
                    AdConfig.gone(clPremium)
                }

                // Handle clicks
                homeButton.setOnClickListener {
                    onDismiss()
                    sendIntentBroadcast(this@run) // Send broadcast to notify other components
                    IntentUtils.openPremiumScreen(
                        this@run,
                        "IS_FROM_DIALOG",
                        true,
                        "no_internet"
                    )
                }
                // Shows a spinner for 1000 ms, then checks connectivity again. On success it
                // broadcasts and then calls onDismiss. On failure it restores the button so the
                // user can retry.
                tvTryAgain.setOnClickListener {
                    if (AdConfig.isAlive(this@run)) {
                        AdConfig.visible(idProgressTryAgain)
                        AdConfig.invisible(tvTryAgain)
                        Handler(Looper.getMainLooper()).postDelayed({
                            if (AdConfig.isAlive(this@run)) {
                                if (isNetworkAvailable(this@run)) {
                                    sendIntentBroadcast(this@run) // Send broadcast to notify other components
                                    onDismiss()
                                } else {
                                    AdConfig.visible(tvTryAgain)
                                    AdConfig.invisible(idProgressTryAgain)
                                }
                            }
                        }, 1000)
                    }
                }
                // The elvis treats a null field as already showing, so show is skipped once a
                // destroy has cleared the field.
                if (AdConfig.isAlive(this@run) && !(noInternetDialog?.isShowing ?: true)) {
                    noInternetDialog?.show()
                }

            }
        }
        return noInternetDialog
    }

    /**
     * Stores its dialog in rewardDialog, replacing any reward dialog reference without dismissing
     * it. onClick runs only after a rewarded ad completes. No dismiss listener is set, so closing
     * or buying never calls onClick.
     */
    @JvmStatic
    fun showPremiumDialog(
        activity: Activity?, adShowFlag: String, eventValue: String,
        onClick: () -> Unit
    ) {
        activity?.takeIf { AdConfig.isAlive(it) }?.run {
            rewardDialog = Dialog(this)
            val binding = PremiumDialogBinding.inflate(layoutInflater)
            var canDismiss = true

            rewardDialog?.apply {
                setContentView(binding.root)

                // Apply shared window styling
                window?.applyWindowStyle(this@run)
                setCancelable(false)
                this@run.releaseAtDestroy { if (rewardDialog === this@apply) rewardDialog = null }
                binding.premiumCloseButton.setOnClickListener {
                    if (canDismiss) {
                        this@run.dismissPremiumDialog(this@apply)
                    }
                }
                // Closes the dialog, logs the compress_premium event and opens the premium screen
                // with eventValue as its source.
                binding.premiumBuyButton.setOnClickListener {
                    if (canDismiss) {
                        this@run.dismissPremiumDialog(this@apply)
                        EventLogger.logEvent(
                            this@run,
                            "compress_premium",
                            "msg",
                            "Compress dialog premium clicked"
                        )
                        IntentUtils.openPremiumScreen(this@run, "IS_FROM_COMPRESS", false, eventValue)
                    }
                }
                // Follows the same load sequence as the reward dialog's watch button, with
                // tvWatchVideo and watchAdsProgress as the button and spinner.
                binding.tvWatchVideo.setOnClickListener {
                    if (AdConfig.isAlive(this@run)) {
                        if (isNetworkAvailable(this@run)) {
                            AdConfig.gone(binding.tvWatchVideo)
                            AdConfig.visible(binding.watchAdsProgress)
                            canDismiss = false
                            AdManager2.loadRewardedAd(
                                this@run, adShowFlag,
                                WatchAdCallback(
                                    onClick,
                                    this@run,
                                    this@apply,
                                    binding,
                                    { canDismiss = true },
                                    adShowFlag
                                )
                            )
                        } else AdConfig.showToast(this@run, resources.getString(R.string.no_internet_toast))
                    }
                }
                if (AdConfig.isAlive(this@run) && !isShowing) show()
            }
        }
    }

    /**
     * Skips dismissal when the activity is not alive or the dialog is already hidden. rewardDialog
     * is left untouched.
     */
    private fun Activity.dismissPremiumDialog(dialog: Dialog) = takeIf { AdConfig.isAlive(it) && dialog.isShowing }?.run { dialog.dismiss() }

    /**
     * Mirrors RewardAdCallback for the premium dialog. A failure reports nothing to the caller,
     * and only a completed ad calls onPremiumPurchased.
     */
    private class WatchAdCallback(
        private val onPremiumPurchased: () -> Unit,
        private val activity: Activity,
        private val dialog: Dialog,
        private val binding: PremiumDialogBinding,
        // Lets the dialog be closed again once the ad flow settles
        private val enableDismiss: () -> Unit,
        var adShowFlag: String
    ) : AppDataUtils.RewardCallback {
        override fun onReady() {
            activity.takeIf { AdConfig.isAlive(it) }?.run {
                enableDismiss()
                AdConfig.visible(binding.tvWatchVideo)
                AdConfig.gone(binding.watchAdsProgress)
                AdManager2.showRewardedAd(activity, adShowFlag) {
                    activity.dismissPremiumDialog(dialog)
                    onPremiumPurchased()
                }
            }
        }

        override fun onAdLoaded() {
            activity.takeIf { AdConfig.isAlive(it) }?.run {
                AdConfig.visible(binding.tvWatchVideo)
                AdConfig.gone(binding.watchAdsProgress)
                Handler(Looper.getMainLooper()).postDelayed({ enableDismiss() }, 500)
            }
        }

        /**
         * Unlocks dismissal before closing, so an unfinished dismiss still leaves the close
         * buttons usable.
         */
        override fun onFailed(error: Boolean) {
            enableDismiss()
            activity.dismissPremiumDialog(dialog)
        }
    }

    /**
     * True only when an active network exists and reports connected. A null activeNetworkInfo
     * compares unequal to true and yields false.
     */
    fun isNetworkAvailable(context: Context): Boolean = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true
}
