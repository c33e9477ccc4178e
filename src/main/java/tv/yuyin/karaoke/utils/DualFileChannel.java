/*
 * Lets one thread append to a file while another reads it back in order, acting as a growing
 * buffer between a writer and a reader. The output stream creates or empties the file, and the
 * input channel keeps its own position, so each read returns bytes not yet read and reports end of
 * file once it has caught up. Reads and writes lock this object, so neither runs in the middle of
 * the other. closeAndDelete closes both channels and removes the file.
 */
package tv.yuyin.karaoke.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ByteChannel;
import java.nio.channels.FileChannel;

/**
 * 用一个输出通道和一个输入通道同时读写同一个文件的ByteChannel
 */
public final class DualFileChannel implements ByteChannel {
	// 一个输出流一个输入流，分别拥有文件的读写权
	private FileChannel outputChannel;
	private FileChannel inputChannel;
	private File file;

	public DualFileChannel(String filePath) {
		file = new File(filePath);
		// The output stream opens first, so the file exists and is empty before the input stream
		// opens it. A failure leaves the unopened channels null, and write or read then return 0.
		try {
			outputChannel = new FileOutputStream(file).getChannel();
			inputChannel = new FileInputStream(file).getChannel();
		} catch (Exception e) {//Just ignore it
		}
	}

	/**
	 * 写入锁住，出错时忽略并返回已写入的字节数
	 */
	@Override
	public final synchronized int write(final ByteBuffer src) {
		int n = 0;
		try {
			if (outputChannel != null && outputChannel.isOpen()) {
				// Errors are swallowed and 0 returned, so writers never get an IOException from
				// this method.
				n = outputChannel.write(src);
			}
		} catch (Exception e) {//Just ignore it
		}
		return n;
	}

	/**
	 * 从输入通道读取，通道不可用时返回0
	 */
	@Override
	public final synchronized int read(ByteBuffer dst) throws IOException {
		int n = 0;
		if (inputChannel != null && inputChannel.isOpen()) {
			// FileChannel.read returns -1 at end of file, so callers get -1 when caught up with
			// the writer and 0 only when the input channel is missing or closed.
			n = inputChannel.read(dst);
		}
		return n;
	}

	@Override
	public final synchronized void close() throws IOException {
		// 需要两个都关闭
		if (outputChannel != null) {
			outputChannel.close();
			outputChannel = null;
		}
		if (inputChannel != null) {
			inputChannel.close();
			outputChannel = null;
		}
	}

	@Override
	public final boolean isOpen() {
		// Not synchronized; true only while both channels exist and are open.
		return outputChannel != null && inputChannel != null
				&& outputChannel.isOpen() && inputChannel.isOpen();
	}

	public final synchronized void closeAndDelete() throws IOException {
		if (outputChannel != null && outputChannel.isOpen()) {
			// 需要两个都关闭
			outputChannel.close();
			outputChannel = null;
		}
		if (inputChannel != null && inputChannel.isOpen()) {
			// 需要两个都关闭
			inputChannel.close();
			inputChannel = null;
		}
		// Deletes the file even when the channels were already closed or never opened.
		file.delete();
	}
}
