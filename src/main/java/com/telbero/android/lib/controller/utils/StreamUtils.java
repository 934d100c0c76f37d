package com.telbero.android.lib.controller.utils;

import com.telbero.android.lib.common.CacheService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Utility methods for working with streams.
 */
public class StreamUtils implements CacheService {
	
	private static String TAG = StreamUtils.class.getSimpleName();
	
	/**
	 * No public constructor
	 */
	private StreamUtils() {}
	
	/**
	 * Method to read response stream to return it afterwards as a string.
	 * @param is The source stream to be read.
	 * @return The stream's string representation. 
	 */
	public static String readStream(InputStream is) {
		int bytesReadCount;
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		try {
		    // Reads 1024 bytes at a time until the end of the stream.
		    while ((bytesReadCount = is.read(buffer)) != -1) {
		        os.write(buffer, 0, bytesReadCount);
		    }
		    os.close();
		    is.close();
		} catch (IOException e) {
		    e.printStackTrace();
		}
		// The bytes are decoded with the platform default charset; on an IOException, whatever was
		// read so far is returned and the stream may stay open.
		return os.toString();
	}
	
}
