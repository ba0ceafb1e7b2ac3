/*
 * Connects the exit ad dialog to CPUActivity: when the dialog calls onExit, the activity is
 * finished.
 */
package besttool.cool.futurapp;

import com.obvivik.dialog.ad.dialog.AntivirusExitAdDialog;

class CPUActivityExitListener implements AntivirusExitAdDialog.OnAdExitDialogListener {
	final CPUActivity activity;

	CPUActivityExitListener(CPUActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onExit() {
		activity.finish();
	}
}
