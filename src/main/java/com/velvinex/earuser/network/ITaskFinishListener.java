package com.velvinex.earuser.network;

public interface ITaskFinishListener {
	void onTaskFinished(TaskResult result);
}
