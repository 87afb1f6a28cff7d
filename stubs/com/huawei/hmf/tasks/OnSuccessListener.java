// Stand-in for Huawei HMF tasks' OnSuccessListener: receives the result of a successful Task.
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {
	void onSuccess(TResult result);
}
