/*
 * Shows the selected camera's subscription: its storage and marked-event usage, the basic, pro and
 * premium plans with their limits and prices, and an upgrade button for each plan. A
 * SubscriptionController handles the button clicks and supplies the product details and the
 * current plan. The initialize*ProductUI methods and setPrice post their view updates onto the UI
 * thread, so they can be called from any thread. onStart first fills the usage figures and then
 * enlarges the current plan's tab; both steps disable the upgrade button of a plan name they
 * recognise. Price lookups and upgrades go through the hosting ScrPerimeterSecurity activity.
 */
package com.welriro.videocloud.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welriro.videocloud.R;
import com.welriro.videocloud.model.VCCameraList;
import com.welriro.videocloud.ui.controller.SubscriptionController;
import com.welriro.videocloudsdk.datamodels.IVCameraSubscription;
import com.welriro.videocloudsdk.datamodels.IVInAppProduct;
import com.welriro.videocloudsdk.logger.VCLog;

import java.util.ArrayList;

public class FragmentSubscription extends Fragment {

	/**
	 * Created in onCreateView and used as the click listener for all three upgrade buttons, as
	 * well as the source of product and plan data.
	 */
	private SubscriptionController _controller;

	/**
	 * Root layout kept from onCreateView, so the product-detail runnables look their views up here
	 * instead of calling getView().
	 */
	private View _view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		_view = inflater.inflate(R.layout.subscription, container, false);
		_controller = new SubscriptionController(this);
		_initTitleBar();
		return _view;

	}

	/**
	 * initUi runs before setSelectedPlan, and both call _toggleButtonStates. When both the
	 * camera's plan and the controller's plan are present, the controller's plan decides the final
	 * button states.
	 */
	@Override
	public void onStart() {
		super.onStart();
		initUi();
		setSelectedPlan();
	}

	/**
	 * The two product ids are hard-coded. The cast means the fragment must be hosted by
	 * ScrPerimeterSecurity, or a ClassCastException is thrown.
	 */
	public void getProductPricesFromGoogle() {
		ArrayList<String> productIds = new ArrayList<String>();
		productIds.add("vcs.test.pro");
		productIds.add("vcs.test.premium");
		((ScrPerimeterSecurity) getActivity()).getProductDetailsFromGooglePlay(productIds);
	}

	private void _initTitleBar() {
		((TextView) _view.findViewById(R.id.tv_title)).setText(R.string.title_subscription_plans);
	}

	/**
	 * Does nothing when no camera is selected or the camera has no subscription record. The
	 * storage figure is used space over the maximum, times 100 and truncated: 2.5 of 10 gives 25.
	 */
	public void initUi() {
		String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
		if (selectedCameraId != null) {
			IVCameraSubscription cameraSubscription = VCCameraList.getInstance().getCameraById(selectedCameraId).getCameraSubscription();

			if (cameraSubscription != null) {
				String currentSubscriptionLevel = cameraSubscription.getSubscriptionPlan();
				TextView tvCurrentStorage = (TextView) _view.findViewById(R.id.tv_current_storage);
				TextView tvMarkedEvents = (TextView) _view.findViewById(R.id.tv_marked_events);

				ProgressBar pbStorage = (ProgressBar) _view.findViewById(R.id.pb_current_storage);
				ProgressBar pbEvents = (ProgressBar) _view.findViewById(R.id.pb_marked_events);

				int maxSpaceLimit = cameraSubscription.getMaxSpaceLimit();
				float usedSpaceLimit = cameraSubscription.getUsedSpaceLimit();

				// The float operand makes this a float division. A maxSpaceLimit of 0 gives
				// Infinity or NaN, which the int cast turns into Integer.MAX_VALUE or 0.
				int currentStoragePercentage = (int) ((usedSpaceLimit / maxSpaceLimit) * 100);
				tvCurrentStorage.setText(new StringBuilder(String.valueOf(currentStoragePercentage)).append("%")
						.toString());
				pbStorage.setSecondaryProgress(currentStoragePercentage);
				int maxNoOfMarkedEvents = cameraSubscription.getMaxNoOfMarkedEvents();
				int noOfMarkedEvents = cameraSubscription.getNoOfMarkedEvents();

				// The cast to float avoids integer division. For 3 of 12 events this gives 0.25 ×
				// 100 = 25, whereas 3 / 12 in int arithmetic would give 0.
				int currentMarkedEventsPercentage = (int) (((float) noOfMarkedEvents / maxNoOfMarkedEvents) * 100);
				// The label shows the raw event count, while only the progress bar uses the
				// percentage.
				tvMarkedEvents.setText(new StringBuilder(String.valueOf(noOfMarkedEvents)).toString());
				pbEvents.setSecondaryProgress(currentMarkedEventsPercentage);
				_toggleButtonStates(currentSubscriptionLevel);
			}
		}
	}

	/**
	 * The outer try catches failures before posting, such as a NullPointerException when
	 * getActivity() returns null for a detached fragment. The inner try catches failures while
	 * filling the views. Nothing changes when the controller has no basic product, and no price
	 * label is set for this plan.
	 */
	public void initializeBasicProductUI() {
		try {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						IVInAppProduct basicProduct = _controller.getBasicProductDetails();
						if (basicProduct != null) {
							TextView tvBasicStorage = (TextView) _view.findViewById(R.id.tv_basic_storage_space);
							TextView tvBasicMaxEvents = (TextView) _view.findViewById(R.id.tv_basic_mark_event_limit);
							tvBasicStorage.setText(String.format(getString(R.string.lbl_storage_limit),
									basicProduct.getMaxSpaceLimit()));
							tvBasicMaxEvents.setText(String.format(getString(R.string.lbl_max_no_of_events),
									basicProduct.getMaxNoOfMarkedEvents()));
						}
					} catch (Exception e) {
						VCLog.error("GUI", "FragmentSubscription: _initializeBasicProductUI: run: "
								+ "Exception->" + e.getMessage());
						e.printStackTrace();
					}
				}
			});

		} catch (Exception e) {
			VCLog.error("GUI", "FragmentSubscription: _initializeBasicProductUI: " + "Exception->"
					+ e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Follows the same pattern as the basic product. It also sets the monthly price and stores the
	 * product id as the view tag on the pro upgrade button.
	 */
	public void initializeProProductUI() {
		try {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						IVInAppProduct proProduct = _controller.getProProductDetails();
						if (proProduct != null) {
							TextView tvProPrice = (TextView) _view.findViewById(R.id.tv_pro_price);
							tvProPrice.setText(String.format(getString(R.string.lbl_price_per_month),
									proProduct.getPricePerMonth()));
							TextView tvProStorage = (TextView) _view.findViewById(R.id.tv_pro_storage_space);
							tvProStorage.setText(String.format(getString(R.string.lbl_storage_limit),
									proProduct.getMaxSpaceLimit()));
							TextView tvProMaxEvents = (TextView) _view.findViewById(R.id.tv_pro_mark_event_limit);
							tvProMaxEvents.setText(String.format(getString(R.string.lbl_max_no_of_events),
									proProduct.getMaxNoOfMarkedEvents()));
							ImageView ivUpgradePro = (ImageView) _view.findViewById(R.id.iv_upgrade_pro);
							ivUpgradePro.setTag(proProduct.getId());
						}
					} catch (Exception e) {
						VCLog.error("GUI", "FragmentSubscription: _initializeProProductUI: run: "
								+ "Exception->" + e.getMessage());
						e.printStackTrace();
					}
				}
			});

		} catch (Exception e) {
			VCLog.error("GUI", "FragmentSubscription: _initializeProProductUI: " + "Exception->"
					+ e.getMessage());
			e.printStackTrace();
		}

	}

	/**
	 * Mirrors the pro method for the premium views and the premium button tag.
	 */
	public void initializePremiumProductUI() {
		try {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						IVInAppProduct premiumProduct = _controller.getPremiumProductDetails();
						if (premiumProduct != null) {
							TextView tvPremiumPrice = (TextView) _view.findViewById(R.id.tv_premium_price);
							tvPremiumPrice.setText(String.format(getString(R.string.lbl_price_per_month),
									premiumProduct.getPricePerMonth()));
							TextView tvPremiumStorage = (TextView) _view.findViewById(R.id.tv_premium_storage_space);
							tvPremiumStorage.setText(String.format(getString(R.string.lbl_storage_limit),
									premiumProduct.getMaxSpaceLimit()));
							TextView tvPremiumMaxEvents = (TextView) _view
									.findViewById(R.id.tv_premium_mark_event_limit);
							tvPremiumMaxEvents.setText(String.format(getString(R.string.lbl_max_no_of_events),
									premiumProduct.getMaxNoOfMarkedEvents()));
							ImageView ivUpgradePremium = (ImageView) _view.findViewById(R.id.iv_upgrade_premium);
							ivUpgradePremium.setTag(premiumProduct.getId());
						}
					} catch (Exception e) {
						VCLog.error("GUI", "FragmentSubscription: _initializePremiumProductUI: "
								+ "run: Exception->" + e.getMessage());
						e.printStackTrace();
					}
				}
			});

		} catch (Exception e) {
			VCLog.error("GUI", "FragmentSubscription: _initializePremiumProductUI: "
					+ "Exception->" + e.getMessage());
			e.printStackTrace();
		}

	}

	/**
	 * Listeners are attached on every call. Matching is by lower-cased substring, checked in the
	 * order basic, pro, premium. The matched plan's button is disabled, the other two are enabled,
	 * and the plan name fills the current-plan label. A level matching none of the three leaves
	 * the button states and the label as they were.
	 */
	private void _toggleButtonStates(String currentSubscriptionLevel) {

		View view = getView();
		TextView tvCurrentPlan = (TextView) view.findViewById(R.id.tv_current_plan);
		ImageView btnBasicUpgrade = (ImageView) view.findViewById(R.id.iv_upgrade_basic);
		ImageView btnProUpgrade = (ImageView) view.findViewById(R.id.iv_upgrade_pro);
		ImageView btnPremiumUpgrade = (ImageView) view.findViewById(R.id.iv_upgrade_premium);

		btnBasicUpgrade.setOnClickListener(_controller);
		btnProUpgrade.setOnClickListener(_controller);
		btnPremiumUpgrade.setOnClickListener(_controller);

		if (currentSubscriptionLevel.toLowerCase().contains("basic")) {
			btnBasicUpgrade.setEnabled(false);
			btnProUpgrade.setEnabled(true);
			btnPremiumUpgrade.setEnabled(true);
			tvCurrentPlan.setText(String.format(getString(R.string.lbl_plan), "basic"));
		} else if (currentSubscriptionLevel.toLowerCase().contains("pro")) {
			btnBasicUpgrade.setEnabled(true);
			btnProUpgrade.setEnabled(false);
			btnPremiumUpgrade.setEnabled(true);

			tvCurrentPlan.setText(String.format(getString(R.string.lbl_plan), "pro"));

		} else if (currentSubscriptionLevel.toLowerCase().contains("premium")) {
			btnBasicUpgrade.setEnabled(true);
			btnProUpgrade.setEnabled(true);
			btnPremiumUpgrade.setEnabled(false);

			tvCurrentPlan.setText(String.format(getString(R.string.lbl_plan), "premium"));

		}
	}

	/**
	 * Skipped when the controller reports a null or empty plan. heightDifference is the
	 * selected-tab height minus the normal-tab height, so 60 and 48 give 12. It is used as the top
	 * and bottom margin of the unselected panels.
	 */
	public void setSelectedPlan() {
		View view = getView();
		String currentSubscriptionPlan = _controller.getCurrentSubscriptionPlan();
		if (!TextUtils.isEmpty(currentSubscriptionPlan)) {
			int heightDifference = (int) getResources().getDimension(R.dimen.subscription_selected_tab_height)
					- (int) getResources().getDimension(R.dimen.subscription_tab_height);
			Button tabBasic = (Button) view.findViewById(R.id.tab_basic);
			Button tabPro = (Button) view.findViewById(R.id.tab_pro);
			Button tabPremium = (Button) view.findViewById(R.id.tab_premium);

			LinearLayout llBasic = (LinearLayout) view.findViewById(R.id.ll_basic);
			LinearLayout llPro = (LinearLayout) view.findViewById(R.id.ll_pro);
			LinearLayout llPremium = (LinearLayout) view.findViewById(R.id.ll_premium);
			int basicWidth = llBasic.getLayoutParams().width;
			int proWidth = llPro.getLayoutParams().width;
			int premiumWidth = llPremium.getLayoutParams().width;
			int origionalWidth;
			// Picks the smallest of the three panel widths for the unselected panels: widths of
			// 200, 180 and 190 give 180.
			if ((basicWidth <= proWidth) && (basicWidth <= premiumWidth)) {
				origionalWidth = basicWidth;
			} else if ((proWidth <= basicWidth) && (proWidth <= premiumWidth)) {
				origionalWidth = proWidth;
			} else {
				origionalWidth = premiumWidth;
			}
			// The selected plan gets the tall tab and a panel widened by 70 with no vertical
			// margin. The other two get the normal tab height, the smallest width and
			// heightDifference above and below. The 70 is added to the width already set, so the
			// selected panel grows by 70 on each call, and onStart makes a call every time the
			// fragment starts.
			if (currentSubscriptionPlan.toLowerCase().contains("basic")) {

				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabBasic.getLayoutParams();
				params.height = (int) getResources().getDimension(R.dimen.subscription_selected_tab_height);
				tabBasic.setLayoutParams(params);

				LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) llBasic.getLayoutParams();
				params1.width = params1.width + 70;
				// Basic has a margin only on its left, pro on both sides and premium only on its
				// right. This leaves a gap of 4 between neighbouring panels and 4 at each end of
				// the row.
				params1.setMargins(4, 0, 0, 0);
				llBasic.setLayoutParams(params1);

				LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) tabPro.getLayoutParams();
				params2.height = (int) getResources().getDimension(R.dimen.subscription_tab_height);
				tabPro.setLayoutParams(params2);
				LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) llPro.getLayoutParams();
				params3.width = origionalWidth;
				params3.setMargins(4, heightDifference, 4, heightDifference);
				llPro.setLayoutParams(params3);

				LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) tabPremium.getLayoutParams();
				params4.height = (int) getResources().getDimension(R.dimen.subscription_tab_height);
				tabPremium.setLayoutParams(params4);
				LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) llPremium.getLayoutParams();
				params5.width = origionalWidth;
				params5.setMargins(0, heightDifference, 4, heightDifference);
				llPremium.setLayoutParams(params5);
			} else if (currentSubscriptionPlan.toLowerCase().contains("pro")) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabBasic.getLayoutParams();
				params.height = (int) getResources().getDimension(R.dimen.subscription_tab_height);
				tabBasic.setLayoutParams(params);

				LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) llBasic.getLayoutParams();
				params1.width = origionalWidth;
				params1.setMargins(4, heightDifference, 0, heightDifference);
				llBasic.setLayoutParams(params1);

				LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) tabPro.getLayoutParams();
				params2.height = (int) getResources().getDimension(R.dimen.subscription_selected_tab_height);
				tabPro.setLayoutParams(params2);

				LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) llPro.getLayoutParams();
				params3.width = params3.width + 70;
				params3.setMargins(4, 0, 4, 0);
				llPro.setLayoutParams(params3);
				LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) tabPremium.getLayoutParams();
				params4.height = (int) getResources().getDimension(R.dimen.subscription_tab_height);
				tabPremium.setLayoutParams(params4);
				LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) llPremium.getLayoutParams();
				params5.width = origionalWidth;
				params5.setMargins(0, heightDifference, 4, heightDifference);
				llPremium.setLayoutParams(params5);
			} else if (currentSubscriptionPlan.toLowerCase().contains("premium")) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabBasic.getLayoutParams();
				params.height = (int) getResources().getDimension(R.dimen.subscription_tab_height);
				tabBasic.setLayoutParams(params);

				LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) llBasic.getLayoutParams();
				params1.width = origionalWidth;
				params1.setMargins(4, heightDifference, 0, heightDifference);
				llBasic.setLayoutParams(params1);

				LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) tabPro.getLayoutParams();
				params2.height = (int) getResources().getDimension(R.dimen.subscription_tab_height);
				tabPro.setLayoutParams(params2);

				LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) llPro.getLayoutParams();
				params3.width = origionalWidth;
				params3.setMargins(4, heightDifference, 4, heightDifference);
				llPro.setLayoutParams(params3);
				LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) tabPremium.getLayoutParams();
				params4.height = (int) getResources().getDimension(R.dimen.subscription_selected_tab_height);
				tabPremium.setLayoutParams(params4);

				LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) llPremium.getLayoutParams();
				params5.width = params5.width + 70;
				params5.setMargins(0, 0, 4, 0);
				llPremium.setLayoutParams(params5);
			}

			// Applies the same plan string used for the tabs to the upgrade buttons.
			_toggleButtonStates(currentSubscriptionPlan);
		}
	}

	/**
	 * Posted to the UI thread so callers on other threads can use it. Ids containing "pro" go to
	 * the pro label and are tested first. "vcs.test.premium" has no "pro" in it, so it reaches the
	 * premium branch. Any other id is ignored.
	 */
	public void setPrice(final String productId, final String price) {
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (productId.contains("pro")) {
					TextView tvProPrice = (TextView) getView().findViewById(R.id.tv_pro_price);
					tvProPrice.setText(price);
				} else if (productId.contains("premium")) {
					TextView tvPremiumPrice = (TextView) getView().findViewById(R.id.tv_premium_price);
					tvPremiumPrice.setText(price);
				}

			}
		});

	}

	/**
	 * Passes the plan id to the hosting ScrPerimeterSecurity activity. The cast throws
	 * ClassCastException under any other host.
	 */
	public void upgradePlan(String planId) {
		((ScrPerimeterSecurity) getActivity()).upgradePlan(planId);

	}
}
