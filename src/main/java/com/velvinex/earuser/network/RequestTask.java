package com.velvinex.earuser.network;

import android.content.Context;
import android.os.AsyncTask;

import com.velvinex.earuser.parser.IParser;
import com.velvinex.earuser.utils.LogUtil;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * Runs one request off the main thread, parses the reply and calls the listener on the main
 * thread; on any failure retObj is null.
 */
public class RequestTask extends AsyncTask<TaskParams, Void, TaskResult> {
	private IParser mParser;
	private MultipartEntity mEntity;
	private List<NameValuePair> mPostParams;
	private ITaskFinishListener mListener;
	private String mType;

	public RequestTask(Context context, IParser parser, ITaskFinishListener listener) {
		mParser = parser;
		mListener = listener;
	}

	public RequestTask(Context context, IParser parser, MultipartEntity entity, ITaskFinishListener listener) {
		this(context, parser, listener);
		mEntity = entity;
	}

	public void setType(String type) {
		mType = type;
	}

	public void setPostParams(List<NameValuePair> pairs) {
		mPostParams = pairs;
	}

	public void setTaskFinishListener(ITaskFinishListener listener) {
		mListener = listener;
	}

	@Override
	protected TaskResult doInBackground(TaskParams... params) {
		TaskResult result = new TaskResult();
		try {
			result.retObj = mParser.parse(HttpUtil.request(params[0].get("url"), params[0].get("httpmethod"), mPostParams, mEntity));
		} catch (Exception e) {
			LogUtil.e("RequestTask", e.toString(), e);
		}
		return result;
	}

	@Override
	protected void onPostExecute(TaskResult result) {
		if (mListener != null)
			mListener.onTaskFinished(result);
	}
}
