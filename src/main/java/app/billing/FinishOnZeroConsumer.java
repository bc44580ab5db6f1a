package app.billing;

import u0.a_2;

public final class FinishOnZeroConsumer implements a_2 {

	public final BillingManager presenter;

	public FinishOnZeroConsumer(BillingManager presenter) {
		this.presenter = presenter;
	}

	@Override
	public final void accept(Object obj) {
		Integer sweepState = (Integer) obj;
		BillingManager billingManager = this.presenter;
		billingManager.getClass();
		// Zero starts restorePurchases, and any other value goes unchanged to deliverResult.
		if (sweepState.intValue() == 0) {
			billingManager.restorePurchases();
		} else {
			billingManager.deliverResult(sweepState);
		}
	}
}
