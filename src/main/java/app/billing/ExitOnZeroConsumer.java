/*
 * Routes a status code to BillingManager: 0 continues with queryProductDetails, and any other
 * value goes straight to deliverResult.
 */
package app.billing;

import androidx.core.util.Consumer;

public final class ExitOnZeroConsumer implements Consumer {

	public final BillingManager presenter;

	public ExitOnZeroConsumer(BillingManager presenter) {
		this.presenter = presenter;
	}

	@Override
	public final void accept(Object obj) {
		Integer sweepState = (Integer) obj;
		BillingManager billingManager = this.presenter;
		// getClass acts as a null check, throwing before either branch if presenter is null.
		billingManager.getClass();
		if (sweepState.intValue() == 0) {
			billingManager.queryProductDetails();
		} else {
			billingManager.deliverResult(sweepState);
		}
	}
}
