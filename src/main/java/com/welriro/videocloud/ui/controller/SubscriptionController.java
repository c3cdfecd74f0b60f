/*
 * Backs the subscription screen. It holds the basic, pro and premium product details and the
 * selected camera's current plan, and turns notifier 7 events into screen updates. The constructor
 * requests the product list, seeds one product from the camera's existing subscription, and then
 * registers for events. Event 193 fills the three products from the received list and asks the
 * screen for store prices. Event 10014 delivers price replies, event 10012 forwards a purchase to
 * the server, and event 201 consumes the last stored purchase. The getters return null until a
 * matching plan or product has been seen.
 */
package com.welriro.videocloud.ui.controller;

import android.view.View;

import com.welriro.videocloud.R;
import com.welriro.videocloud.VCApplication;
import com.welriro.videocloud.model.VCCameraList;
import com.welriro.videocloud.setting.ApplicationSettings;
import com.welriro.videocloud.ui.FragmentSubscription;
import com.welriro.videocloud.ui.ScrPerimeterSecurity;
import com.welriro.videocloudsdk.datamodels.IVCameraSubscription;
import com.welriro.videocloudsdk.datamodels.IVInAppProduct;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.subscriptionmanagement.SubscriptionManagementFacade;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class will handle logic for subscription fragment.
 *
 */
public class SubscriptionController implements View.OnClickListener, IEventListener {

	private ArrayList<IVInAppProduct> _productList;
	private IVInAppProduct _basicProduct;
	private IVInAppProduct _proProduct;
	private IVInAppProduct _premiumProduct;
	private FragmentSubscription _screen;

	/**
	 * Plan name of the selected camera, matched by lowercase substring. It is null when the camera
	 * has no subscription, and the click handlers overwrite it with the tier being bought.
	 */
	private String _currentSubscriptionLevel = null;

	public SubscriptionController(FragmentSubscription activity) {
		_screen = activity;
		getAllProducts();
		
		String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
		// Assumes the selected camera id resolves to a camera; only its subscription is checked
		// for null.
		IVCameraSubscription cameraSubscription = VCCameraList.getInstance().getCameraById(selectedCameraId).getCameraSubscription();
		if (cameraSubscription != null){
			_currentSubscriptionLevel = cameraSubscription.getSubscriptionPlan();
			// Checks run in the order basic, pro, premium, and only the first hit is seeded. For
			// example, a plan "Pro_Monthly" lowercases to "pro_monthly" and fills only
			// _proProduct, named "Pro".
			if (_currentSubscriptionLevel.toLowerCase().contains("basic")) {
				_basicProduct = new IVInAppProduct();
				_basicProduct.setId(cameraSubscription.getSubscriptionPlan());
				_basicProduct.setMaxNoOfMarkedEvents(cameraSubscription.getMaxNoOfMarkedEvents());
				_basicProduct.setMaxSpaceLimit(cameraSubscription.getMaxSpaceLimit());
				_basicProduct.setName("Basic");
				_basicProduct.setPricePerMonth(cameraSubscription.getPricePerMonth());
			} else if (_currentSubscriptionLevel.toLowerCase().contains("pro")) {
				_proProduct = new IVInAppProduct();
				_proProduct.setId(cameraSubscription.getSubscriptionPlan());
				_proProduct.setMaxNoOfMarkedEvents(cameraSubscription.getMaxNoOfMarkedEvents());
				_proProduct.setMaxSpaceLimit(cameraSubscription.getMaxSpaceLimit());
				_proProduct.setName("Pro");
				_proProduct.setPricePerMonth(cameraSubscription.getPricePerMonth());	
			} else if (_currentSubscriptionLevel.toLowerCase().contains("premium")) {
				_premiumProduct = new IVInAppProduct();
				_premiumProduct.setId(cameraSubscription.getSubscriptionPlan());
				_premiumProduct.setMaxNoOfMarkedEvents(cameraSubscription.getMaxNoOfMarkedEvents());
				_premiumProduct.setMaxSpaceLimit(cameraSubscription.getMaxSpaceLimit());
				_premiumProduct.setName("Premium");
				_premiumProduct.setPricePerMonth(cameraSubscription.getPricePerMonth());	
			}
		}

		registerListener();
	}

