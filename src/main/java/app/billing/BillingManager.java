/*
 * Sells and restores one in-app product through a billing client, and records a successful
 * purchase by setting the removed_ads preference. startConnection has to run first, and its
 * outcome reaches the setup listener once through c. queryProductDetails looks up productId,
 * builds the flow parameters and starts ProxyBillingActivity with the returned buy intent.
 * Purchase updates arrive in d and restorePurchases re-reads owned items; both end in
 * handlePurchase. Every path reports one integer through deliverResult to the current callback,
 * which is cleared after use and runs on the UI thread whenever an activity is set.
 */
package app.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.internal.play_billing.a4_2;
import com.google.android.gms.internal.play_billing.c4_2;
import com.google.android.gms.internal.play_billing.u_2;

import e3.r_2;
import e3.s_2;
import e3.t;
import e3.v_2;
import e3.w_2;
import e3.z_2;

import events.AdsRemovedEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/** Manages billing. */
public final class BillingManager implements e3.f_2, e3.c_2 {

  public static final String TAG = Logger.tagFor(BillingManager.class);

  /**
   * Receives the integer outcome of an operation. Every success path in this class delivers 0;
   * other values are response codes taken from a billing result, or the fixed codes 5, 6 and 8
   * chosen in this class.
   */
  public interface ResultCallback {
    void deliverResult(int result);
  }

  public final Context context;
  public final com.android.billingclient.api.a_2 billingClient;
  public final String productId;
  /**
   * Serves two roles: it posts callback delivery to the UI thread and it starts the purchase
   * screen. When it is null, results are delivered on the calling thread and queryProductDetails
   * stops with code 5.
   */
  public Activity activity;
  /**
   * Single-shot: deliverResult clears it after invoking it, so a caller must set it again before
   * the next operation.
   */
  public ResultCallback callback;
  /**
   * Also single-shot: c clears it after the first setup result, so later calls to c only log.
   */
  public androidx.core.util.Consumer<Integer> setupListener;

  /**
   * The context is assigned before the null check, so a null context throws before the billing
   * client exists. This object is passed to the client both as the context owner's listener and as
   * the target of the c and d callbacks it implements.
   */
  public BillingManager(Context context, String productId) {
    this.context = context;
    this.productId = productId;
    if (context == null) {
      throw new IllegalArgumentException("Please provide a valid Context.");
    }
    billingClient = new com.android.billingclient.api.a_2(context, this);
  }

  /**
   * Logs the setup result and hands its code field a to the pending setup listener, at most once
   * per startConnection call.
   */
  @Override
  public final void c(com.android.billingclient.api.c_2 billingResult) {
    String message = String.format("Billing setup finished. Message: %s", billingResult);
    Log.d(TAG, message);
    if (setupListener != null) {
      setupListener.accept(billingResult.a);
      setupListener = null;
    }
  }

  @Override
  public final void d(com.android.billingclient.api.c_2 billingResult, List<Purchase> purchases) {
    String message = String.format("Purchase updated. Message: %s", billingResult);
    Log.d(TAG, message);
    // A nonzero code ends the flow with that code. A code of 0 with a null list also lands here,
    // so it delivers 0 without setting the preference.
    if (billingResult.a != 0 || purchases == null) {
      deliverResult(billingResult.a);
      return;
    }
    // Each purchase goes through handlePurchase on its own, so a list with several purchases calls
    // deliverResult several times.
    for (Purchase purchase : purchases) {
      handlePurchase(purchase);
    }
  }

