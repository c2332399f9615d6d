package com.garnovik.app.UpdateAndroidAPK;

/**
 * 菜单项“检查更新”的标记类：点击时以手动方式运行 UpdateUtil
 */
public class UpdateVersion {
}
