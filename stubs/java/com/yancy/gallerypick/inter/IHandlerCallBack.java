// Stand-in for GalleryPick: the picker reports to this (start, picked paths, cancel, finish).
package com.yancy.gallerypick.inter;

import java.util.List;

public interface IHandlerCallBack {
	void onStart();

	void onSuccess(List<String> photoList);

	void onCancel();

	void onFinish();

	void onError();
}
