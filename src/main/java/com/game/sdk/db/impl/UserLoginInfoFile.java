/*
 * Keeps saved username/password pairs in one file, as AES-encrypted bytes written out as uppercase
 * hex text. Construction locates or creates the file, reads it, decrypts it and parses the JSON
 * array into the in-memory list. Every addUser or removeUser then rewrites the whole file from
 * that list by the reverse path: build JSON, encrypt, hex-encode, write. The list keeps insertion
 * order, so the last entry is treated as the most recent login.
 */
package com.game.sdk.db.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.game.sdk.util.AESUtils;
import com.game.sdk.util.FilesUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 加密用户登录信息文件
 */
public class UserLoginInfoFile {

    public static final String TAG = "UserLoginInfoFile";
    private static UserLoginInfoFile instance = null;
    private File file;
    private ArrayList<UserInfo> users;

    private UserLoginInfoFile(Context context) {
        this.users = new ArrayList<UserInfo>();
        // Failures to locate or create the file are only logged and construction goes on;
        // readFromFile then falls back to an empty string, which leaves the list empty.
        try {
            file = FilesUtil.getDiskFileDir(context, "gamebox");
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (FileNotFoundException e) {
            Log.e("catch", "err: ", e);
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
        }
        String str = readFromFile();
        loadUsers(str);
    }

    public static UserLoginInfoFile getInstance(Context context) {
        // Builds a fresh object on every call, so each call rereads and decrypts the file and sees
        // the changes made through earlier instances.
        instance = new UserLoginInfoFile(context);
        return instance;
    }

    /**
     * Reads two hex digits per byte, high digit first. "FF" gives 15, then 15 + 15*16 = 255,
     * stored as byte -1. An odd trailing digit is dropped. Empty input, null, or a non-hex digit
     * returns null.
     */
    private static byte[] hexToBytes(String str) {
        byte[] beRetn = null;

        try {
            if (str.length() < 1) {
                return beRetn;
            }

            // only handed out once every pair has been parsed
            byte[] bytes = new byte[str.length() / 2];
            for (int i = 0; i < str.length() / 2; i++) {
                String sTemp = str.substring(i * 2, i * 2 + 1);
                bytes[i] = (byte) (Integer.parseInt(sTemp, 16));

                sTemp = str.substring(i * 2 + 1, i * 2 + 2);
                bytes[i] = (byte) (((Integer.parseInt(sTemp, 16)) + (bytes[i] * 16)));
            }
            beRetn = bytes;

        } catch (Exception e) {
            Log.e("catch", "err: ", e);
        }
        return beRetn;
    }

    /**
     * Emits two uppercase hex digits per byte, for example byte 10 gives "a", padded to "0A";
     * hexToBytes parses either case back.
     */
    private String toHex(byte[] buf) {
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; ++i) {
            int b = buf[i] & 0xFF;
            String hex = Integer.toHexString(b);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            result.append(hex.toUpperCase());
        }
        return result.toString();
    }

    private String encryptData(String data) {
        // The key is rebuilt from the same fixed string on each call, and decryptData must use the
        // identical string to read the file back. A null encryption result becomes an empty
        // string.
        byte[] res = AESUtils.encrypt(AESUtils.createKey("AES_KEY_PLACEHOLDER"), data.getBytes());
        String resultStr = res == null ? "" : toHex(res);
        return resultStr;
    }

    private String decryptData(String data) {
        String descryptData = "";
        // Empty or malformed hex gives a null buffer here; a null decryption result maps to an
        // empty string, which loadUsers treats as no stored users.
        byte[] buffer = hexToBytes(data);
        byte[] decryptBytes = AESUtils.decrypt(AESUtils.createKey("AES_KEY_PLACEHOLDER"), buffer);
        descryptData = decryptBytes == null ? "" : new String(decryptBytes);
        return descryptData;
    }

