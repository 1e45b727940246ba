/*
 * Hosts the screen that shows an automation's actions and ignore period, and lets the user add,
 * edit or drop actions, with concrete subclasses chosen by rule type. The inherited automation is
 * bound through bindAutomation, which calls bindRule to keep the current rule and to load its
 * action list into the adapter. Picking an action type from the options dialog starts an editor
 * activity. Its result comes back through onActivityResult, which changes the rule's action list
 * and tells the host activity. Views must exist before any binding, because bindRule,
 * updateActionsVisibility and animateActionsList touch them without null checks.
 */
package app.automation.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.automation.lib.AnimRes;
import app.resources.DimenRes;
import app.resources.ItemIds;
import app.resources.StringRes;
import app.resources.ViewIds;
import app.ui.widgets.SpacingItemDecoration;

import cc.zenbefen.automation.activity.AutomationDataStreamActionActivity;
import cc.zenbefen.automation.activity.AutomationNotificationActionActivity;
import cc.zenbefen.automation.widget.items.AutomationActionAdapter;
import cc.zenbefen.ui.fragment.dialog.OptionsDialogFragment;
import cc.zenbefen.ui.fragment.dialog.StringPickerFragment;
import cc.zenbefen.widget.themed.DashedButton;
import cc.zenbefen.widget.themed.ThemedButton;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.automation.Automation;
import com.zenbefen.android.model.automation.BaseAutomationAction;
import com.zenbefen.android.model.automation.BaseAutomationRule;
import com.zenbefen.android.model.automation.action.BaseNotificationAutomationAction;
import com.zenbefen.android.model.automation.action.DataStreamIdValue;
import com.zenbefen.android.model.automation.action.MailAutomationAction;
import com.zenbefen.android.model.automation.action.PushAutomationAction;
import com.zenbefen.android.model.automation.action.SetDataStreamAutomationAction;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeColor;
import com.zenbefen.android.util.AnimationUtil;

