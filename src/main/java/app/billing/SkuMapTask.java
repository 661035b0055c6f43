/*
 * Background task that turns a list of SkuDetails into a map keyed by details.d() and then
 * completes the listener's result with it. When two entries share a key the later one in the list
 * replaces the earlier.
 */
package app.billing;

import com.android.billingclient.api.SkuDetails;

import app.concurrent.BackgroundTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SkuMapTask extends BackgroundTask<Void, Map<String, SkuDetails>>
{
	private final SkuDetailsResultListener listener;
	private final List<SkuDetails> skuList;

	public SkuMapTask(final SkuDetailsResultListener listener, final List<SkuDetails> skuDetailsList)
	{
		super();
		this.listener = listener;
		skuList = skuDetailsList;
	}

	@Override
	public Map<String, SkuDetails> doInBackground(final Void params)
	{
		final Map<String, SkuDetails> skuMap = new HashMap<>();
		for (final SkuDetails details : skuList)
		{
			skuMap.put(details.d(), details);
		}
		return skuMap;
	}

	@Override
	public void onPostExecute(final Map<String, SkuDetails> data)
	{
		listener.result.setResult(data);
	}
}
