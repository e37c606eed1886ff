package com.hyphenate.easeui.utils;

import androidx.core.content.FileProvider;

//用于文件共享的 FileProvider
public class MyFileProvider extends FileProvider {}
