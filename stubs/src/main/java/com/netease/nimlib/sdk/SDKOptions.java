// Stands in for the IM SDK's client (not served by any registry): options given to NIMClient.init (none are read).
package com.netease.nimlib.sdk;

/**
 * This stub has no fields. The SDK's SDKOptions carries settings, such as the app key.
 */
public class SDKOptions {
}
