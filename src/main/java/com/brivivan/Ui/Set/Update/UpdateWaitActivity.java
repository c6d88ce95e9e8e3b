package com.brivivan.Ui.Set.Update;

import com.brivivan.Ui.Install.Setup2Activity;

/**
 * Waits for the camera to come back with its new firmware: like the second install step, it
 * connects to the camera named in the extras and returns RESULT_OK with its ids.
 */
public class UpdateWaitActivity extends Setup2Activity {
}
