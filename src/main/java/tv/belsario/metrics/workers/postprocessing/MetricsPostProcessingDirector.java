/*
 * Builds the metrics post-processing director by filling the inherited workers list with four
 * workers, in this order: disable, filter, dedup, then notification. A test-only accessor exposes
 * that same list.
 */
package tv.belsario.metrics.workers.postprocessing;

import android.content.Context;

import java.util.ArrayList;

import tv.belsario.metrics.workers.MetricsDirector;
import tv.belsario.metrics.workers.MetricsWorker;
import tv.belsario.metrics.workers.actionrules.dedup.MetricsDedupWorker;
import tv.belsario.metrics.workers.actionrules.filter.MetricsFilterWorker;
import tv.belsario.metrics.workers.disable.MetricsDisableWorker;
import tv.belsario.metrics.workers.notification.MetricsNotificationWorker;

public class MetricsPostProcessingDirector extends MetricsDirector {

	// ------------------------------------------------------------------------
	// Construction
	// ------------------------------------------------------------------------

	public MetricsPostProcessingDirector(Context context) {
		
		// A new list replaces any workers the field held before.
		workers = new ArrayList<MetricsWorker>();
		workers.add(new MetricsDisableWorker());
		workers.add(new MetricsFilterWorker());
		// Unlike the other workers, the dedup worker comes from getInstance() rather than being
		// constructed here.
		workers.add(MetricsDedupWorker.getInstance());
		// This is the only worker that receives the Android context.
		workers.add(new MetricsNotificationWorker(context));
	}
	
	// ------------------------------------------------------------------------
	// Utils (For Testing)	
	// ------------------------------------------------------------------------
	
	/**
	 * ! FOR TESTING ONLY ! [NON-THREAD-SAFE]
	 * 
	 * @return A REFERENCE to a list of metric workers.
	 */
	ArrayList<MetricsWorker> testGetWorkers() {
		// Returns the director's live list, not a copy, so a test that edits it changes the
		// workers this director holds.
		return workers;
	}
}
