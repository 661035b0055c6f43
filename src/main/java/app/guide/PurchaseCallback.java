/*
 * Handles completion of a purchase started by GetClickListener. On success it makes that
 * listener's view fully transparent; on failure it leaves the view unchanged.
 */
package app.guide;

import app.concurrent.ResultTask;

import com.android.billingclient.api.Purchase;

import java.util.List;

public class PurchaseCallback implements ResultTask.OnCompleteListener<List<Purchase>> {

    public final GetClickListener listener;

    public PurchaseCallback(GetClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onComplete(ResultTask<List<Purchase>> resultTask) {

        if (resultTask.isSuccessful()) {
            listener.view.setAlpha(0f);
        }

    }
}