  /**
   * Without a callback the result is dropped. Without an activity the callback runs at once on the
   * calling thread. Otherwise the field is read and cleared later, inside the Runnable on the UI
   * thread.
   */
  public final void deliverResult(int result) {
    if (callback == null) {
      return;
    }
    if (activity == null) {
      callback.deliverResult(result);
      callback = null;
      return;
    }
    activity.runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            callback.deliverResult(result);
            callback = null;
          }
        });
  }

  /**
   * Reads the purchase JSON held in purchase.c. Only a non-pending purchase sets the flag, and
   * acknowledgement runs only when the acknowledged field is false.
   */
  public final void handlePurchase(Purchase purchase) {
    JSONObject json = purchase.c;
    // 4 is the pending state, everything else counts as purchased
    int purchaseState = json.optInt("purchaseState", 1) != 4 ? 1 : 2;
    // An absent purchaseState defaults to 1 and counts as purchased. Only the value 4 maps to 2,
    // which is reported as code 6 and leaves the preference untouched.
    if (purchaseState != 1) {
      Log.d(
          TAG,
          String.format("Handle purchase error. Purchase state: %d", purchaseState));
      deliverResult(6);
      return;
    }
    // The flag is written before any acknowledgement, so it stays set even if acknowledging fails
    // later. Mode 0 is Context.MODE_PRIVATE.
    context
        .getSharedPreferences(android.preference.PreferenceManager.getDefaultSharedPreferencesName(context), 0)
        .edit()
        .putBoolean("removed_ads", true)
        .apply();
    // An absent acknowledged field defaults to true, so such a purchase skips acknowledgement. On
    // success, 0 is delivered before AdsRemovedEvent is posted.
    if (json.optBoolean("acknowledged", true)) {
      Log.d(TAG, "Purchase successful");
      deliverResult(0);
      EventBus.getDefault().post(new AdsRemovedEvent());
      return;
    }
    Log.d(TAG, "Acknowledging purchase...");
    // The token field is preferred and purchaseToken is the fallback. If neither is present,
    // org.json returns an empty string, and the isEmpty branch below turns that into an error
    // result.
    String purchaseToken = json.optString("token", json.optString("purchaseToken"));
    if (purchaseToken == null) {
      throw new IllegalArgumentException("Purchase token must be set");
    }
    e3.a_2 acknowledgeParams = new e3.a_2();
    acknowledgeParams.a = purchaseToken;
    // Single completion point for every acknowledgement outcome, whether a branch below fails
    // before sending or the request completes. Code 0 delivers success and posts the event; any
    // other code is delivered as is.
    e3.b_2 acknowledgeListener =
        new e3.b_2() {
          @Override
          public final void a(com.android.billingclient.api.c_2 billingResult) {
            if (billingResult.a == 0) {
              Log.d(TAG, "Purchase acknowledged");
              Log.d(TAG, "Purchase successful");
              deliverResult(0);
              EventBus.getDefault().post(new AdsRemovedEvent());
            } else {
              Log.d(
                  TAG,
                  String.format("Could not acknowledge purchase. Error: %s", billingResult));
              deliverResult(billingResult.a);
            }
          }
        };
    com.android.billingclient.api.a_2 client = billingClient;
    // The branches are tested in order. Each one that fails records its result through client.u
    // and calls the listener directly with that result, instead of sending a request.
    if (!client.D()) {
      com.android.billingclient.api.c_2 result = com.android.billingclient.api.f_2.j;
      client.u.d(com.google.android.gms.internal.ads.d_2.A(2, 3, result));
      acknowledgeListener.a(result);
    } else if (TextUtils.isEmpty(acknowledgeParams.a)) {
      u_2.e("BillingClient", "Please provide a valid purchase token.");
      com.android.billingclient.api.c_2 result = com.android.billingclient.api.f_2.g;
      client.u.d(com.google.android.gms.internal.ads.d_2.A(26, 3, result));
      acknowledgeListener.a(result);
    } else if (!client.A) {
      com.android.billingclient.api.c_2 result = com.android.billingclient.api.f_2.b;
      client.u.d(com.google.android.gms.internal.ads.d_2.A(27, 3, result));
      acknowledgeListener.a(result);
    } else if (client.I(
            new s_2(0, client, acknowledgeParams, acknowledgeListener),
            30000L,
            new t(client, 0, acknowledgeListener),
            client.E())
        == null) {
      com.android.billingclient.api.c_2 result = client.G();
      client.u.d(com.google.android.gms.internal.ads.d_2.A(25, 3, result));
      acknowledgeListener.a(result);
    }
  }

  /**
   * Queries productId as an inapp product; when it is found, the response listener launches the
   * purchase screen. Every failure ends in deliverResult with the response code.
   */
  public final void queryProductDetails() {
    com.android.billingclient.api.e_2.b_2.a_2 productBuilder =
        new com.android.billingclient.api.e_2.b_2.a_2();
    // The chained assignment stores productId in the builder and keeps a local copy for the null
    // check.
    String id = productBuilder.a = productId;
    productBuilder.b = "inapp";
    if (id == null) {
      throw new IllegalArgumentException("Product id must be provided.");
    }
    com.android.billingclient.api.e_2.b_2 product =
        new com.android.billingclient.api.e_2.b_2(productBuilder);
    com.android.billingclient.api.e_2.a_2 queryParamsBuilder =
        new com.android.billingclient.api.e_2.a_2();
    // A singleton list is never empty, so with one product the type check below passes once that
    // product's type is inapp.
    List productList = Collections.singletonList(product);
    if (productList == null || productList.isEmpty()) {
      throw new IllegalArgumentException("Product list cannot be empty.");
    }
    HashSet productTypes = new HashSet<>();
    for (com.android.billingclient.api.e_2.b_2 item :
        (List<com.android.billingclient.api.e_2.b_2>) productList) {
      // play_pass_subs entries are left out of the type set, so they may be mixed with any one
      // other type. More than one remaining type throws.
      if (!"play_pass_subs".equals(item.b)) {
        productTypes.add(item.b);
      }
    }
    if (productTypes.size() > 1) {
      throw new IllegalArgumentException("All products should be of the same product type.");
    }
    queryParamsBuilder.a = c4_2.r((List) productList);
    com.android.billingclient.api.e_2 queryProductDetailsParams =
        new com.android.billingclient.api.e_2(queryParamsBuilder);

    Log.d(TAG, "Querying product details....");

    // Runs when details return, or with an empty list when a branch at the end of this method
    // fails before sending. For example, code 0 with no products logs "No products found" and
    // delivers 0.
    e3.d_2 productDetailsResponseListener =
        new e3.d_2() {
          @Override
          public final void a(
              com.android.billingclient.api.c_2 billingResult, ArrayList productDetailsList) {
            if (billingResult.a != 0 || productDetailsList.isEmpty()) {
              if (billingResult.a != 0) {
                Log.d(
                    TAG,
                    String.format("Could not query product details. Error: %s", billingResult));
              } else {
                Log.d(TAG, "No products found");
              }
              deliverResult(billingResult.a);
              return;
            }
            Log.d(TAG, String.format("Found products. Count: %d", productDetailsList.size()));
            // Only the first product is bought, even if several are returned.
            com.android.billingclient.api.d_2 productDetails =
                (com.android.billingclient.api.d_2) productDetailsList.get(0);

            // With no activity, nothing can be launched, so code 5 is delivered and no flow
            // parameters are built.
            if (activity == null) {
              Log.d(TAG, "Activity is null");
              deliverResult(5);
              return;
            }
            com.android.billingclient.api.b_2.a_2.a_3 detailsParamsBuilder =
                new com.android.billingclient.api.b_2.a_2.a_3();
            detailsParamsBuilder.a = productDetails;
            // The offer token comes from a() of the details. If a() returns null, b stays null and
            // the check below throws NullPointerException inside the listener instead of
            // delivering a result.
            if (productDetails.a() != null) {
              detailsParamsBuilder.b = productDetails.a().a;
            }
            if (detailsParamsBuilder.a == null) {
              throw new NullPointerException(
                  "ProductDetails is required for constructing ProductDetailsParams.");
            }
            if (detailsParamsBuilder.b == null) {
              throw new NullPointerException(
                  "offerToken is required for constructing ProductDetailsParams.");
            }
            List singleParams =
                Collections.singletonList(
                    new com.android.billingclient.api.b_2.a_2(detailsParamsBuilder));
            ArrayList paramsList = new ArrayList<>(singleParams);
            // hasParams is always true here because the list comes from a singleton. It is reused
            // below when flowParams.a is computed.
            boolean hasParams = !paramsList.isEmpty();
            if (!hasParams) {
              throw new IllegalArgumentException("Details of the products must be provided.");
            }
            com.android.billingclient.api.b_2.a_2 firstParams =
                (com.android.billingclient.api.b_2.a_2) paramsList.get(0);
            // Every entry after the first must share the first entry's type d, unless it is
            // play_pass_subs. With one entry, the loop only checks for null.
            for (int i = 0; i < paramsList.size(); i++) {
              com.android.billingclient.api.b_2.a_2 params =
                  (com.android.billingclient.api.b_2.a_2) paramsList.get(i);
              if (params == null) {
                throw new IllegalArgumentException("ProductDetailsParams cannot be null.");
              }
              if (i != 0) {
                com.android.billingclient.api.d_2 details = params.a;
                if (!details.d.equals(firstParams.a.d) && !details.d.equals("play_pass_subs")) {
                  throw new IllegalArgumentException("All products should have same ProductType.");
                }
              }
            }
            // Package names must match across entries unless either side is play_pass_subs.
            // optString yields an empty string when packageName is absent, so two absent names
            // count as equal.
            String packageName = firstParams.a.b.optString("packageName");
            for (com.android.billingclient.api.b_2.a_2 params :
                (ArrayList<com.android.billingclient.api.b_2.a_2>) paramsList) {
              if (!firstParams.a.d.equals("play_pass_subs")
                  && !params.a.d.equals("play_pass_subs")
                  && !packageName.equals(params.a.b.optString("packageName"))) {
                throw new IllegalArgumentException(
                    "All products must have the same package name.");
              }
            }
            com.android.billingclient.api.b_2 flowParams = new com.android.billingclient.api.b_2();
            // flowParams.a becomes true only when the first product carries a non-empty
            // packageName. In that case hasExtraParams below becomes true and client.z is
            // required.
            flowParams.a =
                hasParams
                    && !((com.android.billingclient.api.b_2.a_2) paramsList.get(0))
                        .a
                        .b
                        .optString("packageName")
                        .isEmpty();
            flowParams.b = null;
            flowParams.c = null;
            boolean hasOldPurchase = !(TextUtils.isEmpty(null) && TextUtils.isEmpty(null));
            boolean hasExternalTransactionId = !TextUtils.isEmpty(null);
            if (hasOldPurchase && hasExternalTransactionId) {
              throw new IllegalArgumentException(
                  "Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
            }
            // All replacement fields are null or zero, so the request sends no old purchase token,
            // no original external transaction id and no prorationMode.
            com.android.billingclient.api.b_2.b_3 updateParams =
                new com.android.billingclient.api.b_2.b_3();
            updateParams.a = null;
            updateParams.c = 0;
            updateParams.d = 0;
            updateParams.b = null;
            flowParams.d = updateParams;
            // f stays empty, so the SkuDetails branches below are never entered and the
            // ProductDetails list in e drives the request.
            flowParams.f = new ArrayList<>();
            flowParams.g = false;
            flowParams.e = c4_2.r(paramsList);

            Log.d(TAG, "Launching billing flow....");
            Activity launchActivity = activity;
            com.android.billingclient.api.a_2 client = billingClient;
            com.android.billingclient.api.c_2 result;
            // Each failure inside this labelled block assigns result, reports it through client.F
            // and breaks out. The check after the block then delivers result.a when it is nonzero.
            launch:
            {
              if (!client.D()) {
                result = com.android.billingclient.api.f_2.j;
                client.u.d(com.google.android.gms.internal.ads.d_2.A(2, 2, result));
                client.F(result);
                break launch;
              }
              ArrayList skuDetailsList = new ArrayList<>();
              skuDetailsList.addAll(flowParams.f);
              c4_2 productParamsList = flowParams.e;
              Iterator skuIterator = skuDetailsList.iterator();
              SkuDetails skuDetails = (SkuDetails) (skuIterator.hasNext() ? skuIterator.next() : null);
              Iterator paramsIterator = productParamsList.iterator();
              com.android.billingclient.api.b_2.a_2 primaryParams =
                  (com.android.billingclient.api.b_2.a_2)
                      (paramsIterator.hasNext() ? paramsIterator.next() : null);
              if (skuDetails != null) {
                throw null;
              }
              // The first ProductDetailsParams supplies the id c and the type d sent with the buy
              // request.
              com.android.billingclient.api.d_2 primaryDetails = primaryParams.a;
              String skuId = primaryDetails.c;
              String skuType = primaryDetails.d;
              // A product whose details report subs is refused when client.x is false, and the
              // result is f_2.l.
              if (skuType.equals("subs") && !client.x) {
                u_2.e("BillingClient", "Current client doesn't support subscriptions.");
                result = com.android.billingclient.api.f_2.l;
                client.u.d(com.google.android.gms.internal.ads.d_2.A(9, 2, result));
                client.F(result);
                break launch;
              }
              com.android.billingclient.api.b_2.b_3 subscriptionParams = flowParams.d;
              // Any non-default flow setting counts as an extra parameter. In this class
              // flowParams.a is the only one that can be set, so a product with a packageName
              // needs client.z to be true.
              boolean hasExtraParams =
                  !(flowParams.b == null
                      && flowParams.c == null
                      && subscriptionParams.b == null
                      && subscriptionParams.c == 0
                      && subscriptionParams.d == 0
                      && !flowParams.a
                      && !flowParams.g);
              if (hasExtraParams && !client.z) {
                u_2.e("BillingClient", "Current client doesn't support extra params for buy intent.");
                result = com.android.billingclient.api.f_2.f;
                client.u.d(com.google.android.gms.internal.ads.d_2.A(18, 2, result));
                client.F(result);
                break launch;
              }
              // skuDetailsList is always empty here, so this branch is not taken.
              if (skuDetailsList.size() > 1 && !client.D) {
                u_2.e("BillingClient", "Current client doesn't support multi-item purchases.");
                result = com.android.billingclient.api.f_2.m;
                client.u.d(com.google.android.gms.internal.ads.d_2.A(19, 2, result));
                client.F(result);
                break launch;
              }
              // The list always holds one ProductDetailsParams, so client.E must be true to get
              // past this point.
              if (!productParamsList.isEmpty() && !client.E) {
                u_2.e(
                    "BillingClient",
                    "Current client doesn't support purchases with ProductDetails.");
                result = com.android.billingclient.api.f_2.o;
                client.u.d(com.google.android.gms.internal.ads.d_2.A(20, 2, result));
                client.F(result);
                break launch;
              }
              Handler uiHandler = client.r;
              Future future;
              // When client.z is true, a Bundle of options is built and sent through e3.u_2 with
              // an API version. Otherwise v_2 is sent with only the id and type.
              if (client.z) {
                boolean pendingPurchasesEnabled = client.A;
                boolean alternativeBillingEnabled = client.H;
                Bundle bundle = new Bundle();
                bundle.putString("playBillingLibraryVersion", client.q);
                com.android.billingclient.api.b_2.b_3 replacementParams = flowParams.d;
                // A nonzero d takes precedence over c for prorationMode. Both are 0 in this class,
                // so the key is left out.
                if (replacementParams.d != 0) {
                  bundle.putInt("prorationMode", replacementParams.d);
                } else if (replacementParams.c != 0) {
                  bundle.putInt("prorationMode", replacementParams.c);
                }
                if (!TextUtils.isEmpty(flowParams.b)) {
                  bundle.putString("accountId", flowParams.b);
                }
                if (!TextUtils.isEmpty(flowParams.c)) {
                  bundle.putString("obfuscatedProfileId", flowParams.c);
                }
                if (flowParams.g) {
                  bundle.putBoolean("isOfferPersonalizedByDeveloper", true);
                }
                if (!TextUtils.isEmpty(null)) {
                  bundle.putStringArrayList(
                      "skusToReplace", new ArrayList<>(Arrays.asList(new String[] {null})));
                }
                if (!TextUtils.isEmpty(flowParams.d.a)) {
                  bundle.putString("oldSkuPurchaseToken", flowParams.d.a);
                }
                if (!TextUtils.isEmpty(null)) {
                  bundle.putString("oldSkuPurchaseId", null);
                }
                if (!TextUtils.isEmpty(flowParams.d.b)) {
                  bundle.putString("originalExternalTransactionId", flowParams.d.b);
                }
                if (!TextUtils.isEmpty(null)) {
                  bundle.putString("paymentsPurchaseParams", null);
                }
                // The bundle reflects the client flags A and H, not flowParams, so these two keys
                // depend only on how the client was set up.
                if (pendingPurchasesEnabled) {
                  bundle.putBoolean("enablePendingPurchases", true);
                }
                if (alternativeBillingEnabled) {
                  bundle.putBoolean("enableAlternativeBilling", true);
                }
                if (!skuDetailsList.isEmpty()) {
                  ArrayList<String> skuDetailsTokens = new ArrayList<>();
                  new ArrayList<>();
                  new ArrayList<>();
                  new ArrayList<>();
                  new ArrayList<>();
                  Iterator detailsIterator = skuDetailsList.iterator();
                  if (detailsIterator.hasNext()) {
                    detailsIterator.next();
                    throw null;
                  }
                  if (!skuDetailsTokens.isEmpty()) {
                    bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                  }
                  if (skuDetailsList.size() > 1) {
                    ArrayList<String> additionalSkus = new ArrayList<>(skuDetailsList.size() - 1);
                    ArrayList<String> additionalSkuTypes =
                        new ArrayList<>(skuDetailsList.size() - 1);
                    if (1 < skuDetailsList.size()) {
                      skuDetailsList.get(1);
                      throw null;
                    }
                    bundle.putStringArrayList("additionalSkus", additionalSkus);
                    bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                  }
                } else {
                  // On this path one offer token is added per product, while details tokens f and
                  // serialized doc ids g are added only when non-empty. Entries after the first
                  // also fill additionalSkus. The capacity is size minus 1, which is 0 for the
                  // single product built above, so additionalSkus stays empty and is not put.
                  ArrayList<String> additionalSkus = new ArrayList<>(productParamsList.size() - 1);
                  ArrayList<String> additionalSkuTypes =
                      new ArrayList<>(productParamsList.size() - 1);
                  ArrayList<String> skuDetailsTokens = new ArrayList<>();
                  ArrayList<String> offerIdTokens = new ArrayList<>();
                  ArrayList<String> serializedDocIds = new ArrayList<>();
                  for (int i = 0; i < productParamsList.size(); i++) {
                    com.android.billingclient.api.b_2.a_2 params =
                        (com.android.billingclient.api.b_2.a_2) productParamsList.get(i);
                    com.android.billingclient.api.d_2 details = params.a;
                    if (!details.f.isEmpty()) {
                      skuDetailsTokens.add(details.f);
                    }
                    offerIdTokens.add(params.b);
                    String serializedDocId = details.g;
                    if (!TextUtils.isEmpty(serializedDocId)) {
                      serializedDocIds.add(serializedDocId);
                    }
                    if (i > 0) {
                      additionalSkus.add(
                          ((com.android.billingclient.api.b_2.a_2) productParamsList.get(i)).a.c);
                      additionalSkuTypes.add(
                          ((com.android.billingclient.api.b_2.a_2) productParamsList.get(i)).a.d);
                    }
                  }
                  // SKU_OFFER_ID_TOKEN_LIST is always present on this path, so client.B must be
                  // true or the check below fails with f_2.n.
                  bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                  if (!skuDetailsTokens.isEmpty()) {
                    bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                  }
                  if (!serializedDocIds.isEmpty()) {
                    bundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocIds);
                  }
                  if (!additionalSkus.isEmpty()) {
                    bundle.putStringArrayList("additionalSkus", additionalSkus);
                    bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                  }
                }
                if (bundle.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !client.B) {
                  result = com.android.billingclient.api.f_2.n;
                  client.u.d(com.google.android.gms.internal.ads.d_2.A(21, 2, result));
                  client.F(result);
                  break launch;
                }
                if (skuDetails != null) {
                  throw null;
                }
                boolean hasSkuPackageName;
                // Whether a package name was put decides, together with client.C, the API version
                // chosen below.
                if (!TextUtils.isEmpty(primaryParams.a.b.optString("packageName"))) {
                  bundle.putString("skuPackageName", primaryParams.a.b.optString("packageName"));
                  hasSkuPackageName = true;
                } else {
                  hasSkuPackageName = false;
                }
                if (!TextUtils.isEmpty(null)) {
                  bundle.putString("accountName", null);
                }
                // If the launching activity was started with a PROXY_PACKAGE extra, that package
                // and its versionName are forwarded. A package that is not installed is reported
                // as the literal text "package not found". A null intent is only logged.
                Intent activityIntent = launchActivity.getIntent();
                if (activityIntent == null) {
                  u_2.e("BillingClient", "Activity's intent is null.");
                } else if (!TextUtils.isEmpty(activityIntent.getStringExtra("PROXY_PACKAGE"))) {
                  String proxyPackage = activityIntent.getStringExtra("PROXY_PACKAGE");
                  bundle.putString("proxyPackage", proxyPackage);
                  try {
                    bundle.putString(
                        "proxyPackageVersion",
                        client.t.getPackageManager().getPackageInfo(proxyPackage, 0).versionName);
                  } catch (PackageManager.NameNotFoundException e) {
                    bundle.putString("proxyPackageVersion", "package not found");
                  }
                }
                // Worked example: client.E true with one product gives 17. Otherwise the choice is
                // 15 when client.C is true and a package name was put, then 9 when client.A is
                // true, else 6.
                int apiVersion =
                    client.E && !productParamsList.isEmpty()
                        ? 17
                        : client.C && hasSkuPackageName ? 15 : client.A ? 9 : 6;
                // This request passes 5000 ms and no second task to I, unlike the 30000 ms
                // queries, which also pass a second task given the listener.
                future =
                    client.I(
                        new e3.u_2(client, apiVersion, skuId, skuType, flowParams, bundle),
                        5000L,
                        null,
                        uiHandler);
              } else {
                future = client.I(new v_2(client, skuId, skuType), 5000L, null, uiHandler);
              }
              try {
                // Future.get blocks the listener's thread for up to 5000 ms. A timeout or
                // cancellation is reported with f_2.k and any other exception with f_2.j.
                Bundle buyIntentBundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                int buyResponseCode = u_2.a(buyIntentBundle, "BillingClient");
                String debugMessage = u_2.c(buyIntentBundle, "BillingClient");
                // A nonzero response code in the bundle becomes a new result that carries that
                // code and the debug message. The result is recorded through client.F and then
                // delivered after the block.
                if (buyResponseCode != 0) {
                  u_2.e(
                      "BillingClient", "Unable to buy item, Error response code: " + buyResponseCode);
                  result = new com.android.billingclient.api.c_2();
                  result.a = buyResponseCode;
                  result.b = debugMessage;
                  client.u.d(com.google.android.gms.internal.ads.d_2.A(3, 2, result));
                  client.F(result);
                  break launch;
                }
                // The PendingIntent under BUY_INTENT is handed to ProxyBillingActivity, which is
                // started from the stored activity. On this path the listener itself delivers
                // nothing.
                Intent proxyIntent = new Intent(launchActivity, ProxyBillingActivity.class);
                proxyIntent.putExtra(
                    "BUY_INTENT", (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT"));
                launchActivity.startActivity(proxyIntent);
              } catch (TimeoutException | CancellationException e) {
                u_2.f("BillingClient", "Time out while launching billing flow. Try to reconnect", e);
                result = com.android.billingclient.api.f_2.k;
                client.u.d(com.google.android.gms.internal.ads.d_2.A(4, 2, result));
                client.F(result);
                break launch;
              } catch (Exception e) {
                u_2.f(
                    "BillingClient", "Exception while launching billing flow. Try to reconnect", e);
                result = com.android.billingclient.api.f_2.j;
                client.u.d(com.google.android.gms.internal.ads.d_2.A(5, 2, result));
                client.F(result);
                break launch;
              }
              // On success result becomes f_2.i and deliverResult is not called, so the callback
              // stays set for a later result.
              result = com.android.billingclient.api.f_2.i;
            }
            if (result.a != 0) {
              Log.d(TAG, String.format("Could not launch billing flow. Error: %s", result));
              deliverResult(result.a);
            }
          }
        };

    // A failure before sending passes an empty list, so it always takes the listener's first
    // branch and delivers the failure code.
    com.android.billingclient.api.a_2 client = billingClient;
    if (!client.D()) {
      com.android.billingclient.api.c_2 result = com.android.billingclient.api.f_2.j;
      client.u.d(com.google.android.gms.internal.ads.d_2.A(2, 7, result));
      productDetailsResponseListener.a(result, new ArrayList<>());
    } else if (!client.E) {
      u_2.e("BillingClient", "Querying product details is not supported.");
      com.android.billingclient.api.c_2 result = com.android.billingclient.api.f_2.o;
      client.u.d(com.google.android.gms.internal.ads.d_2.A(20, 7, result));
      productDetailsResponseListener.a(result, new ArrayList<>());
    } else if (client.I(
            new e3.q_2(client, queryProductDetailsParams, productDetailsResponseListener),
            30000L,
            new r_2(client, 0, productDetailsResponseListener),
            client.E())
        == null) {
      com.android.billingclient.api.c_2 result = client.G();
      client.u.d(com.google.android.gms.internal.ads.d_2.A(25, 7, result));
      productDetailsResponseListener.a(result, new ArrayList<>());
    }
  }

  /**
   * Requests owned inapp purchases and treats the first one returned as the purchase to restore.
   * Code 0 with an empty list delivers 8.
   */
  public final void restorePurchases() {
    Log.d(TAG, "Restoring purchase...");
    e3.e_2 purchasesResponseListener =
        new e3.e_2() {
          @Override
          public final void a(
              com.android.billingclient.api.c_2 billingResult, List<Purchase> purchaseList) {
            if (billingResult.a == 0) {
              if (purchaseList.isEmpty()) {
                Log.d(TAG, "No previous purchase found");
                deliverResult(8);
                return;
              }

              Log.d(TAG, "Previous purchase found");
              // Only the first purchase is passed on. handlePurchase then sets the preference and
              // may acknowledge it, exactly as for a new purchase.
              handlePurchase(purchaseList.get(0));
              return;
            }
            Log.d(
                TAG, String.format("Could not restore purchase. Error: %s", billingResult));
            deliverResult(billingResult.a);
          }
        };
    com.android.billingclient.api.a_2 client = billingClient;
    // Failures before sending pass b_2.t as the purchase list together with the failure result,
    // and the listener handles them like any other response.
    if (!client.D()) {
      com.android.billingclient.api.c_2 result = com.android.billingclient.api.f_2.j;
      client.u.d(com.google.android.gms.internal.ads.d_2.A(2, 9, result));
      a4_2 unused = c4_2.q;
      purchasesResponseListener.a(result, com.google.android.gms.internal.play_billing.b_2.t);
    } else if (TextUtils.isEmpty("inapp")) {
      u_2.e("BillingClient", "Please provide a valid product type.");
      com.android.billingclient.api.c_2 result = com.android.billingclient.api.f_2.e;
      client.u.d(com.google.android.gms.internal.ads.d_2.A(50, 9, result));
      a4_2 unused = c4_2.q;
      purchasesResponseListener.a(result, com.google.android.gms.internal.play_billing.b_2.t);
    } else if (client.I(
            new z_2(client, "inapp", purchasesResponseListener),
            30000L,
            new w_2(client, 0, purchasesResponseListener),
            client.E())
        == null) {
      com.android.billingclient.api.c_2 result = client.G();
      client.u.d(com.google.android.gms.internal.ads.d_2.A(25, 9, result));
      a4_2 unused = c4_2.q;
      purchasesResponseListener.a(result, com.google.android.gms.internal.play_billing.b_2.t);
    }
  }

  /**
   * Stores the listener first so that whichever branch ends this call reports through c, which
   * hands the code over once.
   */
  public final void startConnection(androidx.core.util.Consumer<Integer> setupListener) {
    this.setupListener = setupListener;
    Log.d(TAG, "Starting billing service connection...");
    com.android.billingclient.api.a_2 client = billingClient;
    // When D() returns true, f_2.i is passed to c right away and no new bind is attempted.
    if (client.D()) {
      u_2.d("BillingClient", "Service connection is valid. No need to re-initialize.");
      client.u.g(com.google.android.gms.internal.ads.d_2.D(6));
      c(com.android.billingclient.api.f_2.i);
      return;
    }
    // client.p is set to 1 below while a bind is in progress, so a second call in the meantime
    // gets f_2.d. The value 3 is reported with f_2.j and the closed-client message.
    if (client.p == 1) {
      u_2.e("BillingClient", "Client is already in the process of connecting to billing service.");
      com.android.billingclient.api.c_2 result = com.android.billingclient.api.f_2.d;
      client.u.d(com.google.android.gms.internal.ads.d_2.A(37, 6, result));
      c(result);
      return;
    }
    if (client.p == 3) {
      u_2.e(
          "BillingClient",
          "Client was already closed and can't be reused. Please create another instance.");
      com.android.billingclient.api.c_2 result = com.android.billingclient.api.f_2.j;
      client.u.d(com.google.android.gms.internal.ads.d_2.A(38, 6, result));
      c(result);
      return;
    }
    // reason code reported when the billing service can't be bound
    int failureReason = 1;
    // p is set to 1 before binding, and each failure path below resets it to 0.
    client.p = 1;
    client.s.d();
    u_2.d("BillingClient", "Starting in-app billing setup.");
    // client.w is created with this object and is the connection handed to bindService.
    client.w = new e3.j_2(client, this);
    Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
    intent.setPackage("com.android.vending");
    // Only the first resolved service is considered, and it must belong to com.android.vending and
    // have a class name.
    List<ResolveInfo> services = client.t.getPackageManager().queryIntentServices(intent, 0);
    if (services != null && !services.isEmpty()) {
      ServiceInfo serviceInfo = services.get(0).serviceInfo;
      // If the first match has no serviceInfo, failureReason stays 1 and control falls through to
      // the failure report below.
      if (serviceInfo != null) {
        String packageName = serviceInfo.packageName;
        String className = serviceInfo.name;
        if ("com.android.vending".equals(packageName) && className != null) {
          ComponentName component = new ComponentName(packageName, className);
          Intent serviceIntent = new Intent(intent);
          serviceIntent.setComponent(component);
          serviceIntent.putExtra("playBillingLibraryVersion", client.q);
          // Flag 1 is Context.BIND_AUTO_CREATE. A successful bind returns without calling c, so
          // the setup listener stays pending.
          if (client.t.bindService(serviceIntent, client.w, 1)) {
            u_2.d("BillingClient", "Service was bonded successfully.");
            return;
          }
          u_2.e("BillingClient", "Connection to Billing service is blocked.");
          failureReason = 39;
        } else {
          u_2.e("BillingClient", "The device doesn't have valid Play Store.");
          failureReason = 40;
        }
      }
    } else {
      // No resolved service gives 41, a refused bind gives 39 and a service from another package
      // gives 40.
      failureReason = 41;
    }
    // Every failure resets p to 0 so startConnection can be called again, records failureReason
    // with f_2.c, and finishes through c with that result.
    client.p = 0;
    u_2.d("BillingClient", "Billing service unavailable on device.");
    com.android.billingclient.api.c_2 result = com.android.billingclient.api.f_2.c;
    client.u.d(com.google.android.gms.internal.ads.d_2.A(failureReason, 6, result));
    c(result);
  }
}
