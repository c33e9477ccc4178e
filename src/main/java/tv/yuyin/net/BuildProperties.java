/*
 * Loads the system build.prop file from the Android root directory into a Properties object and
 * looks up values by key. Every getInstance call reads the file afresh, and a read failure
 * surfaces as IOException.
 */
package tv.yuyin.net;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * 
 * 类描述：获取系统的build.prop
 */
public final class BuildProperties {

	/**
	 * 
	 * 函数描述：获取Properties文件，获取系统资料
	 */
	private final Properties properties;

	/**
	 * 
	 * 函数描述：load build.prop文件
	 * 
	 * @throws IOException
	 */
	private BuildProperties() throws IOException {
		properties = new Properties();

		// Read from the /system/build.prop file
		properties.load(new FileInputStream(new File(Environment
				.getRootDirectory(), "build.prop")));
	}

	/**
	 * 
	 * 函数描述：获取BuildProperties实例
	 */
	public static BuildProperties getInstance() throws IOException {
		return new BuildProperties();
	}

	/**
	 * 根据key获取值
	 */
	public final String getProperty(final String key) {
		// Returns null when the key is absent.
		return properties.getProperty(key);
	}

}
