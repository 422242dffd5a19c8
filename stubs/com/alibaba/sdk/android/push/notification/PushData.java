// Stand-in for the Aliyun push SDK's PushData (data of a notification the SDK builds).
package com.alibaba.sdk.android.push.notification;

public class PushData {
}
