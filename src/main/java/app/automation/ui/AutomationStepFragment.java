/*
 * Step fragments for building an automation's trigger, with the concrete subclass chosen by rule
 * type. The automation comes from saved state when that holds one, otherwise from the arguments,
 * otherwise from a new automation. It is then passed through setAutomation, which calls the
 * onAutomationBound hook that subclasses override. When enabled, a continue button forwards clicks
 * to a ContinueListener activity.
 */
package app.automation.ui;

import android.os.Bundle;
import android.view.View;

import app.resources.ArrayIds;
import app.resources.ViewIds;

import cc.zenbefen.ui.fragment.ServerActionFragment;

import com.zenbefen.android.model.automation.Automation;
import com.zenbefen.android.model.automation.BaseAutomationRule;

public class AutomationStepFragment<T extends BaseAutomationRule> extends ServerActionFragment {

	public interface ContinueListener {
		void onContinueClicked();
	}

	private Automation automation;
	private boolean continueEnabled;

	/**
	 * Stores the automation and continue flag under the keys read back in onViewCreated. Unknown
	 * rule types throw.
	 */
	public static AutomationStepFragment<? extends BaseAutomationRule> newInstance(Automation automation, boolean continueEnabled) {
		AutomationStepFragment<? extends BaseAutomationRule> fragment;
		switch (automation.getAutomationRule().getType()) {
			case TIME:
				fragment = new TimeTriggerFragment();
				break;
			case SUNSET:
				fragment = new SunsetTriggerFragment();
				break;
			case DS:
				fragment = new DataStreamTriggerFragment();
				break;
			default:
				throw new IllegalArgumentException("Unknown ruleType of the automation");
		}
		Bundle args = new Bundle(2);
		args.putParcelable("automation", automation);
		args.putBoolean("continueEnabled", continueEnabled);
		fragment.setArguments(args);
		return fragment;
	}

	public Automation getAutomation() {
		return automation;
	}

	T getRule() {
		return (T) automation.getAutomationRule();
	}

	/**
	 * Each assignment triggers onAutomationBound with the new rule, so subclasses refresh their
	 * views.
	 */
	public void setAutomation(Automation automation) {
		this.automation = automation;
		onAutomationBound((T) automation.getAutomationRule());
	}

	public void onAutomationBound(T rule) {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("automation", automation);
		outState.putBoolean("continueEnabled", continueEnabled);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Saved state that lacks an automation is treated as absent, and the arguments are used
		// instead.
		if (savedInstanceState == null || savedInstanceState.getParcelable("automation") == null) {
			savedInstanceState = getArguments();
		}
		if (savedInstanceState != null) {
			automation = savedInstanceState.getParcelable("automation");
			continueEnabled = savedInstanceState.getBoolean("continueEnabled");
		}
		if (automation == null) {
			// A new automation is built with the first image name from the resource array when no
			// source provides one.
			automation = Automation.createNew(getResources().getStringArray(ArrayIds.automation_images)[0]);
		}

		if (continueEnabled) {
			View continueButton = view.findViewById(ViewIds.button_continue);
			if (continueButton != null) {
				continueButton.setVisibility(View.VISIBLE);
				continueButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (getActivity() instanceof ContinueListener) {
							((ContinueListener) getActivity()).onContinueClicked();
						}
					}
				});
			}
		}

		// Binding happens last, after the continue button is set up.
		setAutomation(automation);
	}
}
