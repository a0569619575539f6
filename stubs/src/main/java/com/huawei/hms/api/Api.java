// Stand-in for Huawei HMS's Api: a service of HMS that a HuaweiApiClient is built to use
// (e.g. HuaweiPush.PUSH_API).
package com.huawei.hms.api;

public final class Api {
}
