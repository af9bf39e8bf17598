/*
 * Stand-in for the platform library (com.fivegame.*), which can't be had.
 */
package com.fivegame.fgsdk.module.gamerole;

import org.json.JSONObject;

/**
 * The reply of a role lookup ({errno, msg, data}), on the UI thread.
 */
public interface LoadRoleListener {
    void loadFailed(JSONObject json);

    void loadSuccess(JSONObject json);
}
