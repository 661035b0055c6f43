/*
 * Adapts the client's SKU details callback to a ResultTask: response code 0 hands the list to a
 * SkuMapTask that builds the map in the background, and any other code fails result with that code
 * and the client's message.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import app.concurrent.ResultTask;
import app.concurrent.Scheduler;

import java.util.List;
import java.util.Map;

public class SkuDetailsResultListener implements SkuDetailsResponseListener
{
	public final ResultTask<Map<String, SkuDetails>> result;

	public SkuDetailsResultListener(final BillingManager manager, final ResultTask<Map<String, SkuDetails>> result)
	{
		this.result = result;
	}

	@Override
	public void onSkuDetailsResponse(final BillingResult billingResult, final List<SkuDetails> skuDetailsList)
	{
		final int responseCode = billingResult.b();
		if (0 == responseCode)
		{
			Scheduler.getInstance().execute(null, new SkuMapTask(this, skuDetailsList));
		}
		else
		{
			result.setError(new BillingException(responseCode, billingResult.a()));
		}
	}
}