    private void saveToFile() {
        FileOutputStream out = null;
        try {
            // The JSON is assembled by hand. JSONObject.quote escapes each value, and
            // String.valueOf turns a null name or password into the literal text null.
            StringBuilder strBuilder = new StringBuilder();
            if (users != null) {
                strBuilder.append("[");
                for (int i = 0; i < users.size(); i++) {
                    UserInfo info = users.get(i);
                    if (null == info) {
                        continue;
                    }
                    if (i > 0) {
                        strBuilder.append(",");
                    }
                    strBuilder.append("{");
                    strBuilder.append("\"userName\":");
                    strBuilder.append(JSONObject.quote(String.valueOf(info.getUserName())));
                    strBuilder.append(",");
                    strBuilder.append("\"password\":");
                    strBuilder.append(JSONObject.quote(String.valueOf(info.getPassword())));
                    strBuilder.append("}");
                }
                strBuilder.append("]");
            } else {
                strBuilder.append("[]");
            }
            String jsonStr = strBuilder.toString();
            // An encryption failure yields an empty string, and the file is still truncated and
            // rewritten with it, so the next load finds no users.
            String crypJsonStr = encryptData(jsonStr);
            out = new FileOutputStream(file);
            out.write(crypJsonStr.getBytes("UTF-8"));
        } catch (IOException e) {
            Log.e("catch", "err: ", e);
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e("catch", "err: ", e);
                }
            }
        }
    }

    private String readFromFile() {

        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized by available() and filled by a single read call; the string is
            // then built from the whole buffer.
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            return new String(buffer, "UTF-8");
        } catch (IOException e) {
            Log.e("catch", "err: ", e);
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e("catch", "err: ", e);
                }
            }
        }
        return "";
    }

    private void loadUsers(String str) {
        try {
            // Entries parsed before a JSON error stay in the list, since the exception only stops
            // the loop; an empty or undecryptable file leaves the list empty.
            str = decryptData(str);
            if (!TextUtils.isEmpty(str)) {
                JSONArray jArr = new JSONArray(str);
                for (int i = 0; i < jArr.length(); i++) {
                    JSONObject json = jArr.getJSONObject(i);
                    if (null != json) {
                        if (users == null) {
                            users = new ArrayList<UserInfo>();
                        }
                        UserInfo info = new UserInfo();
                        info.setUserName(json.optString("userName"));
                        info.setPassword(json.optString("password"));
                        users.add(info);
                    }
                }
            }
        } catch (JSONException e) {
            Log.e("catch", "err: ", e);
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
        }
    }

    /**
     * 获取最后登录账号信息
     */
    public com.game.sdk.domain.UserInfo getLastUser() {
        // The last list entry is the most recently added account; with no entries, the returned
        // object keeps its default field values.
        com.game.sdk.domain.UserInfo userInfo = new com.game.sdk.domain.UserInfo();
        if (users.size() != 0) {
            userInfo.username = users.get(users.size() - 1).userName;
            userInfo.password = users.get(users.size() - 1).password;
        }
        return userInfo;
    }

    public void addUser(String uname, String upass) {
        UserInfo user = new UserInfo();
        user.setUserName(uname);
        user.setPassword(upass);
        // Appends without checking for an existing name, so the same name can appear more than
        // once; the whole file is rewritten on every call.
        users.add(user);
        saveToFile();
    }

    public boolean hasUser(String uname) {
        for (UserInfo user : users) {
            try {
                // A null uname throws here; the exception is swallowed for each entry, so the
                // method then returns false.
                if (uname.equals(user.getUserName())) {
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    public List<com.game.sdk.domain.UserInfo> getUserList() {
        List<com.game.sdk.domain.UserInfo> uList = new ArrayList<com.game.sdk.domain.UserInfo>();
        if (users.size() != 0) {
            for (int i = 0; i < users.size(); i++) {
                com.game.sdk.domain.UserInfo info = new com.game.sdk.domain.UserInfo();
                info.username = users.get(i).getUserName();
                info.password = users.get(i).getPassword();
                uList.add(info);
            }
            // Reversed so the newest account comes first, the opposite of the stored order that
            // getLastUser relies on.
            Collections.reverse(uList);
        }
        return uList;
    }

    public void removeUser(String uname) {
        int j = -1;
        // When a name occurs several times, only the last match, the newest, is removed; the file
        // is rewritten even when nothing matched.
        for (int i = 0; i < users.size(); i++) {
            try {
                if (uname.equals(users.get(i).getUserName())) {
                    j = i;
                }
            } catch (Exception e) {
            }
        }
        if (-1 != j) {
            users.remove(j);
        }
        saveToFile();
    }

    public static class UserInfo implements Serializable {
        private String userName;
        private String password;

        private String getUserName() {
            return userName;
        }

        private void setUserName(String userName) {
            this.userName = userName;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }

}
