// Stand-in for Firebase's InstanceIdResult (served only in AndroidX builds that need Firebase's
// servers): the token of this app instance.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
