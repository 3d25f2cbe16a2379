/*
 * Presents a picker screen that reads a UIConfiguration from the launching intent and splits its
 * providers into two lists: a primary list shown in a grid, and a full visible list handed to
 * SearchProvidersActivity through the show-more link. Both lists are filled once in sortProviders,
 * which then builds the grid through displayPrimaryPickerImages. A configuration change rebuilds
 * only the adapter and the column count. The screen closes itself when AuthPickerCoordinator
 * dismisses its registered listeners, when the delegate reports the user as authenticated on
 * resume, or when the user backs out through the toolbar arrow or back button, which first cancel
 * authentication.
 */
package com.valdano.top.auth.picker

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import com.valdano.top.auth.model.Provider
import com.valdano.top.auth.model.UIConfiguration
import com.valdano.top.auth.picker.databinding.ActivityPrimaryPickerBinding

internal class PrimaryPickerActivity : AppCompatActivity(), OnDismissListener {
    private lateinit var binding: ActivityPrimaryPickerBinding
    /**
     * Kept only so the help menu item can read helpURL; it stays null when the intent carries no
     * UIConfiguration, and the help item then does nothing.
     */
    private var uiConfig: UIConfiguration? = null
    /**
     * Providers named by primaryProviderIds, in that id order, shown in the grid.
     */
    private val primaryProviderList = ArrayList<Provider>()
    /**
     * Providers named by visibleProviderIds, in that id order, passed whole to the search screen.
     */
    private val providerList = ArrayList<Provider>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityPrimaryPickerBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        centerTitle()

        binding.toolbar.setNavigationOnClickListener {
            AuthPickerCoordinator.delegate?.cancelAuthentication()
            finish()
        }

        val configuration = intent.getSerializableExtra(AuthPickerCoordinator.UI_CONFIGURATION)

        // Without a UIConfiguration both lists stay empty, the grid is never set up and the
        // show-more link gets no listener.
        if (configuration is UIConfiguration) {
            uiConfig = configuration
            sortProviders(configuration)
            binding.showMoreText.setOnClickListener {
                val providersIntent =
                    Intent(this@PrimaryPickerActivity, SearchProvidersActivity::class.java)
                providersIntent.putExtra(AuthPickerCoordinator.EXTRA_PROVIDERS, providerList)
                startActivity(providersIntent)
            }
            title = configuration.mvpdConfiguration.brand
        }

        updateWindowInsets(binding.root)
    }

    override fun onStart() {
        super.onStart()
        // Registration lasts until onDestroy rather than onStop, so the picker can still be
        // dismissed while stopped behind a screen it started.
        AuthPickerCoordinator.addOnDismiss(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        AuthPickerCoordinator.removeOnDismiss(this)
    }

    override fun onDismiss() {
        finish()
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, including on return from screens this one started, so an
        // authentication finished elsewhere closes the picker.
        AuthPickerCoordinator.delegate?.isAuthenticated { authenticated ->
            if (authenticated) {
                finish()
            }
        }
    }

    override fun onBackPressed() {
        AuthPickerCoordinator.delegate?.cancelAuthentication()
        super.onBackPressed()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_primary, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        val help = R.id.help
        // This branch only finishes; it does not cancel authentication the way the toolbar
        // listener and back press do.
        if (id == android.R.id.home) {
            finish()
        }
        if (id == help) {
            uiConfig?.let {
                val mvpdHelpIntent =
                    Intent(this@PrimaryPickerActivity, PickerHelpActivity::class.java)
                mvpdHelpIntent.putExtra(AuthPickerCoordinator.EXTRA_PICKER_HELP_URL, it.helpURL)
                startActivity(mvpdHelpIntent)
            }
        }
        // Reports every item as handled, whatever super returns.
        super.onOptionsItemSelected(item)
        return true
    }

    private fun centerTitle() {
        val textViews = ArrayList<View>()
        // Collects views whose text matches the current title; a single match is used as is, and
        // with several the one whose parent is a Toolbar wins, cast to AppCompatTextView.
        window.decorView.findViewsWithText(textViews, title, View.FIND_VIEWS_WITH_TEXT)

        if (textViews.size > 0) {
            var titleTextView: AppCompatTextView? = null

            if (textViews.size == 1) {
                titleTextView = textViews[0] as AppCompatTextView
            } else {
                for (v in textViews) {
                    if (v.parent is Toolbar) {
                        titleTextView = v as AppCompatTextView
                        break
                    }
                }
            }

            titleTextView?.let {
                val params = it.layoutParams
                // Stretching the title view to full width makes centre alignment centre it across
                // the whole toolbar rather than within its own wrapped width.
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                it.layoutParams = params
                it.textAlignment = View.TEXT_ALIGNMENT_CENTER
            }
        }
    }

    private fun displayPrimaryPickerImages() {
        val recyclerView = binding.primaryPickerRecyclerView
        val primaryPickerAdapter = PrimaryPickerAdapter(this, primaryProviderList)
        recyclerView.adapter = primaryPickerAdapter

        val orientation = recyclerView.resources.configuration.orientation
        // One column only for a portrait phone; three columns in landscape or whenever
        // R.bool.isTablet is true, so a tablet in portrait also gets 3.
        val layoutManager =
            if (orientation != Configuration.ORIENTATION_LANDSCAPE &&
                recyclerView.resources.getBoolean(R.bool.isTablet).not()
            ) {
                GridLayoutManager(this, 1)
            } else {
                GridLayoutManager(this, 3)
            }

        recyclerView.layoutManager = layoutManager
        recyclerView.setHasFixedSize(true)
    }

    private fun sortProviders(uiConfiguration: UIConfiguration) {
        val mvpdConfiguration = uiConfiguration.mvpdConfiguration
        val sortedProviderListData = uiConfiguration.sortedProviderListData

        val providers = mvpdConfiguration.mvpd
        val visibleProviderIds = sortedProviderListData.visibleProviderIds
        val primaryProviderIds = sortedProviderListData.primaryProviderIds

        // Indexing by id lets each listed id resolve directly; ids with no matching provider are
        // skipped, a repeated id adds the provider twice, and if two providers share an id the
        // later one wins.
        val idMap = providers.associateBy { it.id }

        visibleProviderIds.forEach { id ->
            idMap[id]?.let {
                providerList.add(it)
            }
        }

        primaryProviderIds.forEach { id ->
            idMap[id]?.let {
                primaryProviderList.add(it)
            }
        }

        displayPrimaryPickerImages()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Picks the column count again for the new orientation and sets a new adapter over the
        // same lists, which are not refilled.
        displayPrimaryPickerImages()
    }

    companion object {
        private const val TAG = "PrimaryPickerActivity"
    }
}
