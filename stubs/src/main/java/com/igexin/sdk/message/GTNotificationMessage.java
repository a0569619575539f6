// Stand-in for the Getui push SDK's GTNotificationMessage: a notification that the SDK showed.
// The stand-in shows no push notifications, so it never makes one; the app only names the type.
package com.igexin.sdk.message;

import java.io.Serializable;

public class GTNotificationMessage implements Serializable {
}
