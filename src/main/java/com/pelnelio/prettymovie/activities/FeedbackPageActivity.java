/*
 * Shows a feedback form in which the user enters a phone number or email and a question, both
 * taken from two text fields. Tapping the title bar's feedback button checks the fields, builds a
 * request URL through ShanlinkUrlGenerator and starts a FeedBackTask. That task shows a progress
 * dialog, sends the request on a worker thread, then shows a toast with the result. On success it
 * also closes the screen. Of the title bar buttons, only back and feedback are shown.
 */
package com.pelnelio.prettymovie.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnelio.prettymovie.R;
import com.pelnelio.prettymovie.http.HttpServerAgent;
import com.pelnelio.prettymovie.http.HttpServerAgentImpl;
import com.pelnelio.prettymovie.utils.MyLog;
import com.pelnelio.prettymovie.utils.ShanlinkUrlGenerator;
import com.pelnelio.prettymovie.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class FeedbackPageActivity extends BaseActivity {

	private static final String TAG = FeedbackPageActivity.class
			.getSimpleName();

	private RelativeLayout mTitleLayout = null;

	private ImageButton mLogoIB = null;
	private ImageButton mBackIB = null;
	private ImageButton mHistoryIB = null;
	private ImageButton mFeedbackIB = null;
	private ImageButton mShareIB = null;
	private TextView mTitleTV = null;
	private TextView mRegisterOrLoginTV = null;

	private EditText mPhoneOrEmailET = null;
	private EditText mQuestionET = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_feedback);

		// mTitleLayout must be set before buildTitleLayout runs, because every title view is
		// looked up through it.
		mTitleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		buildTitleLayout();

		// These fields are read later by the feedback click handler, so they must be found after
		// setContentView.
		mPhoneOrEmailET = (EditText) findViewById(R.id.phoneOrEmailET);
		mQuestionET = (EditText) findViewById(R.id.questionET);
	}

	private void buildTitleLayout() {
		mLogoIB = (ImageButton) mTitleLayout.findViewById(R.id.logoIB);
		mLogoIB.setVisibility(View.GONE);

		mBackIB = (ImageButton) mTitleLayout.findViewById(R.id.backIB);
		mBackIB.setVisibility(View.VISIBLE);
		mBackIB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mHistoryIB = (ImageButton) mTitleLayout.findViewById(R.id.historyIB);
		mHistoryIB.setVisibility(View.GONE);

		mFeedbackIB = (ImageButton) mTitleLayout.findViewById(R.id.feedbackIB);
		mFeedbackIB.setVisibility(View.VISIBLE);
		// The feedback button in the title bar submits the form
		mFeedbackIB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phoneOrEmailStr = mPhoneOrEmailET.getText().toString();
				// An empty contact shows feedback_tip. A non-empty contact that passes neither
				// checkEmail nor checkPhoneNumber shows feedback_tip2. Passing either check is
				// enough, so input accepted as a phone number goes through even though it is not
				// an email.
				if (phoneOrEmailStr.length() < 1) {
					Toast.makeText(
							FeedbackPageActivity.this,
							getResources().getString(R.string.feedback_tip),
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					if ((!Utils.checkEmail(phoneOrEmailStr))
							&& (!Utils.checkPhoneNumber(phoneOrEmailStr))) {
						Toast.makeText(
								FeedbackPageActivity.this,
								getResources().getString(
										R.string.feedback_tip2),
								Toast.LENGTH_SHORT).show();
						return;
					}
				}

				// The question is checked only after the contact is valid, so a tap shows at most
				// one toast.
				String questionStr = mQuestionET.getText().toString();
				if (questionStr.length() < 1) {
					Toast.makeText(
							FeedbackPageActivity.this,
							getResources().getString(R.string.feedback_tip3),
							Toast.LENGTH_SHORT).show();
					return;
				}

				Map<String, String> extraParam = new HashMap<String, String>();
				// The contact goes under the "email" key whether it is a phone number or an email
				// address.
				extraParam.put("email", phoneOrEmailStr);
				extraParam.put("content", questionStr);

				String stringURL = ShanlinkUrlGenerator.getURLByType(
						FeedbackPageActivity.this, ShanlinkUrlGenerator.API_TYPE_FEEDBACK_PAGE, extraParam);

				// Each valid tap starts a new task, and the URL becomes params[0] in
				// doInBackground.
				new FeedBackTask(FeedbackPageActivity.this)
						.execute(new String[] { stringURL });
			}
		});

		mShareIB = (ImageButton) mTitleLayout.findViewById(R.id.shareIB);
		mShareIB.setVisibility(View.GONE);

		mTitleTV = (TextView) mTitleLayout.findViewById(R.id.titleTV);
		mTitleTV.setText(R.string.feedback);

		mRegisterOrLoginTV = (TextView) mTitleLayout
				.findViewById(R.id.registerOrLoginTV);
		mRegisterOrLoginTV.setVisibility(View.GONE);
	}
	
	/**
	 * AsyncTask runs onPreExecute and onPostExecute on the UI thread and doInBackground on a
	 * worker thread. The dialog therefore appears before the request and is cancelled after it.
	 */
	private class FeedBackTask extends AsyncTask<String, Void, Void> {

		private ProgressDialog mProgress = null;
		private Context mContext = null;
		/**
		 * Written in doInBackground and read in onPostExecute. AsyncTask runs them in that order.
		 */
		private boolean isSuccess;
		public FeedBackTask(Context context){
			mContext = context;
		}

		@Override
		protected Void doInBackground(String... params) {

			String url = params[0];

			HttpServerAgent httpServerAgent = HttpServerAgentImpl
					.getInstance();
			// The request blocks here on the worker thread, and its boolean result alone decides
			// which toast is shown.
			isSuccess = httpServerAgent.doGetSendSimpleContent(url);
			MyLog.d(TAG, "send feedback isSuccess = " + isSuccess);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// An IllegalArgumentException thrown while cancelling the dialog or showing the result
			// is caught and only logged.
			try {
				if (mProgress != null)
					mProgress.cancel();

				if (isSuccess) {
					// On success, mContext is cast to Activity to finish it. This works because
					// the task is always built with FeedbackPageActivity.this.
					Toast.makeText(mContext, R.string.commit_successful,
							Toast.LENGTH_LONG).show();
					((Activity) mContext).finish();
				} else {
					Toast.makeText(mContext, R.string.error_successful,
							Toast.LENGTH_LONG).show();
				}

			} catch (IllegalArgumentException e) {
				MyLog.d(TAG, "send feedback exceptioin: " + e.getMessage());
			}
		}

		@Override
		protected void onPreExecute() {
			mProgress = new ProgressDialog(mContext);

			mProgress.setMessage(getString(R.string.send_feedback));
			// Cancelling the dialog, for example with the back key, cancels the task. AsyncTask
			// then skips onPostExecute, so no toast appears and the screen stays open.
			mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					FeedBackTask.this.cancel(true);
				}
			});
			mProgress.show();
		}
	}

	@Override
	public String getPageName() {
		return "Feedback Page";
	}

}
