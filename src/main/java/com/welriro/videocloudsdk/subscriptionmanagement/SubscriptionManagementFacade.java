/*
 * Public entry point for subscription operations. It is a lazily created singleton, and each of
 * its methods forwards its arguments unchanged to the package-private
 * SubscriptionManagementService. No method returns a result; outcomes arrive later as notifier
 * events raised by that service.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

public class SubscriptionManagementFacade {
	private static SubscriptionManagementFacade _instance;

	private SubscriptionManagementFacade()
	{

	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static SubscriptionManagementFacade getInstance()
	{
		if(_instance == null)
		{
			_instance = new SubscriptionManagementFacade();
		}
		return _instance;
	}

	public void getAllProducts()
	{
		SubscriptionManagementService.getInstance().getAllProducts();
	}

	public void getAllSubscriptions()
	{
		SubscriptionManagementService.getInstance().getAllSubscriptions();
	}

	public void getProductDetails(String productId)
	{
		SubscriptionManagementService.getInstance().getProductDetails(productId);
	}

	public void getSubscriptionDetailsForCamera(String cameraId)
	{
		SubscriptionManagementService.getInstance().getSubscriptionDetailsForCamera(cameraId);
	}

	public void changeCameraSubscription(String cameraId, String receiptData, String productId, String packageName)
	{
		SubscriptionManagementService.getInstance().changeCameraSubscription(cameraId, receiptData, productId, packageName);
	}

	public void cancelSubscription(String cameraId)
	{
		SubscriptionManagementService.getInstance().cancelSubscription(cameraId);
	}

}
