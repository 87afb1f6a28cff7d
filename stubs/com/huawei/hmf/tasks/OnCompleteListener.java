// Stand-in for Huawei HMF tasks' OnCompleteListener: receives a Task once it is done, successful or not.
package com.huawei.hmf.tasks;

public interface OnCompleteListener<TResult> {
	void onComplete(Task<TResult> task);
}
