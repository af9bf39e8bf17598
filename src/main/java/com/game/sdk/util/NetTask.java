/*
 * Runs one SDK request on a background thread and returns the decoded response text, or null. The
 * number of arguments picks the path. Seven or more go to GetDataImpl.doRequest and are decoded by
 * Encrypt.readNetStream. Fewer go to doRequestNoCode and Encrypt.readFromNetStream.
 */
package com.game.sdk.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;
import java.util.List;

public class NetTask extends AsyncTask<Object, Void, String> {
    public static final int PARAMS_COUNT = 7;

    private boolean hasFullParams(Object... params) {
        return params.length >= PARAMS_COUNT;
    }

    /**
     * Encrypted layout: context, URL, JSON string, then four Booleans for transfer code, Base64,
     * timestamp hash and encoding. Form layout: context, URL, a List of name-value pairs and an
     * optional photo path. A wrong type or fewer than three arguments is caught and yields null.
     */
    protected String runRequest(Object... params) {
        String res = null;
        if (hasFullParams(params)) {
            try {
                Context context = (Context) params[0];
                String interfaceName = (String) params[1];
                String jsonData = (String) params[2];
                boolean hasTransferCode = (Boolean) params[3];
                boolean isBase64Encryption = (Boolean) params[4];
                boolean hasTsHash = (Boolean) params[5];
                boolean isencode = (Boolean) params[6];

                InputStream instr = GetDataImpl.getInstance(context)
                        .doRequest(interfaceName, jsonData, hasTransferCode,
                                isBase64Encryption);
                if (instr != null) {
                    res = Encrypt.readNetStream(instr, hasTsHash, isencode);
                }
            } catch (Exception e) {
                Log.e("catch", "err: ", e);
            }
        } else {
            try {
                Context context = (Context) params[0];
                String interfaceName = (String) params[1];
                List nameValues = (List) params[2];
                // With exactly three arguments the photo path becomes an empty string rather than
                // null.
                String photoPath = params.length > 3 ? (String) params[3] : "";
                InputStream instr = GetDataImpl.getInstance(context)
                        .doRequestNoCode(interfaceName, nameValues, photoPath);
                if (instr != null) {
                    res = Encrypt.readFromNetStream(instr);
                }
            } catch (Exception e) {
                Log.e("catch", "err: ", e);
            }
        }
        return res;
    }

    @Override
    protected String doInBackground(Object... params) {
        return runRequest(params);
    }
}
