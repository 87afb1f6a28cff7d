// Stand-in for Huawei HMF tasks' OnFailureListener: receives the exception of a failed Task.
package com.huawei.hmf.tasks;

public interface OnFailureListener {
	void onFailure(Exception e);
}
