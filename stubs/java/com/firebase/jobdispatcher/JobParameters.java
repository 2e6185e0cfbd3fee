/*
 * Stand-in for Firebase JobDispatcher's JobParameters (the library is served by no registry):
 * what a scheduled job hands its JobService.
 */
package com.firebase.jobdispatcher;

import android.os.Bundle;

public interface JobParameters {

    String getTag();

    Bundle getExtras();
}
