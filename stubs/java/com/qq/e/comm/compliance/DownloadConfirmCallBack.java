package com.qq.e.comm.compliance;

/**
 * Stand-in for the GDT ad SDK's download confirm answer.
 */
public interface DownloadConfirmCallBack {
}
