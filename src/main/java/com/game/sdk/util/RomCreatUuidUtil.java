/*
 * Gives the device a persistent ID kept in three stores: the SdkPrefs cache, a private file
 * (FilesUtil mode 2) and a root-directory file (mode 1). The root file is read or written only
 * while WRITE_EXTERNAL_STORAGE is granted. getMyuuid checks the stores in that order, takes the
 * first non-empty value and copies it to the stores that are empty or hold a different one. Only
 * when none holds a value does createNewUuid hash time, random and device data into a new ID and
 * save it everywhere it can.
 */
package com.game.sdk.util;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import com.game.sdk.YTAppService;
import com.game.sdk.domain.DeviceMsg;
import com.game.sdk.shareprefreneces.SdkPrefs;

import java.util.UUID;

/**
 * 
 * 生成UUID的工具类
 * 
 */

public class RomCreatUuidUtil {
 

	/**
	 * 获得当前时间。
	 * @return 当前时间。
	 */
	private static String getCurrentTimeString() {

		return String.valueOf(System.currentTimeMillis());
	}

/**
 * UUID 生成策略规则
 * @param context 上下文
 * @return 新的UUID
 */
	private static String createNewUuid(Context context) {

		Logger.msg("要创建新的UUID了");
		// Builds the hash input from the millisecond time, a 32-character hex UUID, 8 random
		// digits and, when non-empty, the MAC and the Android ID. The MD5 of that string,
		// upper-cased, becomes the ID.
		StringBuilder builder = new StringBuilder();
		builder.append("");
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(getCurrentTimeString());
		stringBuilder.append(generateRandomUuid());
		stringBuilder.append(generateRandomDigits());
		if (!TextUtils.isEmpty(RomUtils.getNewMac()))
			stringBuilder.append(RomUtils.getNewMac());
		if (!TextUtils.isEmpty(RomUUidUtils.getAndroiduuId(context)))
			stringBuilder.append(RomUUidUtils.getAndroiduuId(context));
		builder.append(Md5Util.md5(stringBuilder.toString()));
		String newUuid = builder.toString().toUpperCase();

		Logger.msg("新的UUID创建成功 == " + newUuid + "");
		Logger.msg("");
		// The new ID is saved to the cache first, so the next getMyuuid call finds it there and
		// takes the sync path.
		SdkPrefs.setUuid(newUuid, context);
		Logger.msg("存私有文件目录");
		FilesUtil.saveToUUID(context, newUuid, 2);

		Logger.msg("存根文件目录");
		if (PermissionUtils.checkPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			Logger.msg("有权限存uuid到跟目录");
			FilesUtil.saveToUUID(context, newUuid, 1);
		} else {
			Logger.msg("没有写外部目录的权限");
		}
		return newUuid;
	}


	/**
     * 生成一个随机UUID。
     * @return 生成的随机UUID。
     */
    private static String generateRandomUuid() {

        UUID uuid = UUID.randomUUID();
        return uuid.toString().replace("-", "");
    }

    /**
     * 生成长度为8的随机数串。
     * @return 生成的随机数串。
     */
    private static String generateRandomDigits() {

        // 1 + random*9 lies in [1, 10), so the product lies in [10000000, 100000000) and the int
        // cast always gives 8 digits. For example, random 0.5 gives 5.5 * 10000000 = 55000000.
        return String.valueOf((int)((1 + Math.random() * 9) * 10000000));
    }
 

	public static String getMyuuid(Context context) {

		String myuuid = "";
		// Creates the shared DeviceMsg holder as a side effect; its value is not used here.
		if(YTAppService.deviceInfo==null)
		YTAppService.deviceInfo = new DeviceMsg();


		myuuid = SdkPrefs.getUuid(context);	//1.获取内部缓存。
		Logger.msg(""+myuuid);
		//2.==null？需要取外部。或者创建并且记录
		if (!TextUtils.isEmpty(myuuid)) { //存在内部缓存

			// When the cache has a value, the root file is synced only with permission, while the
			// private file below is always synced.
			if(PermissionUtils.checkPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)){ //有权限
				String rootfile = FilesUtil.readUUIDFile(context, 1); //从固定目录读取
				Logger.msg("准备同步根目录，如果二个值相同则不同步."+myuuid +"-------"+rootfile);

				if (TextUtils.isEmpty(rootfile) || !myuuid.equals(rootfile)) { //根目录存的值和UUID不想匹配。
					FilesUtil.saveToUUID(context, myuuid, 1);

				}
			}

			String privatefile = FilesUtil.readUUIDFile(context, 2);
			Logger.msg("准备同步私有目录，如果二个值相同则不同步."+myuuid +"-------"+privatefile);

			if (TextUtils.isEmpty(privatefile) || !myuuid.equals(privatefile)) {
				FilesUtil.saveToUUID(context, myuuid, 2);

			}

		} else { //不存在内部缓存

			// The private file is the second source; a hit there is pushed to the root file if
			// allowed and then to the cache.
			myuuid = FilesUtil.readUUIDFile(context, 2);
			Logger.msg("内部缓存没有，取内部文件缓存  " + myuuid);
			if (!TextUtils.isEmpty(myuuid)) {     //存在私有目录缓存

				if(PermissionUtils.checkPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)){//有权限
					String rootfile = FilesUtil.readUUIDFile(context, 1);
					Logger.msg("准备同步根目录，如果二个值相同则不同步."+myuuid +"-------"+rootfile);

					if (TextUtils.isEmpty(rootfile) || !myuuid.equals(rootfile)) {
                      Logger.msg("");
						FilesUtil.saveToUUID(context, myuuid, 1);

					}

				}
				Logger.msg("准备同步应用缓存");
				SdkPrefs.setUuid(myuuid, context);
			}else{  //不存在私有目录


				Logger.msg("内部缓存没有，内部文件缓存也没有,  准备取根目录文件,先判断是否有权限");

				// The root file is read only with permission; a hit is copied to the private file
				// and the cache and returned at once.
				if (PermissionUtils.checkPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					//有权限----取根目录文件
					myuuid = FilesUtil.readUUIDFile(context, 1);
					Logger.msg("权限申请通过，取出根目录UUID == " + myuuid);

					if (!TextUtils.isEmpty(myuuid)) {//存在根目录缓存
                    String privatefile=FilesUtil.readUUIDFile(context, 2);
                    Logger.msg("准备同步私有目录，如果二个值相同则不同步."+myuuid +"-------"+privatefile);

						if (TextUtils.isEmpty(privatefile) || !myuuid.equals(privatefile)) { //私有目录存的值和UUID不匹配。
                            Logger.msg("");
							FilesUtil.saveToUUID(context, myuuid, 2);

						}
						Logger.msg("准备同步应用缓存");
					    SdkPrefs.setUuid(myuuid, context);
					    return myuuid;
					}

				}

			}

			// Reached with an empty value only when no store held one, which includes a missing
			// storage permission hiding the root file.
			if (TextUtils.isEmpty(myuuid)) {		//各处不存在

				Logger.msg("等待生成新的 UUID");
				myuuid = createNewUuid(context);

			}
		}
		
		
		return myuuid;
	}



	 
}
