package com.welriro.videocloud.model;

/**************************************************************
 * The logged-in customer. The customer's data itself is kept by the
 * SDK (IVCustomer, reached through UserManagementFacade).
 *
 **************************************************************/

public class VCCustomer {

	private static VCCustomer _instance = null;

	private VCCustomer() {
	}

	public static VCCustomer getInstance() {
		if (_instance == null) {
			_instance = new VCCustomer();
		}
		return _instance;
	}
}
