/*
 * Starts each subscription web request and turns its outcome into a notifier event. Each start
 * method builds a fresh request object from the given ids and calls send() on it. The request's
 * response parser then calls back the matching handle...Success or handle...Failure method here.
 * Each handler passes its payload to the shared notifier under its own event id, with success and
 * failure ids paired per operation, so callers listen for those ids instead of receiving return
 * values.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

import com.welriro.videocloudsdk.datamodels.IVCameraSubscription;
import com.welriro.videocloudsdk.datamodels.IVInAppProduct;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;

import java.util.ArrayList;
import java.util.Vector;

class SubscriptionManagementService {
	private static SubscriptionManagementService _instance;
	/**
	 * One notifier, fetched from NotifierFactory with key 7 when the class is first loaded, is
	 * shared by every handler.
	 */
	private static EventNotifier _notifier = NotifierFactory.getInstance().getNotifier(7);

	private SubscriptionManagementService()
	{

	}

	public static SubscriptionManagementService getInstance()
	{
		if(_instance == null)
		{
			_instance = new SubscriptionManagementService();
		}
		return _instance;
	}

	public void getAllProducts()
	{
		GetAllProducts getAllProducts = new GetAllProducts();
		getAllProducts.send();
	}

	public void getAllSubscriptions()
	{
		GetAllSubscriptions getSubscriptions = new GetAllSubscriptions();
		getSubscriptions.send();
	}

	public void getProductDetails(String productId)
	{
		GetProductDetails getProductDetails = new GetProductDetails(productId);
		getProductDetails.send();
	}

	public void getSubscriptionDetailsForCamera(String cameraId)
	{
		// Each call creates a new request object, so every lookup keeps its own URL built from its
		// own camera id.
		GetSubscriptionsDetailsForCamera getSubscriptionsDetailsForCamera = new GetSubscriptionsDetailsForCamera(cameraId);
		getSubscriptionsDetailsForCamera.send();
	}

	public void changeCameraSubscription(String cameraId, String receiptData, String productId, String packageName)
	{
		ChangeCameraSubscrption changeCameraSubscrption = new ChangeCameraSubscrption(cameraId, receiptData, productId, packageName);
		changeCameraSubscrption.send();
	}
	
	public void cancelSubscription(String cameraId)
	{
		CancelCameraSubscrption cancelCameraSubscrption = new CancelCameraSubscrption(cameraId);
		cancelCameraSubscrption.send();
	}

	public void handleGetAllProductsSuccess(ArrayList<IVInAppProduct> products)
	{
		_notifier.eventNotify(193, products);
	}

	public void handleGetAllProductsFailure(int error)
	{
		_notifier.eventNotify(194, error);
	}

	public void handleGetSubscriptionsSuccess(ArrayList<IVCameraSubscription> cameraSubscriptions)
	{
		_notifier.eventNotify(195, cameraSubscriptions);
	}

	public void handleGetSubscriptionsFailure(int error)
	{
		_notifier.eventNotify(196, error);
	}

	public void handleGetProductDetailsSuccess(IVInAppProduct product)
	{
		_notifier.eventNotify(197, product);
	}

	public void handleGetProductDetailsFailure(int error)
	{
		_notifier.eventNotify(198, error);
	}

	public void handleGetSubscriptionDetailsForCameraSuccess(IVCameraSubscription cameraSubscription)
	{
		_notifier.eventNotify(199, cameraSubscription);
	}

	/**
	 * error is one of three values: the code passed in with a null response, the HTTP status, or
	 * -6 from a parse exception, as produced by GetSubscriptionsDetailsForCamera.
	 */
	public void handleGetSubscriptionDetailsForCameraFailure(int error)
	{
		_notifier.eventNotify(200, error);
	}

	public void handleChangeCameraSubscriptionSuccess(String cameraId, String subscriptionPlan)
	{
		// Both values travel in one Vector in fixed order, with the camera id at index 0 and the
		// plan at index 1, so listeners must read them by position.
		Vector eventObj = new Vector();
		eventObj.add(cameraId);
		eventObj.add(subscriptionPlan);
		_notifier.eventNotify(201, eventObj);
	}

	public void handleChangeCameraSubscriptionFailure(int error)
	{
		_notifier.eventNotify(202, error);
	}
	
	public void handleCancelCameraSubscriptionSuccess(String cameraId)
	{
		_notifier.eventNotify(203, cameraId);
	}

	public void handleCancelCameraSubscriptionFailure(int error)
	{
		_notifier.eventNotify(204, error);
	}
}
