/*
 * Final step of the SKU lookup, attached to the inapp query: failure or cancellation is passed on,
 * otherwise inapp details are merged, the whole map replaces the manager's skuDetailsMap with a
 * fresh timestamp, and the requested SKU's details, possibly null, complete the result.
 */
package app.billing;

import com.android.billingclient.api.SkuDetails;

import app.concurrent.ResultTask;

import java.util.Map;

public class SubsQueryCallback implements ResultTask.OnCompleteListener<Map<String, SkuDetails>>
{
	final Map<String, SkuDetails> skus;
	final SkuDetailsQueryTask queryTask;

	public SubsQueryCallback(final SkuDetailsQueryTask task, final Map<String, SkuDetails> skuMap)
	{
		queryTask = task;
		skus = skuMap;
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
			// Map and timestamp change only on success, so a failed query leaves the previous
			// cache and its 10-minute window in place.
			queryTask.manager.skuDetailsMap = skus;
			queryTask.manager.lastSkuQueryTime = System.currentTimeMillis();
			queryTask.result.setResult(skus.get(queryTask.sku));
		}
	}
}