import org.apache.commons.lang3.ArrayUtils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public abstract class AutomationRuleFragment<T extends BaseAutomationRule> extends AutomationCoverFragment implements OptionsDialogFragment.OnOptionSelectedListener,
		StringPickerFragment.StringPickerListener {

	private static final long DAY_MILLIS = TimeUnit.DAYS.toMillis(1);
	private static final long HOUR_MILLIS = TimeUnit.HOURS.toMillis(1);
	private static final long MINUTE_MILLIS = TimeUnit.MINUTES.toMillis(1);

	/**
	 * Ignore periods in milliseconds, in picker order. A picker index is used directly as an index
	 * into this array, so labels and values must stay in the same order.
	 */
	private static final int[] IGNORE_PERIODS;

	static {
		IGNORE_PERIODS = new int[9];
		//none
		IGNORE_PERIODS[0] = 0;
		//1 min
		IGNORE_PERIODS[1] = 60_000;
		//5 min
		IGNORE_PERIODS[2] = 300_000;
		//10 min
		IGNORE_PERIODS[3] = 600_000;
		//15 min
		IGNORE_PERIODS[4] = 900_000;
		//30 min
		IGNORE_PERIODS[5] = 1_800_000;
		//60 min 1 hour
		IGNORE_PERIODS[6] = 3_600_000;
		//360 min 6 hours
		IGNORE_PERIODS[7] = 21_600_000;
		//1440 min 24 hours
		IGNORE_PERIODS[8] = 86_400_000;
	}

	/**
	 * Builds one label per ignore period, at the same positions, so the picker's chosen index maps
	 * straight back to IGNORE_PERIODS in onItemSelected.
	 */
	private static String[] buildIgnorePeriodLabels(Context context) {
		String[] labels = new String[IGNORE_PERIODS.length];
		for (int i = 0; i < IGNORE_PERIODS.length; i++) {
			labels[i] = formatIgnorePeriod(context, IGNORE_PERIODS[i]);
		}
		return labels;
	}

	private AutomationActionAdapter actionsAdapter;
	private T rule;
	private boolean createMode = false;

	private ThemedTextView ignorePeriodView;
	private ThemedTextView conditionPrompt;
	private ThemedTextView actionsPrompt;
	private ThemedTextView helpPrompt;
	private ThemedTextView orPrompt;

	private RecyclerView actionsList;
	private DashedButton addActionButton;
	private ThemedButton saveButton;

	/**
	 * Pixel sizes read from dimension resources in onCreateView. animateActionsList and
	 * updateActionsVisibility use them to compute the list height as count * (margin + height).
	 */
	private int actionMargin = 0;
	private int actionHeight = 0;

	/**
	 * Shared by the add and save buttons. The saved automation is passed to the host activity only
	 * when that activity implements Listener; otherwise the click does nothing.
	 */
	private final View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == addActionButton) {
				showActionTypeChooser();
			} else if (v == saveButton) {
				if (getActivity() instanceof Listener) {
					((Listener) getActivity()).onAutomationSaveRequested(automation);
				}
			}
		}
	};

	private final int layoutResId;

	AutomationRuleFragment(int layoutResId) {
		this.layoutResId = layoutResId;
	}

	/**
	 * Animates the list from its current layout height to the height that fits every adapter item.
	 * For example, 3 actions with an 8px margin and a 56px height give a target of 3 * 64 = 192px.
	 * A layout is requested at the end so the list settles at the final size.
	 */
	private void animateActionsList() {
		int h0 = actionsList.getLayoutParams().height;
		int h1 = actionsAdapter.getItemCount() * (actionMargin + actionHeight);

		Animator action = AnimationUtil.createHeightAnimator(actionsList, h0, h1);
		action.setStartDelay(200);
		action.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
		action.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				actionsList.requestLayout();
			}
		});
		action.start();
	}

	/**
	 * Picks the largest whole unit. For example, 21_600_000 is below one day but at least one
	 * hour, so it becomes 6 hours. 86_400_000 becomes 1 day, and 300_000 becomes 5 minutes. Zero
	 * gets the no-ignore text instead of "0 minutes".
	 */
	private static String formatIgnorePeriod(Context context, int period) {
		if (period == 0) {
			return context.getString(StringRes.prompt_no_ignore);
		}
		if (period >= DAY_MILLIS) {
			int days = (int) (period / DAY_MILLIS);
			return days + " " + context.getResources().getQuantityString(ItemIds.day, days);
		} else if (period >= HOUR_MILLIS) {
			int hours = (int) (period / HOUR_MILLIS);
			return hours + " " + context.getResources().getQuantityString(ItemIds.hour, hours);
		} else {
			final int minutes = (int) (period / MINUTE_MILLIS);
			return minutes + " " + context.getResources().getQuantityString(ItemIds.minute, minutes);
		}
	}

	/**
	 * Chooses the subclass from the rule type and stores the automation and create flag under keys
	 * that onViewCreated and onSaveInstanceState also use. Any other rule type throws.
	 */
	public static AutomationRuleFragment newInstance(Automation automation, boolean createMode) {
		AutomationRuleFragment fragment = null;
		switch (automation.getAutomationRule().getType()) {
			case TIME:
				fragment = new TimeAutomationFragment();
				break;
			case SUNSET:
				fragment = new SunsetAutomationFragment();
				break;
			case DS:
				fragment = new DataStreamRuleFragment();
				break;
			default:
				throw new IllegalArgumentException("unknown rule type");
		}

		Bundle args = new Bundle(2);
		args.putParcelable("automation", automation);
		args.putBoolean("create", createMode);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * With no actions, this falls back to the condition prompt. Otherwise it shows the list and
	 * hides the help text once there are more than two actions. The or-prompt and save button
	 * appear only in create mode.
	 */
	private void updateActionsVisibility(boolean animated) {
		int count = actionsAdapter.getItemCount();

		if (count == 0) {
			showConditionPrompt();
		} else {
			updateHeader(false);

			if (count > 2) {
				helpPrompt.setVisibility(View.GONE);
			} else {
				helpPrompt.setText(StringRes.automation_help_action);
				helpPrompt.setVisibility(View.VISIBLE);
			}
			if (createMode) {
				orPrompt.setVisibility(View.VISIBLE);
				saveButton.setVisibility(View.VISIBLE);
			} else {
				orPrompt.setVisibility(View.GONE);
				saveButton.setVisibility(View.GONE);
			}

			if (animated) {
				actionsList.setVisibility(View.VISIBLE);
				animateActionsList();
			} else {
				// The non-animated path sets the final height at once, as used on first bind.
				actionsList.getLayoutParams().height = count * (actionMargin + actionHeight);
				actionsList.requestLayout();
				actionsList.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Returns the screen to the state that asks for a condition first, hiding the save controls
	 * and the actions list.
	 */
	private void showConditionPrompt() {
		updateHeader(createMode);

		helpPrompt.setText(StringRes.automation_help_condition);
		helpPrompt.setVisibility(View.VISIBLE);
		orPrompt.setVisibility(View.GONE);
		saveButton.setVisibility(View.GONE);
		actionsList.setVisibility(View.GONE);
	}

	/**
	 * The option ids sent back to onOptionSelected are the title string resources given here, so
	 * the two must stay matched.
	 */
	private void showActionTypeChooser() {
		OptionsDialogFragment.newInstanceWithTitle(StringRes.title_choose_action,
				new OptionsDialogFragment.Option[] {
						OptionsDialogFragment.Option.createStyled(StringRes.app_icon_devices, StringRes.action_device_title, StringRes.action_device_subtitle,
								ThemeColor.PRIMARY, ThemeColor.SECONDARY),
						OptionsDialogFragment.Option.createStyled(StringRes.icon_envelope, StringRes.action_mail_title, StringRes.action_mail_subtitle,
								ThemeColor.PRIMARY, ThemeColor.SECONDARY),
						OptionsDialogFragment.Option.createStyled(StringRes.icon_smartphone, StringRes.action_notification_title, StringRes.action_notification_subtitle,
								ThemeColor.PRIMARY, ThemeColor.SECONDARY),
				}).show(getChildFragmentManager(), OptionsDialogFragment.class.getSimpleName());
	}

	@Override
	protected void applyThemeExtras(View view, AppTheme appTheme) {
		super.applyThemeExtras(view, appTheme);

		conditionPrompt.applyThemedStyle(appTheme, appTheme.provisioning.getTitleTextStyle());
		conditionPrompt.setTextColor(ThemeColor.PRIMARY.colorOf(appTheme));

		actionsPrompt.applyThemedStyle(appTheme, appTheme.provisioning.getTitleTextStyle());
		actionsPrompt.setTextColor(ThemeColor.PRIMARY.colorOf(appTheme));

		helpPrompt.applyThemedStyle(appTheme, appTheme.provisioning.getMessageTextStyle());
		orPrompt.applyThemedStyle(appTheme, appTheme.provisioning.getMessageTextStyle());

		saveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.f);

		// The ignore-period view is optional in the layout, so every use of it is null-checked.
		if (ignorePeriodView != null) {
			ignorePeriodView.applyThemedStyle(appTheme, appTheme.devices.getNameTextStyle());
			ignorePeriodView.setTextColor(appTheme.getLightColor());
		}
	}

	@Override
	public void bindAutomation(Automation automation) {
		super.bindAutomation(automation);
		if (ignorePeriodView != null) {
			// The label is written before bindRule so the period text matches the automation being
			// bound.
			ignorePeriodView.setText(getString(StringRes.prompt_ignore_period, formatIgnorePeriod(getContext(), automation.getIgnorePeriod())));
		}
		bindRule((T) automation.getAutomationRule());
	}

	@Override
	public void onOptionSelected(int id) {
		// Request codes 200 and 202 route the editor results to the add branches in
		// onActivityResult. The -1 index marks a new notification action that has no position yet.
		if (id == StringRes.action_device_title) {
			startActivityForResult(AutomationDataStreamActionActivity.createIntent(getContext(), automation), 200);
			getActivity().overridePendingTransition(AnimRes.slide_up, AnimRes.stay);
		} else if (id == StringRes.action_mail_title) {
			startActivityForResult(AutomationNotificationActionActivity.createIntent(getContext(), new MailAutomationAction(), -1), 202);
			getActivity().overridePendingTransition(AnimRes.slide_up, AnimRes.stay);
		} else if (id == StringRes.action_notification_title) {
			startActivityForResult(AutomationNotificationActionActivity.createIntent(getContext(), new PushAutomationAction(), -1), 202);
			getActivity().overridePendingTransition(AnimRes.slide_up, AnimRes.stay);
		}
	}

	@Override
	public void onItemSelected(int index, String item) {
		if (ignorePeriodView != null) {
			ignorePeriodView.setText(getString(StringRes.prompt_ignore_period, item));
		}
		automation.setIgnorePeriod(IGNORE_PERIODS[index]);
	}

	T getRule() {
		return rule;
	}

	protected abstract void updateHeader(boolean createMode);

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 200 comes from adding a data-stream action. Only an OK result that carries an
		// automation replaces the current one and rebinds the rule.
		if (requestCode == 200) {
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					Automation result = data.getParcelableExtra("automation");
					if (result != null) {
						this.automation = result;
						bindRule((T) result.getAutomationRule());
						if (getActivity() instanceof Listener) {
							((Listener) getActivity()).onAutomationUpdated(result);
						}
					}
				}
			}
		} else if (requestCode == 201) {
			if (data != null) {
				Automation result = data.getParcelableExtra("automation");
				if (result != null) {
					this.automation = result;
					bindRule((T) result.getAutomationRule());
					if (getActivity() instanceof Listener) {
						((Listener) getActivity()).onAutomationUpdated(result);
					}
				}
			}
		} else if (requestCode == 202) {
			if (data != null) {
				BaseNotificationAutomationAction action = data.getParcelableExtra("action");
				if (action != null && action.isValid()) {
					getRule().getActions().add(action);
					actionsAdapter.addAction(action);
					updateActionsVisibility(true);
					if (getActivity() instanceof Listener) {
						((Listener) getActivity()).onAutomationUpdated(automation);
					}
				}
			}
		} else if (requestCode == 203) {
			if (data != null) {
				BaseNotificationAutomationAction action = data.getParcelableExtra("action");
				int index = data.getIntExtra("index", -1);
				if (action != null && action.isValid() && index >= 0) {
					ArrayList<BaseAutomationAction> actions = getRule().getActions();
					actions.add(index, action);
					actions.remove(index + 1);
					// The adapter is reset from the rule's list so it shows the replaced entry.
					actionsAdapter.setActions(rule.getActions());
					updateActionsVisibility(true);
					if (getActivity() instanceof Listener) {
						((Listener) getActivity()).onAutomationUpdated(automation);
					}
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
		View view = layoutInflater.inflate(layoutResId, viewGroup, false);

		ignorePeriodView = view.findViewById(ViewIds.automation_ignore_period);
		if (ignorePeriodView != null) {
			ignorePeriodView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// If the stored period is not one of the table values, the picker starts on
					// the first entry.
					int i = ArrayUtils.indexOf(IGNORE_PERIODS, automation.getIgnorePeriod());
					if (i < 0) {
						i = 0;
					}
					StringPickerFragment.newInstanceFromResource(getContext(), StringRes.title_ignore_period,
							buildIgnorePeriodLabels(getContext()), i, false)
							.show(getChildFragmentManager(), "ignore_period");
				}
			});
		}

		conditionPrompt = view.findViewById(ViewIds.prompt_condition);
		actionsPrompt = view.findViewById(ViewIds.prompt_actions);
		helpPrompt = view.findViewById(ViewIds.prompt_help);
		orPrompt = view.findViewById(ViewIds.prompt_or);

		addActionButton = view.findViewById(ViewIds.action_add_automation);
		addActionButton.setIcon(getString(StringRes.icon_plus), 16);
		addActionButton.setOnClickListener(buttonClickListener);

		saveButton = view.findViewById(ViewIds.action_save_automation);
		saveButton.setIconFont(getString(StringRes.icon_check), 16);
		saveButton.setOnClickListener(buttonClickListener);

		actionsList = view.findViewById(ViewIds.recycler_actions);
		actionsList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
		actionsAdapter = new AutomationActionAdapter();
		actionsList.setAdapter(actionsAdapter);

		// These sizes must be known before any bind, because the list height is computed from
		// them.
		Resources resources = getResources();
		actionHeight = resources.getDimensionPixelOffset(DimenRes.automation_action_height);
		actionMargin = resources.getDimensionPixelOffset(DimenRes.automation_action_margin);
		actionsList.addItemDecoration(new SpacingItemDecoration(actionMargin));

		actionsAdapter.setListener(new AutomationActionAdapter.ActionChangeListener() {
			@Override
			public void onActionsChanged() {
				// drops the last action, or only the last value of a multi-value data stream action
				ArrayList<BaseAutomationAction> actions = rule.getActions();
				int size = actions.size();
				if (size > 0) {
					int i = size - 1;
					BaseAutomationAction action = actions.get(i);
					if (action instanceof SetDataStreamAutomationAction) {
						SetDataStreamAutomationAction setDataStreamAutomationAction = (SetDataStreamAutomationAction) action;
						DataStreamIdValue[] values = setDataStreamAutomationAction.getDataStreamValues();
						if (values.length < 2) {
							actions.remove(i);
						} else {
							setDataStreamAutomationAction.setDataStreamValues(ArrayUtils.remove(values, values.length - 1));
						}
					} else {
						actions.remove(i);
					}
					// After a removal, an empty list goes back to the condition prompt. Otherwise
					// the list animates to the height for the remaining adapter items.
					if (actions.size() == 0) {
						showConditionPrompt();
					} else {
						animateActionsList();
					}
				}
			}

			@Override
			public void onValueChanged(int position, int value) {
				ArrayList<BaseAutomationAction> actions = rule.getActions();
				// Positions past the end of the rule's list are ignored.
				if (position < actions.size()) {
					BaseAutomationAction action = actions.get(position);
					if (action instanceof SetDataStreamAutomationAction) {
						SetDataStreamAutomationAction setDataStreamAutomationAction = (SetDataStreamAutomationAction) action;
						DataStreamIdValue value2 = setDataStreamAutomationAction.getDataStreamValues(value);
						if (value2 != null) {
							startActivityForResult(AutomationDataStreamActionActivity.createEditIntent(getContext(), automation, setDataStreamAutomationAction.getDeviceId(), value2), 201);
							getActivity().overridePendingTransition(AnimRes.slide_up, AnimRes.stay);
						}
					} else if (action instanceof BaseNotificationAutomationAction) {
						startActivityForResult(AutomationNotificationActionActivity.createIntent(getContext(), (BaseNotificationAutomationAction) action, position), 203);
						getActivity().overridePendingTransition(AnimRes.slide_up, AnimRes.stay);
					}
				}
			}
		});
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// The listener is detached so the adapter no longer calls back into this fragment after
		// its views are gone.
		actionsAdapter.setListener(null);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("automation", automation);
		outState.putBoolean("create", createMode);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Saved state takes precedence. The fragment arguments are the fallback on first creation.
		if (savedInstanceState == null) {
			savedInstanceState = getArguments();
		}
		if (savedInstanceState != null) {
			createMode = savedInstanceState.getBoolean("create");
		}
		// createMode is set before the superclass handler runs, so anything that handler triggers
		// sees the restored value.
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Keeps the rule and hands the automation's lookup map to the adapter before the actions. It
	 * then sizes the list without animation.
	 */
	protected void bindRule(T rule) {
		this.rule = rule;

		actionsAdapter.putLookupInfo(automation.getAdditionalInfoDTOMap());
		actionsAdapter.setActions(rule.getActions());

		updateActionsVisibility(false);
	}

	/**
	 * Callbacks to the host activity. They are used only when the activity implements this
	 * interface.
	 */
	public interface Listener {
		void onRuleChanged(BaseAutomationRule basicAutomationRule);

		void onAutomationUpdated(Automation automation);

		void onAutomationDiscarded(Automation automation);

		void onAutomationSaveRequested(Automation automation);
	}

}
