/*
 * Handles completion of the subs SKU query: a failure or cancellation is forwarded to the overall
 * lookup's result and stops the chain, while success merges any subs details into the shared map
 * and starts the inapp query into the task it was given.
 */
package app.billing;

import com.android.billingclient.api.SkuDetails;

import app.concurrent.ResultTask;

import java.util.Map;

public class InAppQueryCallback implements ResultTask.OnCompleteListener<Map<String, SkuDetails>>
{
	final Map<String, SkuDetails> skus;
	final ResultTask<Map<String, SkuDetails>> result;
	final SkuDetailsQueryTask queryTask;

	public InAppQueryCallback(final SkuDetailsQueryTask task,
							  final Map<String, SkuDetails> skuMap, final ResultTask<Map<String, SkuDetails>> skuDetailsTask)
	{
		queryTask = task;
		skus = skuMap;
		result = skuDetailsTask;
	}

	@Override
	public void onComplete(final ResultTask<Map<String, SkuDetails>> task)
	{
		if (task.isFailed())
		{
			queryTask.result.setError(task.getError());
		}
		else if (task.isCancelled())
		{
			queryTask.result.setCanceled();
		}
		else
		{
			if (null != task.getResult() && task.getResult().size() > 0)
			{
				skus.putAll(task.getResult());
			}
			// That inapp query completes result, whose listener SubsQueryCallback finishes the
			// lookup.
			queryTask.manager.fetchSkuDetails(result, queryTask.sku, "inapp");
		}
	}
}
