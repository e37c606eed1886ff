package cn.com.zenratix.www.doctor.utils;

import androidx.core.content.FileProvider;

/**
 * 应用自己的 FileProvider（authority cn.com.zenratix.www.doctor.MyAppProvider，路径见 res/xml/my_app_provider_paths.xml），
 * 给相机、安装器等外部应用提供文件的 content:// 地址
 */
public class MyAppFileProvider extends FileProvider {
}