	public void registerListener() {
		// unregisterListener removes this same registration on notifier 7.
		NotifierFactory.getInstance().getNotifier(7)
				.registerListener(this, 1000);
	}

	public void unregisterListener() {
		EventNotifier notifier = NotifierFactory.getInstance().getNotifier(7);
		notifier.unRegisterListener(this);
	}

	/**
	 * this method requests all subscription products
	 */
	public void getAllProducts() {
		SubscriptionManagementFacade.getInstance().getAllProducts();
	}

	/**
	 * returns the subscription plan of current camera
	 * 
	 * @return the current subscription plan
	 */
	public String getCurrentSubscriptionPlan() {
		return _currentSubscriptionLevel;
	}

	/**
	 * @return the details of basic subscription product.
	 */
	public IVInAppProduct getBasicProductDetails() {
		return _basicProduct;
	}

	/**
	 * @return the details of pro subscription products.
	 */
	public IVInAppProduct getProProductDetails() {
		return _proProduct;
	}

	/**
	 * @return the details of premium subscription product.
	 */
	public IVInAppProduct getPremiumProductDetails() {
		return _premiumProduct;
	}

	@Override
	public int eventNotify(int eventType, Object eventObj) {

		VCLog.debug(
				"CONTROLLER",
				"SubscriptionController: eventNotify: eventType->" + eventType
						+ " eventObj->" + eventObj);

		// Every event, handled or not, returns 3.
		int eventState = 3;

		switch (eventType) {
		case 193:
			// The event object is taken to be the full product list. A product found in it
			// replaces any seeded product with a matching id.
			_productList = (ArrayList<IVInAppProduct>) eventObj;
			_initializeProductDetails();
			_screen.getProductPricesFromGoogle();
			break;
		case 199:
			IVCameraSubscription cameraSubscription = (IVCameraSubscription)eventObj;
			String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
			// Updates for other cameras are ignored. A match refreshes the plan, stores the
			// subscription on the camera and re-runs the tier lookups, which also refresh the tier
			// UI.
			if (cameraSubscription.getCameraId().equals(selectedCameraId)){
				_currentSubscriptionLevel = cameraSubscription.getSubscriptionPlan();
				VCCameraList.getInstance().getCameraById(selectedCameraId).setCameraSubscription(cameraSubscription);
				_initializeProductDetails();
			}
			break;
		case 201:
			_consumePurchase();
			break;
		case 10012:
			// The event object is the purchase JSON, passed as a string.
			_sendPurchaseDataToServer((String) eventObj);
			break;
		case 10014:
			_parseGetProductDetailsFromGoogleResponse((ArrayList<String>) eventObj);
			break;
		default:
			break;
		}

		return eventState;
	}

	/**
	 * Runs the basic, pro and premium lookups in that order, and each one also refreshes its own
	 * tier's UI.
	 */
	private void _initializeProductDetails() {
		_initializeBasicProductDetails();
		_initializeProProductDetails();
		_initializePremiumProductDetails();
		
		String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
		VCCameraList.getInstance().getCameraById(selectedCameraId).getCameraSubscription();
		
		if ((_currentSubscriptionLevel != null)
				&& (_currentSubscriptionLevel.toLowerCase().contains("basic"))) {
		} else if ((_currentSubscriptionLevel != null)
				&& (_currentSubscriptionLevel.toLowerCase().contains("pro"))) {
		} else if ((_currentSubscriptionLevel != null)
				&& (_currentSubscriptionLevel.toLowerCase().contains("premium"))) {
		}
	}

