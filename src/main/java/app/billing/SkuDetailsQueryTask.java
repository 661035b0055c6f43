/*
 * Queued Runnable that looks up one SKU by querying subs details first and inapp details second.
 * Both steps write into one shared map, and the chain ends in SubsQueryCallback, which stores the
 * map on the manager and completes result with the SKU's entry, or null if absent.
 */
package app.billing;

import com.android.billingclient.api.SkuDetails;

import app.concurrent.ResultTask;

import java.util.HashMap;
import java.util.Map;

public class SkuDetailsQueryTask implements Runnable
{
	final BillingManager manager;
	final ResultTask<SkuDetails> result;
	final String sku;

	public SkuDetailsQueryTask(final BillingManager manager, final String sku, final ResultTask<SkuDetails> result)
	{
		this.manager = manager;
		this.sku = sku;
		this.result = result;
	}

	@Override
	public void run()
	{
		// Inapp entries are merged after subs ones, so when both responses hold the same key the
		// inapp details win.
		final Map<String, SkuDetails> skus = new HashMap<>();
		final ResultTask<Map<String, SkuDetails>> inappTask = new ResultTask<>();
		final ResultTask<Map<String, SkuDetails>> subsTask = new ResultTask<>();

		// subsTask receives the subs query. Its callback then starts the inapp query into
		// inappTask.
		manager.fetchSkuDetails(subsTask, sku, "subs");
		subsTask.addOnCompleteListener(new InAppQueryCallback(this, skus, inappTask));
		inappTask.addOnCompleteListener(new SubsQueryCallback(this, skus));
	}
}
