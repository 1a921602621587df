// Stand-in for the Crashlytics kit, which is not served: a kit handed to Fabric that reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
