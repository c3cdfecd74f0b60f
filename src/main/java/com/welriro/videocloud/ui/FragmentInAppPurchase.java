/*
 * Runs an in-app billing sequence through IabHelper as soon as the view is created. Each step
 * starts from the callback of the step before it: setup finishes, then the inventory for the gold
 * and silver products is queried, then both products' details are logged, then the purchase flow
 * for silver is launched. mPurchaseFinishedListener receives the outcome and only logs it. The
 * helper is the one piece of state these steps share, and onDestroy disposes of it.
 */
package com.welriro.videocloud.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.welriro.videocloud.R;
import com.welriro.videocloud.deviceinterface.FontUtils;
import com.welriro.videocloud.utilities.iab.IabHelper;
import com.welriro.videocloud.utilities.iab.IabResult;
import com.welriro.videocloud.utilities.iab.Inventory;
import com.welriro.videocloud.utilities.iab.Purchase;
import com.welriro.videocloud.utilities.iab.SkuDetails;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

import java.util.ArrayList;

public class FragmentInAppPurchase extends Fragment {

	private final String _publicLicenseKey = "YOUR_BASE64_ENCODED_PUBLIC_LICENSE_KEY";
	/**
	 * Both product ids are queried for details, but only PRODUCT_SILVER is passed to the purchase
	 * flow.
	 */
	private final String PRODUCT_SILVER = "vcs.test.silver", PRODUCT_GOLD = "vcs.test.gold";

	private View view;

	// Required for In app purchase
	private IabHelper _iabHelper;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.update_account_info, container, false);
		FontUtils.setRobotoFont(getActivity(), view);

		View title_bar = view.findViewById(R.id.title_bar);
		TextView tvTitle = (TextView) title_bar.findViewById(R.id.tv_title);
		tvTitle.setText(R.string.lbl_account_info);

		// Declare and initialize the billing utility helper class
		_iabHelper = new IabHelper(getActivity(), _publicLicenseKey);
		// Setup is asynchronous, so the inventory query is started only from this callback and
		// only on success. On failure the user sees a toast with the result message, and no query
		// or purchase follows.
		_iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

			@Override
			public void onIabSetupFinished(IabResult result) {
				// Check Success
				if (result.isSuccess()) {
					// Retrieve the available product list
					_retrieveProductDetails();
				} else
					Toast.makeText(getActivity(), "Problem in setup " + result.getMessage(), Toast.LENGTH_LONG).show();
			}
		});

		setHasOptionsMenu(false);
		return view;
	}

	private void _retrieveProductDetails() {
		// Load the product detail
		ArrayList<String> additionalSkuList = new ArrayList<String>();

		// Add the gold and silver test products
		additionalSkuList.add(PRODUCT_GOLD);
		additionalSkuList.add(PRODUCT_SILVER);

		// Retrieve query response on product details
		_iabHelper.queryInventoryAsync(true, additionalSkuList, new IabHelper.QueryInventoryFinishedListener() {

			@Override
			public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
				// On success the purchase dialog opens right after the details are logged, with no
				// user action in between. On failure a toast is shown and no purchase is started.
				if (result.isSuccess()) {

					// Retrieve gold product details
					SkuDetails productDetails = inventory.getSkuDetails(PRODUCT_GOLD);

					String title = productDetails.getTitle();
					String type = productDetails.getType();
					String sku = productDetails.getSku();
					String price = productDetails.getPrice();
					String description = productDetails.getDescription();

					VCLog.debug("GUI", "FragmentInAppPurchase: _retrieveProductDetails: title->"
							+ title + " type->" + type + " sku->" + sku + " price->" + price + " description->"
							+ description);

					// Retrieve silver product details
					productDetails = inventory.getSkuDetails(PRODUCT_SILVER);

					title = productDetails.getTitle();
					type = productDetails.getType();
					sku = productDetails.getSku();
					price = productDetails.getPrice();
					description = productDetails.getDescription();

					VCLog.debug("GUI", "FragmentInAppPurchase: _retrieveProductDetails: title->"
							+ title + " type->" + type + " sku->" + sku + " price->" + price + " description->"
							+ description);

					// Display the purchase dialog
					_purchaseSubscription(PRODUCT_SILVER);

				} else
					Toast.makeText(getActivity(), "Problem in getting product list " + result.getMessage(),
							Toast.LENGTH_LONG).show();
			}
		});

	}

	private void _purchaseSubscription(String productId) {
		// The customer id is sent as the purchase's extra payload, so the purchase carries the
		// account it was made for.
		String customerId = UserManagementFacade.getInstance().getCustomerId();

		// Initiate the purchase flow, passing the customer id as extra payload
		_iabHelper.launchPurchaseFlow(getActivity(), productId, 10001, mPurchaseFinishedListener, customerId);
	}

	@Override
	public void onStart() {
		super.onStart();
		_initUI(view);
	}

	private void _initUI(View view) {
	}

	// User purchase has finished with either succeeded/cancelled/error
	// Call back event
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			// A failure is only logged. On success the purchase fields are read for the debug log
			// and nothing is stored or sent elsewhere.
			if (result.isFailure())
				VCLog.error("GUI",
						"FragmentInAppPurchase: onIabPurchaseFinished: Error->" + result);
			else {
				// Retrieve the purchase details
				String item = purchase.getSku();
				String itemType = purchase.getItemType();
				String orderId = purchase.getOrderId();
				int purchaseState = purchase.getPurchaseState();
				long timestamp = purchase.getPurchaseTime();

				VCLog.debug("GUI",
						"FragmentInAppPurchase: onIabPurchaseFinished: purchase details: item->" + item + " itemType->"
								+ itemType + " orderId->" + orderId
								+ " purchaseState->" + purchaseState + " timestamp->" + timestamp);
			}
		}
	};

	@Override
	public void onDestroy() {
		// Destroy the in app helper
		if (_iabHelper != null) {
			// dispose releases the helper's billing connection. Setting the field to null makes
			// the null check skip it if onDestroy runs again, and the same check also skips it
			// when onCreateView never created a helper.
			_iabHelper.dispose();
			_iabHelper = null;
		}
		super.onDestroy();
	}

}
