package com.xz.base.core.player.stream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Streams a local file to listeners in chunks of bufferSize bytes on its own reader thread.
 */
public class LocalFileDataSource extends BaseDataSource implements Runnable
{
	private FileInputStream mFileStream;
	private byte[] mDataBuffer;
	private boolean mIsClosed = false;
	private Thread mReadDataThread;
	
	@Override
	public void open(String url, int bufferSize,
			boolean loopSupport) throws IOException {
		// A missing file never throws here; it reports error code -1 through notifyDataSourceError
		// and starts no thread.
		File file = new File(url);
		if (file.exists())
		{
			mFileStream = new FileInputStream(file);
			mDataBuffer = new byte[bufferSize];
			
			// Reset before the thread starts so a source reopened after close() reads again.
			mIsClosed = false;
			notifyDataSourceOpend();
			notifyDataSourceLength(file.length());
			// The format is always reported as "mp3", whatever the file extension.
			notifyFormat("mp3");
			// The reader thread is started last, after opened, length and format have been
			// notified.
			mReadDataThread = new Thread(this);
			mReadDataThread.start();
		}
		else
		{
			notifyDataSourceError(-1);
		}
	}

	@Override
	public void close() throws IOException {
		// Set before interrupting so the read loop stops even if the interrupt lands while it is
		// sleeping, since that sleep catches the interrupt and clears the flag.
		mIsClosed = true;
		if (mReadDataThread != null){
			mReadDataThread.interrupt();
			mReadDataThread = null;
		}
		if (mFileStream != null)
		{
			// The field is cleared before close() so later calls skip this block, even when
			// close() throws.
			FileInputStream tmp = mFileStream;
			mFileStream = null;
			
			tmp.close();
		}
		mDataBuffer = null;
		notifyDataSourceClosed();
	}

	@Override
	public void run() {
		boolean isFailed = false;
		// Kept locally: close() on another thread clears the fields, and the closed stream then
		// fails its read.
		FileInputStream fileStream = mFileStream;
		byte[] dataBuffer = mDataBuffer;
		
		// Loops until close, an interrupt, end of file or an I/O error; only an I/O error that
		// close() did not cause suppresses the end notification.
		while (mIsClosed == false){
			try {
				if (!Thread.interrupted() ){
					int readSize = fileStream.read(dataBuffer);
					if (readSize != -1)
					{
						// Listeners get the shared buffer with a valid length of readSize; bytes
						// past readSize are stale.
						notifyStreamData(dataBuffer, readSize);
						// pause between reads
						try {
							// Throttles delivery: for example, a 4096-byte buffer yields at most
							// about 40 KB per second.
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}else{
						break;
					}
				}else{
					break;
				}
			} catch (IOException e) {
				e.printStackTrace();
				isFailed = !mIsClosed;
				break;
			}	
		}
		
		if (!isFailed){
			notifyDataSourceEnd();
		}
	}
}
