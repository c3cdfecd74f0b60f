/*
 * Runs the user-management operations and turns their outcomes into events. Each request method
 * builds a fresh request object and calls send on it. That object's parseResponse later calls back
 * one of the handle methods, which forwards a fixed event code, plus the error code for failures,
 * to the notifier. The getters and setters make no server call and read or write the
 * IVAuthentication and IVCustomer singletons directly.
 */
package com.welriro.videocloudsdk.usermanagement;

import com.welriro.videocloudsdk.datamodels.IVAuthentication;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;

class UserManagementService {
	private static UserManagementService _instance;
	
	/**
	 * Obtained once when the class loads and shared by every handle method, so all events here go
	 * through the same notifier.
	 */
	private static EventNotifier _notifier = NotifierFactory.getInstance().getNotifier(2);
	
	private UserManagementService() {
	}
	
	public static UserManagementService getInstance() {
		if (_instance == null) {
			_instance = new UserManagementService();
		}
		return _instance;
	}
	
	/**
	 * A new request object is made per call and nothing is kept, so two calls in a row send two
	 * separate requests.
	 */
	public void registerCustomer(String firstName, String lastName, String emailId, String password) {
		RegisterCustomer registerCustomer = new RegisterCustomer(firstName, lastName, emailId, password);
		registerCustomer.send();
	}
	
	public void getCustomerDetails() {
		GetCustomerDetails getCustomerDetails = new GetCustomerDetails();
		getCustomerDetails.send();
	}
	
	public void resetPassword(String emailId) {
		ResetPassword resetPassword = new ResetPassword(emailId);
		resetPassword.send();
	}
	
	public void subscribeGcm(String deviceId, String pushRegistrationId) {
		SubscribeGCM subscribeGCM = new SubscribeGCM(deviceId, pushRegistrationId);
		subscribeGCM.send();
	}
	
	public void unsubscribeGcm(String deviceId) {
		UnsubscribeGCM unsubscribeGCM = new UnsubscribeGCM(deviceId);
		unsubscribeGCM.send();
	}
	
	public void updateName(String firstName, String lastName, String password) {
		UpdateName updateName = new UpdateName(firstName, lastName, password);
		updateName.send();
	}
	
	public void updatePassword(String newPassword, String oldPassword) {
		// This method takes new then old, while the UpdatePassword constructor takes old then new,
		// hence the swapped order here.
		UpdatePassword updatePassword = new UpdatePassword(oldPassword, newPassword);
		updatePassword.send();
	}
	
	public String getUserEmail() {
		return IVAuthentication.getInstance().getUserEmailId();
	}
	
	public void setUserEmail(String userEmail) {
		IVAuthentication.getInstance().setUserEmailId(userEmail);
	}
	
	public String getPassword() {
		return IVAuthentication.getInstance().getPassword();
	}
	
	public void setPassword(String password) {
		IVAuthentication.getInstance().setPassword(password);
	}
	
	public String getCustomerId() {
		return IVCustomer.getInstance().getCustomerId();
	}	
	
	public String getFirstName() {
		return IVCustomer.getInstance().getCustomerFirstName();
	}
	
	public void setFirstName(String firstName) {
		IVCustomer.getInstance().setCustomerFirstName(firstName);
	}
	
	public String getLastName() {
		return IVCustomer.getInstance().getCustomerLastName();
	}
	
	public void setLastName(String lastName) {
		IVCustomer.getInstance().setCustomerLastName(lastName);
	}

	/**
	 * Success events carry no payload. Each operation has its own pair of event codes, with the
	 * failure code one higher than the success code, as with 41 and 42.
	 */
	public void handleRegisterCustomerSuccess() {
		_notifier.eventNotify(41, null);
	}
	
	public void handleRegisterCustomerFailure(int errorCode) {
		_notifier.eventNotify(42, errorCode);
	}
	
	public void handleGetCustomerDetailsSuccess() {
		_notifier.eventNotify(51, null);
	}
	
	public void handleGetCustomerDetailsFailure(int errorCode) {
		_notifier.eventNotify(52, errorCode);
	}
	
	public void handleResetPasswordSuccess() {
		_notifier.eventNotify(61, null);
	}
	
	public void handleResetPasswordFailure(int errorCode) {
		_notifier.eventNotify(62, errorCode);
	}
	
	public void handleSubscribeGcmSuccess() {
		_notifier.eventNotify(71, null);
	}
	
	public void handleSubscribeGcmFailure(int errorCode) {
		_notifier.eventNotify(72, errorCode);
	}
	
	public void handleUnsubscribeGcmSuccess() {
		_notifier.eventNotify(81, null);
	}
	
	/**
	 * For unsubscribe, the code is the caller's errorCode when no response came, -6 for a non-200
	 * status, or -4 when the reply cannot be read or does not say success.
	 */
	public void handleUnsubscribeGcmFailure(int errorCode) {
		_notifier.eventNotify(82, errorCode);
	}
	
	public void handleUpdateNameSuccess() {
		_notifier.eventNotify(91, null);
	}
	
	public void handleUpdateNameFailure(int errorCode) {
		_notifier.eventNotify(92, errorCode);
	}
	
	public void handleUpdatePasswordSuccess() {
		_notifier.eventNotify(101, null);
	}
	
	public void handleUpdatePasswordFailure(int errorCode) {
		_notifier.eventNotify(102, errorCode);
	}	
}
