/*
 * Routes events from notifiers 1 and 2 to the perimeter-security screen. Error codes in types 12
 * and 22 become error dialogs, and types 71 and 72 request customer details, type 72 after a
 * toast. registerNotifier and unregisterNotifier must bracket the time the screen wants events,
 * and cleanUp empties the shared camera and event lists.
 */
package com.welriro.videocloud.ui.controller;

import com.welriro.videocloud.R;
import com.welriro.videocloud.model.VCCameraList;
import com.welriro.videocloud.model.VCEventList;
import com.welriro.videocloud.ui.ScrPerimeterSecurity;
import com.welriro.videocloud.utilities.CustomToast;
import com.welriro.videocloud.utilities.ErrorDialog;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

public class PerimeterSecurityController implements IEventListener
{
	/**
	 * Static, so all instances share one screen reference and the screen passed to the latest
	 * constructor is used.
	 */
	private static ScrPerimeterSecurity	_perimeterSecurity;

	public PerimeterSecurityController(ScrPerimeterSecurity scr)
	{
		_perimeterSecurity = scr;
	}

	public void cleanUp()
	{
		VCCameraList.getInstance().clear();
		VCEventList.getInstance().clearEventList();
	}

	/**
	 * Returns 1 for types 71 and 72 and 3 for every other type, including the error types.
	 */
	public int eventNotify(int eventType, Object eventObject)
	{
		VCLog.info("CONTROLLER", "PerimeterSecurityController: eventNotify: eventType->" + eventType);
		int eventState = 3;

		switch (eventType)
		{
			case 12:

				String errorMessage = null;
				// eventObject must be an Integer here: any other type throws ClassCastException
				// and null throws NullPointerException on unboxing. Codes -1 and -2 select the
				// network and communication messages, -5 shows the certificate dialog, and any
				// other code selects the session-start message.
				int error = (Integer) eventObject;
				if (error == -1)
				{
					errorMessage = _perimeterSecurity.getString(R.string.msg_network_unavailable_error);
				}
				else if (error == -2)
				{
					errorMessage = _perimeterSecurity.getString(R.string.msg_communication_error);
				}
				else if (error == -5)
				{
					ErrorDialog.showSSLCertificateErrorDialog(_perimeterSecurity);
				}
				else
				{
					errorMessage = _perimeterSecurity.getString(R.string.msg_problem_in_starting_session);
				}
				_perimeterSecurity.showErrorDialog(errorMessage);
				break;

			case 72:

				CustomToast.showToast(_perimeterSecurity, R.string.msg_problem_registering_push);
				UserManagementFacade.getInstance().getCustomerDetails();
				eventState = 1;
				break;

			case 71:

				UserManagementFacade.getInstance().getCustomerDetails();
				eventState = 1;
				break;

			case 22:

				// Same mapping as type 12, except that the fallback message is a login failure and
				// each branch shows its own dialog.
				error = (Integer) eventObject;
				if (error == -1)
				{
					_perimeterSecurity.showErrorDialog(_perimeterSecurity.getString(R.string.msg_network_unavailable_error));
				}
				else if (error == -2)
				{
					_perimeterSecurity.showErrorDialog(_perimeterSecurity.getString(R.string.msg_communication_error));
				}
				else if (error == -5)
				{
					ErrorDialog.showSSLCertificateErrorDialog(_perimeterSecurity);
				}
				else
				{
					_perimeterSecurity.showErrorDialog(_perimeterSecurity.getString(R.string.msg_login_failed));
				}
				break;
		}

		return eventState;
	}

	/**
	 * Registers on notifiers 1 and 2, with 1000 as the second argument.
	 */
	public void registerNotifier()
	{
		EventNotifier notifier = NotifierFactory.getInstance().getNotifier(1);
		notifier.registerListener(this, 1000);

		notifier = NotifierFactory.getInstance().getNotifier(2);
		notifier.registerListener(this, 1000);
	}

	public void unregisterNotifier()
	{
		EventNotifier notifier = NotifierFactory.getInstance().getNotifier(1);
		notifier.unRegisterListener(this);

		notifier = NotifierFactory.getInstance().getNotifier(2);
		notifier.unRegisterListener(this);
	}
}
