/*
 * Public entry point to user management: each method hands its arguments unchanged to the
 * package-private UserManagementService singleton, so code outside the package goes through this
 * class. Request methods start a server call whose outcome is reported through the service's event
 * notifier. The getters and setters read and write the stored account and customer values straight
 * away.
 */
package com.welriro.videocloudsdk.usermanagement;

public class UserManagementFacade {
	private static UserManagementFacade _instance;
	
	private UserManagementFacade() {
	}
	
	/**
	 * The single instance is created on the first call and reused afterwards.
	 */
	public static UserManagementFacade getInstance() {
		if (_instance == null) {
			_instance = new UserManagementFacade();
		}
		return _instance;
	}
	
	public void registerCustomer(String firstName, String lastName, 
					String emailId, String password) {
		UserManagementService.getInstance().registerCustomer(firstName, lastName, emailId, password);
	}
	
	public void getCustomerDetails() {
		UserManagementService.getInstance().getCustomerDetails();
	}
	
	public void resetPassword(String emailId) {
		UserManagementService.getInstance().resetPassword(emailId);
	}
	
	public void subscribeGcm(String deviceId, String pushRegistrationId) {
		UserManagementService.getInstance().subscribeGcm(deviceId, pushRegistrationId);
	}
	
	public void unsubscribeGcm(String deviceId) {
		UserManagementService.getInstance().unsubscribeGcm(deviceId);
	}
	
	public void updateName(String firstName, String lastName, String password) {
		UserManagementService.getInstance().updateName(firstName, lastName, password);
	}
	
	/**
	 * The new password comes before the old one here; the service reverses the order for
	 * UpdatePassword.
	 */
	public void updatePassword(String newPassword, String oldPassword) {
		UserManagementService.getInstance().updatePassword(newPassword, oldPassword);
	}
	
	public String getUserEmail() {
		return UserManagementService.getInstance().getUserEmail();
	}
	
	public void setUserEmail(String userEmail) {
		UserManagementService.getInstance().setUserEmail(userEmail);
	}
	
	/**
	 * Returns the password held by IVAuthentication, the same value a caller stores with
	 * setPassword.
	 */
	public String getPassword() {
		return UserManagementService.getInstance().getPassword();
	}
	
	public void setPassword(String password) {
		UserManagementService.getInstance().setPassword(password);
	}
	
	public String getCustomerId() {
		return UserManagementService.getInstance().getCustomerId();
	}	
	
	public String getFirstName() {
		return UserManagementService.getInstance().getFirstName();
	}
	
	public void setFirstName(String firstName) {
		UserManagementService.getInstance().setFirstName(firstName);
	}
	
	public String getLastName() {
		return UserManagementService.getInstance().getLastName();
	}
	
	public void setLastName(String lastName) {
		UserManagementService.getInstance().setLastName(lastName);
	}
}
