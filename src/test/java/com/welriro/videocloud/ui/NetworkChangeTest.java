package com.welriro.videocloud.ui;

import android.app.Application;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;
import android.os.Parcelable;

import com.welriro.ivp2p.IVP2P;
import com.welriro.videocloud.AppStart;
import com.welriro.videocloudsdk.datamodels.IVCamera;
import com.welriro.videocloudsdk.datamodels.IVCameras;
import com.welriro.videocloudsdk.p2pmanagement.P2PManagementFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * A network change while logged in restarts the P2P sessions of the online cameras (native P2P
 * stand-in: one test in this class).
 */
@RunWith(AppStart.NewProcessEachTest.class)
public class NetworkChangeTest extends MainScreenDriver {

	@Test
	public void wifiReconnectRestartsTheP2PSessions() {
		logIn(true);
		until(() -> P2PManagementFacade.getInstance().getP2PSessionStatus(CAMERA) == IVP2P.State.STATE_CONNECTED);
		IVCamera before = IVCameras.getInstance().getCameraById(CAMERA);

		// the system's part: Wi-Fi associated again
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_NEW_STATE, (Parcelable) SupplicantState.COMPLETED));

		until(() -> IVCameras.getInstance().getCameraById(CAMERA) != before
				&& P2PManagementFacade.getInstance().getP2PSessionStatus(CAMERA) == IVP2P.State.STATE_CONNECTED);
	}
}
