/*
 * Single shared gateway to the Play Billing client: it keeps reconnecting the client, queries and
 * caches purchases and product details, launches purchase flows and acknowledges purchases. Work
 * that needs the client is queued in pendingRunnables and drained one item per Scheduler post once
 * billingClient.c() is true, reconnecting as needed. Purchases are signature-checked against
 * publicKey before being cached in purchasesByType, which expires after fifteen minutes and is
 * refreshed by a delayed task. A purchase goes from purchase() through getSkuDetails and
 * launchBillingFlow, parks its ResultTask in pendingPurchaseTask, and is completed by
 * onPurchasesUpdated.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import app.concurrent.BackgroundTask;
import app.concurrent.ResultTask;
import app.concurrent.Scheduler;
import app.common.dialog.LoadingDialog;
import app.util.ActivityTracker;
import app.util.ToastUtil;

import java.io.IOException;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class BillingManager implements PurchasesUpdatedListener
{
	public static String TAG = "billing";
	/**
	 * Set only by getInstance; peekInstance returns it unchanged, so it yields null before the
	 * first successful getInstance call.
	 */
	public static BillingManager INSTANCE;

	public BillingClient billingClient;
	public PublicKey publicKey;
	/**
	 * Set by a successful launchBillingFlow, passed as the skuType when acknowledging purchases
	 * reported to onPurchasesUpdated, then cleared after each update.
	 */
	public String pendingSku;
	/**
	 * Task of the flow last launched with response code 0; onPurchasesUpdated completes it and
	 * sets this back to null, so each launch is answered at most once.
	 */
	public ResultTask<List<Purchase>> pendingPurchaseTask;
	/**
	 * Purchase cache keyed by purchase.f(), replaced wholesale by updateCache and appended to by
	 * cachePurchase.
	 */
	public Map<String, List<Purchase>> purchasesByType = new ConcurrentHashMap<>();
	/**
	 * Epoch millis after which the cache is stale; the initial 0 makes the first getPurchases call
	 * always query the client.
	 */
	public long purchaseCacheExpiry = 0;
	/**
	 * Commands waiting for a connection, taken in FIFO order by runPendingTask.
	 */
	public LinkedBlockingQueue<Runnable> pendingRunnables = new LinkedBlockingQueue<>();
	/**
	 * Set while a startConnection attempt is outstanding so repeated calls don't start overlapping
	 * attempts; cleared by both the setup and the disconnect callbacks.
	 */
	public boolean connecting;

	public Runnable runPendingTask = new Runnable() {

		@Override
		public void run()
		{
			// Runs one queued command per post, then re-enters executeWhenConnected, which posts
			// this task again or reconnects first; the chain stops once poll finds the queue
			// empty.
			Runnable runnable = pendingRunnables.poll();
			if (runnable != null)
			{
				runnable.run();
				executeWhenConnected(null);
			}
		}
	};

	/**
	 * Time of the last completed SKU details query; 0 until then, which keeps getSkuDetails from
	 * reading skuDetailsMap before it is first assigned.
	 */
	public long lastSkuQueryTime;

	/**
	 * Replaced by SubsQueryCallback with the merged results of the latest query only, so it holds
	 * just the details returned for the last SKU looked up.
	 */
	public Map<String, SkuDetails> skuDetailsMap;

	public Runnable refreshCacheTask = new Runnable() {

		@Override
		public void run()
		{
			// Bypasses the cache so the refresh always reaches the client and, when the query
			// succeeds, resets the expiry through updateCache.
			getPurchases(true);
		}
	};

	/**
	 * Lazily creates the singleton with double-checked locking; context and key matter only on the
	 * first successful call, later calls return the existing instance and ignore them. A key that
	 * fails to parse throws IOException and leaves INSTANCE null.
	 */
	public static BillingManager getInstance(final Context context, final String key) throws IOException
	{
		if (null == INSTANCE)
		{
			synchronized (BillingManager.class)
			{
				if (null == INSTANCE)
				{
					INSTANCE = new BillingManager(context, key);
				}
			}
		}

		return INSTANCE;
	}

	public static BillingManager peekInstance()
	{
		return INSTANCE;
	}

	/**
	 * The verification key is built first, so a bad key throws before any client is created; the
	 * first connection attempt is posted to the Scheduler rather than made inline.
	 */
	public BillingManager(final Context context, final String key) throws IOException
	{
		this.publicKey = SignatureVerifier.generatePublicKey(key);
		final BillingClient.Builder builder = BillingClient.newBuilder(context);
		builder.b();
		builder.setListener(this);
		billingClient = builder.a();
		startConnectionAsync();
	}

	/**
	 * Returns at once when billingClient.c() is true or an attempt is pending; otherwise marks
	 * connecting and routes both listener outcomes to the handlers below.
	 */
	public final void startConnection()
	{
		if (billingClient.c() || connecting)
		{
			return;
		}
		connecting = true;
		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(final BillingResult billingResult)
			{
				handleSetupFinished(billingResult);
			}

			@Override
			public void onBillingServiceDisconnected()
			{
				handleServiceDisconnected();
			}
		});
	}

	public final void startConnectionAsync()
	{
		Scheduler.getInstance().post(new Runnable() {
			@Override
			public void run()
			{
				startConnection();
			}
		});
	}

	public final void handleSetupFinished(final BillingResult billingResult)
	{
		// Cleared first so the startConnection calls made below are not skipped by its guard.
		connecting = false;
		final int responseCode = billingResult.b();
		// Code 0 drains the queued commands through executeWhenConnected(null).
		if (0 == responseCode)
		{
			executeWhenConnected(null);
		}
		if (3 == responseCode)
		{ // 结算服务不可用时不重连，直接执行队列
			executeWithConnect(null, false);
		}
		else
		{
			startConnectionAsync();
		}
	}

	public final void handleServiceDisconnected()
	{
		// Any disconnect schedules a reconnect; queued commands stay in pendingRunnables until a
		// later setup drains them.
		connecting = false;
		startConnectionAsync();
	}

	public final boolean areSubscriptionsSupported()
	{
		// Called from the background purchase query; only response code 0 counts as support,
		// anything else is logged and treated as unsupported.
		final BillingResult billingResult = billingClient.b("subscriptions");
		if (billingResult.b() != 0)
		{
			Log.d(TAG, String.format("areSubscriptionsSupported() got an error response: " + billingResult.a()));
		}
		return billingResult.b() == 0;
	}

	/**
	 * True only strictly before the expiry; a cache filled at time T by updateCache is served
	 * until T + 900000 ms.
	 */
	public final boolean isCacheValid()
	{
		return System.currentTimeMillis() < purchaseCacheExpiry;
	}

	/**
	 * Returns an already completed task from the cache unless ignoreCache is set or the cache has
	 * expired; otherwise the query is queued behind the connection and the task completes from
	 * queryAllPurchases.
	 */
	public ResultTask<Map<String, List<Purchase>>> getPurchases(final boolean ignoreCache)
	{
		final ResultTask<Map<String, List<Purchase>>> result = new ResultTask<>();

		if (isCacheValid() && !ignoreCache)
		{
			result.setResult(purchasesByType);
			return result;
		}

		executeWhenConnected(new Runnable() {

			@Override
			public void run()
			{
				queryAllPurchases(result);
			}
		});
		return result;
	}

	public final void executeWhenConnected(final Runnable command)
	{
		executeWithConnect(command, true);
	}

	/**
	 * A null command only triggers draining. With needConnect set and billingClient.c() false the
	 * command waits for setup to finish; otherwise runPendingTask is posted and runs the queue
	 * head.
	 */
	public final void executeWithConnect(final Runnable command, final boolean needConnect)
	{
		if (null != command)
		{
			pendingRunnables.add(command);
		}
		if (needConnect && !billingClient.c())
		{
			startConnectionAsync();
		}
		else
		{
			Scheduler.getInstance().post(runPendingTask);
		}
	}

	/**
	 * The client queries run in doInBackground and the cache is applied in onPostExecute.
	 */
	public final void queryAllPurchases(final ResultTask<Map<String, List<Purchase>>> result)
	{
		Scheduler.getInstance().execute(null, new BackgroundTask<Void, Map<String, List<Purchase>>>() {
			@Override
			public Map<String, List<Purchase>> doInBackground(final Void params)
			{
				final Map<String, List<Purchase>> itemsMap = new HashMap<>();

				final Purchase.PurchasesResult purchasesResult_inapp = billingClient.f("inapp");
				// A non-zero inapp code is not treated as an error: inapp items are left out and
				// the subs query still runs.
				if (purchasesResult_inapp.c() == 0)
				{
					final List<Purchase> purchaseList = purchasesResult_inapp.b();
					addVerifiedPurchases("inapp", purchaseList, itemsMap);
				}

				// When subscriptions are unsupported the map holds inapp results only and the task
				// still succeeds.
				if (areSubscriptionsSupported())
				{
					final Purchase.PurchasesResult purchasesResult_sub = billingClient.f("subs");
					if (purchasesResult_sub.c() == 0)
					{
						final List<Purchase> purchaseList = purchasesResult_sub.b();
						addVerifiedPurchases("subs", purchaseList, itemsMap);
					} else
					{
						// Failing the task here and returning null makes onPostExecute skip both
						// the cache update and setResult, so the previous cache stays in place.
						result.setError(new BillingException(purchasesResult_sub.c(),
								purchasesResult_sub.a().a()));
						return null;
					}
				}

				return itemsMap;
			}

			@Override
			public void onPostExecute(final Map<String, List<Purchase>> data)
			{
				if (null != data)
				{
					updateCache(data);
					result.setResult(data);
				}
			}
		});
	}

	/**
	 * Serves from skuDetailsMap within 600000 ms of the last query, e.g. a lookup 5 minutes later
	 * is served from the map but 11 minutes later re-queries; a SKU missing from the map also
	 * re-queries.
	 */
	public ResultTask<SkuDetails> getSkuDetails(final String sku)
	{
		final ResultTask<SkuDetails> result = new ResultTask<>();

		// 缓存 10 分钟
		if (System.currentTimeMillis() - lastSkuQueryTime < 600000L)
		{
			SkuDetails details = skuDetailsMap.get(sku);
			if (null != details)
			{
				result.setResult(details);
				return result;
			}
		}
		executeWhenConnected(new SkuDetailsQueryTask(this, sku, result));
		return result;
	}

	/**
	 * Queries one SKU of one type; the response reaches SkuDetailsResultListener, which completes
	 * resultTask with a map of details or a BillingException.
	 */
	public final void fetchSkuDetails(final ResultTask<Map<String, SkuDetails>> resultTask, final String sku, final String skuType)
	{
		final SkuDetailsParams.Builder params = SkuDetailsParams.c();
		params.setSkusList(Collections.singletonList(sku)).setType(skuType);
		billingClient.querySkuDetailsAsync(params.a(), new SkuDetailsResultListener(this, resultTask));
	}

	/**
	 * A null map is ignored; an empty map still clears the cache and restarts the 900000 ms
	 * expiry.
	 */
	public final void updateCache(final Map<String, List<Purchase>> purchasesMap)
	{
		if (null == purchasesMap)
		{
			return;
		}
		purchasesByType.clear();
		if (purchasesMap.size() > 0)
		{
			purchasesByType.putAll(purchasesMap);
		}
		purchaseCacheExpiry = System.currentTimeMillis() + 900000L;
		scheduleCacheRefresh();
	}

	/**
	 * Removing first keeps at most one refresh pending. Right after an update the delay is 900000
	 * - 300000 = 600000 ms, so the refresh fires about 10 minutes in, 5 minutes before expiry.
	 */
	public final void scheduleCacheRefresh()
	{
		Scheduler.getInstance().remove(refreshCacheTask);
		Scheduler.getInstance().postDelayed(refreshCacheTask,
				purchaseCacheExpiry - System.currentTimeMillis() - 300000L);
	}

	/**
	 * Groups purchases by purchase.f(). The list for a key is created even when that purchase
	 * fails verification, so a key can map to an empty list; hasPurchases ignores such lists.
	 */
	public final void addVerifiedPurchases(final String skuType, final List<Purchase> purchaseList, final Map<String, List<Purchase>> itemsMap)
	{
		for (Purchase purchase : purchaseList)
		{
			//loop the entire list
			List<Purchase> purchases = itemsMap.get(purchase.f());
			if (null == purchases)
			{
				purchases = new ArrayList<>();
				// 加到包含的 map 中
				itemsMap.put(purchase.f(), purchases);
			}
			if (SignatureVerifier.verifyPurchase(publicKey, purchase.b(), purchase.e()))
			{
				purchases.add(purchase);
			}
		}
	}

	/**
	 * Code 0 with verified purchases acknowledges and caches them and delivers VerifiedPurchase
	 * wrappers; code 0 with a null list or none verified fails with code 6; code 1 cancels; other
	 * codes fail with the client's code and message.
	 */
	@Override
	public void onPurchasesUpdated(final BillingResult billingResult, final List<Purchase> purchases)
	{
		final int responseCode = billingResult.b();
		if (0 == responseCode)
		{
			if (null != purchases)
			{
				final List<Purchase> validPurchases = new ArrayList<>(purchases.size());
				for (final Purchase purchase : purchases)
				{
					// 本地验证
					if (SignatureVerifier.verifyPurchase(publicKey, purchase.b(), purchase.e()))
					{
						try
						{
							// A wrapper that fails to build is dropped from the delivered list,
							// but the purchase is still cached below.
							validPurchases.add(new VerifiedPurchase(purchase, null));
						} catch (final Exception ignore)
						{
						}
						cachePurchase(purchase);
					}
				}
				if (validPurchases.size() > 0)
				{
					// Acknowledgement runs even when no pendingPurchaseTask exists, so purchases
					// reported without a launched flow are still acknowledged.
					acknowledgePurchases(validPurchases, pendingSku);
					if (null != pendingPurchaseTask)
					{
						pendingPurchaseTask.setResult(validPurchases);
					}
				} else if (null != pendingPurchaseTask)
				{
					pendingPurchaseTask.setError(new BillingException(6,
							"not purchase data"));
				}
			} else if (null != pendingPurchaseTask)
			{
				pendingPurchaseTask.setError(new BillingException(6,
						"not purchase data"));
			}
		} else if (1 == responseCode)
		{
			if (null != pendingPurchaseTask)
			{
				pendingPurchaseTask.setCanceled();
			}
		} else if (null != pendingPurchaseTask)
		{
			pendingPurchaseTask.setError(new BillingException(responseCode, billingResult.a()));
		}
		// Both fields are cleared on every outcome, so a later update with no launched flow finds
		// no task to complete.
		pendingSku = null;
		pendingPurchaseTask = null;
	}

	/**
	 * 确认所有已购买订单
	 */
	public void acknowledgeUnacknowledged(List<Purchase> purchases, String skuType)
	{
		// Null or empty lists do nothing; each purchase whose g() is false is acknowledged through
		// the singleton, and the returned tasks are not observed.
		if (purchases == null || purchases.size() == 0)
		{
			return;
		}
		for (Purchase purchase : purchases)
		{
			if (!purchase.g())
			{
				BillingManager.peekInstance().acknowledgePurchase(purchase, skuType);
			}
		}
	}

	/**
	 * Acknowledges each purchase independently and only logs the outcome; on success a
	 * VerifiedPurchase wrapper is marked acknowledged so holders of it see the new state.
	 */
	public final void acknowledgePurchases(final List<Purchase> purchases, final String skuType)
	{
		for (final Purchase purchase : purchases)
		{
			acknowledgePurchase(purchase, skuType).addOnCompleteListener(new ResultTask.OnCompleteListener<Boolean>() {
				@Override
				public void onComplete(final ResultTask<Boolean> task)
				{
					if (task.isSuccessful())
					{
						if (purchase instanceof VerifiedPurchase)
						{
							((VerifiedPurchase) purchase).setAcknowledged(Boolean.TRUE);
						}
						Log.d(TAG, String.format("订单 %s 确认完成。", purchase.a()));
					}
					else if (task.isFailed())
					{
						if (task.getError() instanceof BillingException)
						{
							final int code = ((BillingException) task.getError()).getCode();
							Log.d(TAG, String.format("订单 %s 确认失败。code = %d",
									purchase.a(), code));
						}
						else
						{
							Log.d(TAG, String.format("订单 %s 确认失败。err:%s",
									purchase.a(), task.getError().getMessage()));
						}
					}
				}
			});
		}
	}

	/**
	 * When purchase.c() is 1 and g() is true the task succeeds at once without a client call.
	 * Every other case queues the acknowledgement until connected, and the client's response code
	 * decides between success (0) and a BillingException.
	 */
	public ResultTask<Boolean> acknowledgePurchase(final Purchase purchase, final String skuType)
	{
		final ResultTask<Boolean> result = new ResultTask<>();
		// 购买状态 1 表示已购买
		if (1 != purchase.c() || purchase.g())
		{
			if (1 == purchase.c()) // 已确认
			{
				result.setResult(Boolean.TRUE); // 直接返回 true
				return result;
			}

			result.setError(new BillingException(6, "Purchase State is invalid"));
		}

		executeWhenConnected(new Runnable() {
			@Override
			public void run()
			{
				final AcknowledgePurchaseParams params = AcknowledgePurchaseParams.c().c(purchase.d()).b(skuType).a();
				billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
					@Override
					public void onAcknowledgePurchaseResponse(final BillingResult billingResult)
					{
						final int responseCode = billingResult.b();
						if (0 == responseCode)
						{
							result.setResult(Boolean.TRUE);
						} else
						{
							result.setError(new BillingException(responseCode, billingResult.a()));
						}
					}
				});
			}
		});

		return result;
	}

	/**
	 * Appends without checking for duplicates, so a purchase reported twice is listed twice; also
	 * pushes the expiry out by 900000 ms and reschedules the refresh.
	 */
	public final void cachePurchase(final Purchase purchase)
	{
		List<Purchase> purchases = purchasesByType.get(purchase.f());
		if (null == purchases)
		{
			purchases = new ArrayList<>();
			// 加到包含的 map 中
			purchasesByType.put(purchase.f(), purchases);
		}
		purchases.add(purchase);
		purchaseCacheExpiry = System.currentTimeMillis() + 900000L;
		scheduleCacheRefresh();
	}

	/**
	 * Details are looked up for skuSub, while selectedSku is only recorded as pendingSku for the
	 * later acknowledgement. The returned task fails, cancels or delivers purchases depending on
	 * the SKU query and the billing flow, and failures are shown as toasts by the listeners
	 * attached below.
	 */
	public ResultTask<List<Purchase>> purchase(final Activity activity, final String skuSub, final String selectedSku,
											   final String accountId, final String sign)
	{
		// 观察对象
		final ResultTask<List<Purchase>> result = new ResultTask<>();
		// 提示执行状态
		final LoadingDialog dialog = new LoadingDialog();

		// 查询 Sku 详情，后面逻辑会执行
		final ResultTask<SkuDetails> skuTask = getSkuDetails(skuSub);

		// 正在查询 Sku 时 dialog 被 dismiss，会中断查询流程
		dialog.setDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(final DialogInterface dialog)
			{
				skuTask.cancel(false); // 不用中断线程
			}
		});
		// Shown on the activity ActivityTracker reports as top, which need not be the activity
		// passed in.
		dialog.showOn(ActivityTracker.getInstance().getTopActivity());

		// 查询结束，关闭 dialog，出错时提示
		skuTask.addOnCompleteListener(new ResultTask.OnCompleteListener<SkuDetails>() {
			@Override
			public void onComplete(final ResultTask<SkuDetails> task)
			{
				// Closed on every outcome of the SKU query, success included.
				dialog.close();
				if (task.isFailed())
				{
					if (task.getError() instanceof BillingException)
					{
						final BillingException exp = (BillingException) task.getError();
						if (TextUtils.isEmpty(exp.getMessage()))
						{
							// An empty message falls back to the numeric code, e.g. code 7 with no
							// text shows Query Failed: 7.
							ToastUtil.showToast("Query Failed: " + exp.getCode());
						}
						else
						{
							ToastUtil.showToast(exp.getMessage());
						}
					}
					else
					{
						ToastUtil.showToast(task.getError().getMessage());
					}
				}
			}
		});

		// 异常信息显示
		result.addOnErrorListener(new ResultTask.OnCompleteListener<List<Purchase>>() {
			@Override
			public void onComplete(final ResultTask<List<Purchase>> task)
			{
				if (task.getError() instanceof BillingException)
				{
					final BillingException exp = (BillingException) task.getError();
					if (TextUtils.isEmpty(exp.getMessage()))
					{
						ToastUtil.showToast("Google Play Error: " + exp.getCode());
					}
					else
					{
						ToastUtil.showToast(exp.getMessage());
					}
				}
				else
				{
					ToastUtil.showToast(task.getError().getMessage());
				}
			}
		});

		// 查询 Sku 成功后启动购买流程，将购买流程的结果送到 resultTask 中 result 中
		skuTask.flatMapTo(result, new ResultTask.Transformer<ResultTask<List<Purchase>>, SkuDetails>() {
			@Override
			public ResultTask<List<Purchase>> apply(final SkuDetails data)
			{
				final ResultTask<List<Purchase>> taskToProcess;
				// A successful query can still yield null when neither the subs nor the inapp
				// response held skuSub; that becomes error code 4.
				if (null == data)
				{
					taskToProcess = new ResultTask<>();
					taskToProcess.setError(new BillingException(4,
							"Sku is not found"));
				} else
				{
					taskToProcess = launchBillingFlow(
							activity, data, selectedSku, accountId, sign);
				}
				return taskToProcess;
			}
		// 直接将购买结果送到 result
		}).mapTo(result, new ResultTask.Transformer<List<Purchase>, List<Purchase>>() {
			@Override
			public List<Purchase> apply(final List<Purchase> data)
			{
				// Identity mapping: the purchases delivered by the billing flow reach result
				// unchanged.
				return data;
			}
		});

		return result;
	}

	/**
	 * The flow is launched from the queued runnable once connected; code 0 means the outcome
	 * arrives later through onPurchasesUpdated, code 1 cancels at once, and any other code fails
	 * at once.
	 */
	public ResultTask<List<Purchase>> launchBillingFlow(final Activity activity, final SkuDetails details,
														final String selectedSku, final String accountId, final String sign)
	{
		final ResultTask<List<Purchase>> result = new ResultTask<>();

		executeWhenConnected(new Runnable() {
			@Override
			public void run()
			{
				final BillingFlowParams.Builder builder = BillingFlowParams.j();
				final BillingFlowParams params = builder.setSkuDetails(details).b(accountId)
						.c(null == accountId ? null : sign)
						.a();
				final BillingResult billingResult = billingClient.launchBillingFlow(activity, params);
				final int responseCode = billingResult.b();
				if (0 == responseCode)
				{
					// Only one flow is tracked; a second launch succeeding before the first update
					// replaces this task.
					pendingPurchaseTask = result; // 购买结果在 onPurchasesUpdated 中处理
					pendingSku = selectedSku;
				}
				else if (1 == responseCode)
				{
					result.setCanceled();
				}
				else
				{
					result.setError(new BillingException(responseCode, billingResult.a()));
				}
			}
		});

		return result;
	}

	/**
	 * True as soon as any purchase type has a non-empty list; keys holding empty lists count as no
	 * purchases.
	 */
	public boolean hasPurchases()
	{
		for (Map.Entry<String, List<Purchase>> items : purchasesByType.entrySet())
		{
			if (!items.getValue().isEmpty())
			{
				return true;
			}
		}
		return false;
	}
}
