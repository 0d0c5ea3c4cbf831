// Stand-in for the ad SDK's error.
package com.qq.e.comm.util;

/**
 * Empty in this stub, unlike the SDK class, which offers getErrorCode and getErrorMsg.
 */
public class AdError {
}
