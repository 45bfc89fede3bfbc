/*
 * Base screen for the app's activities. It gives a title bar whose up arrow closes the screen, one
 * reusable progress dialog, short toasts, keyboard hiding and a callback adapter for network
 * tasks. Subclasses call initTopBar, show the dialog before a request and dismiss it in the
 * request's callback.
 */
package com.velvinex.earuser;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.velvinex.earuser.network.ITaskFinishListener;
import com.velvinex.earuser.network.TaskResult;

public class BaseNewActivity extends AppCompatActivity {
	/**
	 * Created on the first showProgressDialog call and kept for the activity's life, so show and
	 * dismiss always act on the same dialog.
	 */
	private ProgressDialog progressDialog;

	/** Shows title and the up arrow, before or after setContentView. */
	protected void initTopBar(String title) {
		setTitle(title);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
			actionBar.setDisplayHomeAsUpEnabled(true);
	}

	/** One dialog per screen; a second call changes its text. */
	protected void showProgressDialog(String text) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			// Only a tap outside is blocked; the back key can still cancel the dialog, because
			// setCancelable keeps its default.
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.setMessage(text);
		progressDialog.show();
	}

	protected void dismissProgressDialog() {
		// Null means the dialog was never shown. The isDestroyed check skips dismissal when a
		// callback arrives after the activity is gone.
		if (progressDialog != null && !isDestroyed())
			progressDialog.dismiss();
	}

	protected void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/** Hides the soft keyboard for the window of v. Any exception is swallowed. */
	protected void HideKeyboard(View v) {
		try {
			InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow enabled in initTopBar arrives as android.R.id.home and simply closes this
		// screen.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Inner, non-static class, so each instance holds its activity; onTaskFinished passes the
	 * result unchanged to the subclass's callback.
	 */
	public abstract class CallBack implements ITaskFinishListener {
		public abstract void callback(TaskResult result);

		@Override
		public void onTaskFinished(TaskResult result) {
			callback(result);
		}
	}
}