	private void _initializeBasicProductDetails() {
		// Takes the first product whose id contains "basic" in any case. If none matches, the
		// previous value, possibly the constructor's seed, is kept, and the UI is refreshed either
		// way.
		for (IVInAppProduct product : _productList) {
			if (product.getId().toLowerCase().contains("basic")) {
				_basicProduct = product;
				break;
			}
		}

		_screen.initializeBasicProductUI();
	}

	private void _initializeProProductDetails() {
		for (IVInAppProduct product : _productList) {
			// Same search as for basic, using "pro".
			if (product.getId().toLowerCase().contains("pro")) {
				_proProduct = product;
				break;
			}
		}

		_screen.initializeProProductUI();
	}

	private void _initializePremiumProductDetails() {
		for (IVInAppProduct product : _productList) {
			// Same search as for basic, using "premium".
			if (product.getId().toLowerCase().contains("premium")) {
				_premiumProduct = product;
				break;
			}
		}

		_screen.initializePremiumProductUI();
	}

	private void _sendPurchaseDataToServer(String purchaseData) {
		try {
			// productId is read for logging and as the SKU argument, but the whole purchaseData
			// string is sent, together with the selected camera id and this app's package name. A
			// JSON error is printed and nothing is sent.
			JSONObject jsonObject = new JSONObject(purchaseData);
			String productSKU = jsonObject.getString("productId");

			VCLog.debug(
					"CONTROLLER",
					"SubscriptionController: _sendPurchaseDataToServer: productId->"
							+ productSKU);

			String selectedCameraId = VCCameraList.getInstance()
					.getSelectedCameraId();
			String applicationId = VCApplication.getAppContext()
					.getPackageName();
			SubscriptionManagementFacade
					.getInstance()
					.changeCameraSubscription(selectedCameraId, purchaseData,
							productSKU, applicationId);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void _consumePurchase() {
		try {
			// The token comes from the last purchase saved in ApplicationSettings, not from the
			// event object. It is handed to the hosting activity, which is cast to
			// ScrPerimeterSecurity, and any failure is printed and skipped.
			String purchaseData = ApplicationSettings.getInstance()
					.getLastPurchaseInfo();
			JSONObject jsonObject;
			jsonObject = new JSONObject(purchaseData);
			String token = jsonObject.getString("purchaseToken");
			((ScrPerimeterSecurity) _screen.getActivity()).consumePurchase(token);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	private void _parseGetProductDetailsFromGoogleResponse(
			ArrayList<String> responseList) {

		// Each reply is parsed on its own, so a malformed entry is logged and skipped while the
		// rest still set prices. For example, three replies with the second broken give two
		// setPrice calls.
		for (String thisResponse : responseList) {
			try {
				JSONObject response = new JSONObject(thisResponse);

				String productId = response.getString("productId");
				String price = response.getString("price");

				VCLog.debug(
						"GENERAL",
						"SubscriptionController: _parseGetProductDetailsFromGoogleResponse: sku->"
								+ productId + " price->" + price);

				_screen.setPrice(productId, price);
			} catch (Exception e) {
				VCLog.debug(
						"GENERAL",
						"SubscriptionController: _parseGetProductDetailsFromGoogleResponse: Exception->"
								+ e.getMessage());
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_upgrade_basic:
			// The basic tier passes the literal "basic" to upgradePlan, while pro and premium pass
			// the tag of the clicked view. The level is recorded before the upgrade starts.
			_currentSubscriptionLevel = "basic";
			_screen.upgradePlan("basic");
			break;
		case R.id.iv_upgrade_pro:
			_currentSubscriptionLevel = "pro";
			_screen.upgradePlan((String) v.getTag());
			break;
		case R.id.iv_upgrade_premium:
			_currentSubscriptionLevel = "premium";
			_screen.upgradePlan((String) v.getTag());
			break;
		}
	}
}
